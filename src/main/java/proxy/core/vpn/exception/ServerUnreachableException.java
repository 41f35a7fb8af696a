/*
 * A checked exception with no fields; only its type marks the failure.
 */
package proxy.core.vpn.exception;

public class ServerUnreachableException extends Exception {
}
