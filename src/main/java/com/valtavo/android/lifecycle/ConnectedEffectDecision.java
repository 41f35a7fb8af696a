/*
 * Names four distinct decisions for how connected effects proceed.
 */
package com.valtavo.android.lifecycle;

public enum ConnectedEffectDecision {
    START_EFFECTS,
    WAIT_FOR_IN_FLIGHT_EFFECTS,
    RESUME_IN_FLIGHT,
    SKIP_STABLE
}
