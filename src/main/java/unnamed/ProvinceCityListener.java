package unnamed;

import com.galsaza.router.model.entity.ProvinceCityEntity;
import com.galsaza.router.model.entity.WiFiRegisterProvinceEntity;

import java.util.ArrayList;

/**
 * WiFi注册：省市等列表、提交注册与检测绑定的回调
 *
 */
public interface ProvinceCityListener {
	
	
	/**
	 * 获取到了列表（省份、区县、运营商或带宽）
	 * 
	 * @param entities ArrayList ProvinceCityEntity
	 */
	public void onListLoaded(ArrayList<ProvinceCityEntity> entities);
	
	
	/**
	 * 请求失败（网络错误）
	 */
	public void onNetworkError();
	
	
	/**
	 * 获取到了省份及其城市列表
	 */
	public void onCityListLoaded(WiFiRegisterProvinceEntity entity);
	
	
	/**
	 * 获取城市列表失败
	 * 
	 * @param errmsg
	 */
	public void onCityListFailed(String errmsg);
	
	
	/**
	 * 获取列表失败
	 * 
	 * @param errmsg
	 */
	public void onListFailed(String errmsg);
	
	
	
	/**
	 * 提交注册的结果
	 * 
	 */
	public void onRegisterResult(String errcode);
	
	
	/**
	 * 检测绑定的结果
	 * 
	 * @param errcode
	 * @param mac
	 */
	public void onCheckBindResult(String errcode, String mac);
	
	
}
