package unnamed;

import com.galsaza.router.model.entity.ProvinceCityEntity;
import com.galsaza.router.model.entity.WiFiRegisterProvinceEntity;

import java.util.ArrayList;

/**
 * 省市选择
 *
 */
public interface ProvinceCityListener {
	
	
	/**
	 * 获取到了省份列表
	 * 
	 * @param entities ArrayList ProvinceCityEntity
	 */
	public void onProvincesLoaded(ArrayList<ProvinceCityEntity> entities);
	
	
	/**
	 * 加载省时的状态
	 */
	public void onLoadStart();
	
	
	/**
	 * 已经选择省份
	 */
	public void onProvinceSelected(WiFiRegisterProvinceEntity entity);
	
	
	/**
	 * 获取到了城市列表
	 * 
	 * @param cityName
	 */
	public void onCityLoaded(String cityName);
	
	
	/**
	 * 已经选择城市
	 * 
	 * @param cityName
	 */
	public void onCitySelected(String cityName);
	
	
	
	/**
	 * 获取到了地区列表
	 * 
	 */
	public void onAreaLoaded(String countyId);
	
	
	/**
	 * 已经选择地区
	 * 
	 * @param countyId
	 * @param countyName
	 */
	public void onAreaSelected(String countyId, String countyName);
	
	
}
