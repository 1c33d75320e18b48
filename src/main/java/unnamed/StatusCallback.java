package unnamed;

/**
 * 状态回调
 *
 */
public interface StatusCallback {
	
	/**
	 * 显示提示消息
	 * 
	 * @param errcode
	 */
	public void showMessage(String errcode);
	
	
	/**
	 * 显示提示对话框
	 * 
	 * @param ssid
	 * @param password
	 * @param errcode
	 */
	public void showDialog(String ssid, String password, String errcode);
	
	
	/**
	 * 重试
	 */
	public void onRetry();
	
	
}
