// Stand-in for the Flutter engine's PlatformViewFactory (the engine can't be had here).
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /**
     * Never read here, while the real factory returns it from getCreateArgsCodec.
     */
    private final MessageCodec<Object> mCreateArgsCodec;

    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        mCreateArgsCodec = createArgsCodec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
