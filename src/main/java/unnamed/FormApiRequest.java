/*
 * Request sent as form parameters through HttpClientManager.sendForm.
 */
package unnamed;

import com.loopj.android.http.RequestParams;

public class FormApiRequest extends ApiRequest {
    public RequestParams params;
}
