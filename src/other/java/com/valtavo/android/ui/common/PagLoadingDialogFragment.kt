/*
 * Shows a full-width dialog with a transparent background that the user cannot cancel, playing a
 * looping PAG animation loaded from the app assets. The binding is created in onCreateView, used
 * in onViewCreated to start playback, and cleared in onDestroyView, so it may only be read between
 * those callbacks.
 */
package com.valtavo.android.ui.common

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valtavo.android.databinding.DialogPagLoadingBinding
import org.libpag.PAGFile

class PagLoadingDialogFragment : CommonDialogFragment() {

    private var _binding: DialogPagLoadingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        val windowManager = activity?.windowManager
        windowManager?.defaultDisplay?.getMetrics(dm)
        // Back presses and outside taps are ignored, so the dialog stays up until it is dismissed
        // in code.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        if (window != null) {
            // Sets the width to the screen width in pixels and keeps the window's current height.
            window.setLayout(dm.widthPixels, window.attributes.height)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogPagLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.loading.setComposition(
            PAGFile.Load(requireContext().assets, "loading.pag")
        )
        // -1 loops the animation indefinitely
        binding.loading.setRepeatCount(-1)
        binding.loading.play()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view.
        _binding = null
    }
}
