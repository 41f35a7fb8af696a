/*
 * A one-method callback through which an error is reported as a numeric code with a message.
 */
package proxy.core.vpn.service.callback;

public interface CoreStateCallback {
    void onError(int errorCode, String message);
}
