package unnamed;

public abstract class ApiMessage {
    public RequestType type;
    public ResponseCallback callback;
    public int statusCode = 200;
    public String message = "";
    public String tag;
}
