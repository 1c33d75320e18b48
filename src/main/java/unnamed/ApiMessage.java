/*
 * Common result fields handed to a ResponseCallback; status defaults to 200 and the message to
 * empty.
 */
package unnamed;

import java.net.HttpURLConnection;

public abstract class ApiMessage {
    public RequestType type;
    public ResponseCallback callback;
    public int statusCode = HttpURLConnection.HTTP_OK;
    public String message = "";
    public String tag;
}
