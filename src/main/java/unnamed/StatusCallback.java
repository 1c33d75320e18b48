package unnamed;

/**
 * 状态回调
 *
 */
public interface StatusCallback {
	
	/**
	 * 显示提示消息
	 * 
	 * @param text
	 */
	public void showMessage(String text);
	
	
	/**
	 * 显示提示对话框
	 * 
	 * @param title
	 * @param message
	 * @param buttonText
	 */
	public void showDialog(String title, String message, String buttonText);
	
	
	/**
	 * 重试
	 */
	public void onRetry();
	
	
}
