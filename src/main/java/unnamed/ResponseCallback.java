/*
 * Receives each completed request's ApiResponse, whether it succeeded or failed.
 */
package unnamed;

public interface ResponseCallback {
    void onResult(ApiMessage message);
}
