// Stand-in for the Adjust SDK (an attribution service that can't be had here): with no server to
// ask, the device gets a local random adid when the SDK starts, and the attribution listener hears
// it; nothing is sent.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
