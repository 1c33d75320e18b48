/*
 * Request whose JSON body sendJson sends with the common fields added.
 */
package unnamed;

import org.json.JSONObject;

public class JsonApiRequest extends ApiRequest {
    public JSONObject jsonBody;

    public JsonApiRequest(ResponseCallback callback) {
        this.callback = callback;
    }
}
