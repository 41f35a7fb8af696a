package com.obdador.tahiti.flutter;

import android.view.View;

/**
 * Wraps a native View with start, pause and destroy callbacks that its owner is expected to call.
 */
public interface IBasePlatformView {
    View getView();

    void onStart();

    void onPause();

    void onDestroy();
}
