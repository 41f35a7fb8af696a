/*
 * A checked exception carrying no message or cause; only its type names the failure.
 */
package proxy.core.vpn.exception;

public class KeyGenerationException extends Exception {
}
