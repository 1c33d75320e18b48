package unnamed;

import com.galsaza.router.manager.netconfigure.NetTypeEntity;

/**
 * 网络配置
 *
 */
public interface NetConfigListener {
	
	/**
	 * 通知获取网络类型回调
	 * @param errcode 错误码
	 * @param typeResultEntity 网络类型
	 */
	void onNetTypeResult(String errcode, NetTypeEntity typeResultEntity);
	
	/**
	 * 网络配置结果回调
	 * @param errcode 错误码
	 * @param errmsg 错误信息
	 */
	void onNetConfigResult(String errcode, String errmsg);
}
