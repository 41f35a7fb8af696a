/*
 * Callback used to signal that SDK initialization has finished.
 */
package com.zalmevio.combo.listener;

public interface SdkInitListener {
    void onInitFinished();
}
