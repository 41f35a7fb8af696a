/*
 * A checked exception carrying no detail; catching its type identifies the failure.
 */
package proxy.core.vpn.exception;

public class VpnEstablishException extends Exception {
}
