package unnamed;

import com.galsaza.router.model.entity.AppUpdateEntity;

/**
 * App升级监听
 *
 */
public interface AppUpdateListener {
	
	
	/**
	 * Version check completed
	 * 
	 * @param isUpdate
	 * @param entity AppUpdateEntity
	 */
	public void onCheckResult(boolean isUpdate, AppUpdateEntity entity);
	
	
	/**
	 * The check failed
	 * <p>Network request failed, or analysis of the failure, etc
	 */
	public void onCheckFailed();
	
	
}
