/*
 * A checked exception with no message or fields, which callers must catch or declare.
 */
package proxy.core.vpn.exception;

public class EmptyServerListException extends Exception {
}
