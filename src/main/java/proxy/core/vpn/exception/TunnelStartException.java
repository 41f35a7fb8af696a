/*
 * A checked exception with no message of its own; its type alone marks the failure.
 */
package proxy.core.vpn.exception;

public class TunnelStartException extends Exception {
}
