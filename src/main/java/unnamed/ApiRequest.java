/*
 * Base request fields: the target url, plus a type and tag that are copied into the response.
 */
package unnamed;

public abstract class ApiRequest {
    public RequestType type;
    public String tag = "";
    protected ResponseCallback callback;
    public String url = "";
}
