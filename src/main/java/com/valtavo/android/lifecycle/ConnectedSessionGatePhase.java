/*
 * Seven bare phases with no fields or methods, so the enum itself allows any move between them.
 */
package com.valtavo.android.lifecycle;

/**
 * Constants compare by identity; adding or reordering shifts every later ordinal().
 */
public enum ConnectedSessionGatePhase {
    UNKNOWN,
    CONNECTING,
    EFFECTS_IN_FLIGHT,
    AD_SHOWING,
    CONNECTED_UI_PENDING,
    STABLE,
    DISCONNECTED
}
