/*
 * Wraps the single IBasePlatformView given at construction as Flutter PlatformViews. Flutter's
 * callbacks map onto that view's lifecycle: attach calls onStart, detach calls onPause, and
 * dispose calls onDestroy. Each create call returns a new wrapper around that same instance.
 */
package com.obdador.tahiti.flutter.channel.vad;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdador.tahiti.flutter.IBasePlatformView;

import io.flutter.Log;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class VadPlatformViewFactory extends PlatformViewFactory {

    private static final String TAG = VadPlatformViewFactory.class.getSimpleName();
    private IBasePlatformView mPlatformView;

    public VadPlatformViewFactory(MessageCodec<Object> createArgsCodec, IBasePlatformView basePlatformView) {
        super(createArgsCodec);
        mPlatformView = basePlatformView;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // context, viewId and args are not used; the wrapper delegates only to mPlatformView.
        return new PlatformView() {
            @Nullable
            @Override
            public View getView() {
                Log.i(TAG, "getView");
                return mPlatformView.getView();
            }

            @Override
            public void dispose() {
                Log.i(TAG, "dispose");
                mPlatformView.onDestroy();
            }

            @Override
            public void onFlutterViewAttached(@NonNull View flutterView) {
                Log.i(TAG, "onFlutterViewAttached");
                mPlatformView.onStart();
            }

            @Override
            public void onFlutterViewDetached() {
                Log.i(TAG, "onFlutterViewDetached");
                mPlatformView.onPause();
            }
        };
    }
}
