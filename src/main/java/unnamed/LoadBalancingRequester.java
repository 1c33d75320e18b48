/*
 * Fetches a server address and port from a balancing endpoint and hands them to a
 * LoadBalancingCallback, or reports failure on a non-200 status or an unparsable body.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 工具类：负载均衡请求器
 *
 */
public class LoadBalancingRequester implements ResponseCallback {
	
	private LoadBalancingCallback callback; // 回调事件执行
	private JsonApiRequest request = null;
	
	public LoadBalancingRequester(final LoadBalancingCallback callback) {
		this.callback = callback;
	}
	
	
	/**
	 * 发起请求
	 * 
	 * @param cmdId
	 * @param sourceId
	 */
	public void requestBalancing(String cmdId, String sourceId) throws JSONException {
		// The request is built once and later calls re-enqueue it, so their cmdId and sourceId are
		// not sent.
		if (request == null) {
			request = new JsonApiRequest(this);
			request.url = "https://www.router-service.example:8089/cmdid=0001";
			request.type = RequestType.REQUEST_TYPE_LOAD_BALANCING;
			
			JSONObject postBody = new JSONObject();
			postBody.put("cmdid", cmdId);
			postBody.put("sourceid", sourceId);
			
			request.jsonBody = postBody;
		}
		
		HttpClientManager.getInstance().enqueue(request);
	}
	
	
	@Override
	public void onResult(ApiMessage message) {
		ApiResponse response = (ApiResponse) message;
		
		switch (response.type) {
		case REQUEST_TYPE_LOAD_BALANCING:
			try {
				if (response.statusCode != HttpURLConnection.HTTP_OK) {
					callback.onBalanceFailed();
					return;
				}
				
				JSONObject jsonObject = new JSONObject(response.body);
				// getString throws if outer_ip or port is missing, which routes to onBalanceFailed
				// below.
				callback.onBalanced(jsonObject.getString("outer_ip"), jsonObject.getString("port"));
				
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onBalanceFailed();
			}
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Exactly one of these methods is called per response of the balancing type.
	 */
	public interface LoadBalancingCallback {
		public void onBalanced(String ip, String port);
		public void onBalanceFailed();
	}
	
}
