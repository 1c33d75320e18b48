/*
 * Receives a login's outcome: success, server error message, or network failure.
 */
package unnamed;

public interface LoginListener {
	
	
	/**
	 * 登录成功
	 */
	public void onLoginSuccess();
	
	
	/**
	 * 登录失败
	 */
	public void onLoginError(String errorMessage);
	
	
	/**
	 * 网络请求失败
	 */
	public void onNetworkError();
	
	
}
