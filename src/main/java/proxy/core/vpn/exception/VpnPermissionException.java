/*
 * An exception type with no state or behaviour beyond what Exception itself gives.
 */
package proxy.core.vpn.exception;

public class VpnPermissionException extends Exception {
}
