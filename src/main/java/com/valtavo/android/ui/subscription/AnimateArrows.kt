/*
 * Cycles three arrow image views through frames of drawable resource ids forever, until the
 * calling coroutine is cancelled at its delay.
 */
package com.valtavo.android.ui.subscription

import android.widget.ImageView
import kotlinx.coroutines.delay

internal suspend fun animateArrows(arrowFrames: Array<IntArray>, arrows: List<ImageView>) {
    var frameIndex = 0
    while (true) {
        val frame = arrowFrames[frameIndex]
        arrows[0].setImageResource(frame[0])
        arrows[1].setImageResource(frame[1])
        arrows[2].setImageResource(frame[2])

        // The last frame lingers 150 ms before wrapping to frame 0, and every other frame shows
        // for 120 ms.
        val delayMs =
            if (frameIndex == arrowFrames.size - 1) 150L else 120L

        frameIndex = (frameIndex + 1) % arrowFrames.size
        delay(delayMs)
    }
}
