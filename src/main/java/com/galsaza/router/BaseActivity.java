/*
 * Gives every screen of the app common plumbing: each instance registers with the application's
 * activity manager in onCreate and is removed from it in finish, and back, exit and navigation
 * calls are routed through that manager or ActivityNavigator. Subclasses supply initView and
 * registerListener, which run in that order whenever setContentView(int) is called, so views exist
 * before listeners are attached. It also forwards config, image options and network checks to
 * BaseApplication, reports page start and end to MobclickAgent around resume and pause, and parses
 * the server's JSON reply envelope into an HttpResponseEntity.
 */
package com.galsaza.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galsaza.router.model.entity.HttpResponseEntity;
import com.galsaza.util.Logger;
import com.galsaza.util.config.IConfig;
import com.galsaza.util.extend.app.ToastUtil;
import com.galsaza.util.netstate.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityNavigator;

/**
 * 活动基类
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Not assigned or read anywhere in this class.
	 */
	public ImageButton btn_back;


    /**
     * 返回到上一个页面
     */
    public void back() {
        // Delegates to the app manager's finishTop instead of calling finish on this instance, so
        // which screen closes is decided by the manager's record kept through push in onCreate and
        // remove in finish.
        getBaseApplication().getAppManager().finishTop();
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        //退出
        getBaseApplication().exitApp(false);
    }

    /**
     * 退出应用程序
     *
     * @param toBackground true：切换后台，false：退出
     */
    public void exitApp(Boolean toBackground) {
        //退出
        getBaseApplication().exitApp(toBackground);
    }

    /**
     * 切换到后台运行
     */
    public void exitAppToBackground() {
        //退出
        getBaseApplication().exitApp(true);
    }

    /**
     * 结束Activity同时从任务栈中移除
     */
    @Override
    public void finish() {
        // The manager's record is updated before super.finish, keeping it in step with the push
        // done in onCreate.
        getBaseApplication().getAppManager().remove(this);
        super.finish();
    }

    /**
     * 结束指定Activity
     *
     * @param cls class
     */
    public void finishActivity(Class<? extends BaseActivity> cls) {
        // Works by class through the manager, so the caller needs no reference to the instances
        // being closed.
        getBaseApplication().getAppManager().finishActivitiesOf(cls);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        getBaseApplication().finishAllActivity();
    }

    /**
     * 获取当前的应用Application
     *
     * @return BaseApplication
     */
    public BaseApplication getBaseApplication() {
        // getInstance returns null until BaseApplication.onCreate has run, so every helper here
        // that chains on this result would throw NullPointerException before then.
        return BaseApplication.getInstance();
    }

    /**
     * 获取imageLoader 图片的操作参数
     *
     * @return DisplayImageOptions
     */
    public DisplayImageOptions getDisplayImageOptions() {
        // The options are built in BaseApplication.onCreate, so this is null before that.
        return getBaseApplication().getImageLoadOptions();
    }


    /**
     * 设置响应的Response数据
     *
     * @param jsonString jsonString
     *
     * @return HttpResponseEntity
     */
    public HttpResponseEntity getHttpResponse(String jsonString) {
        JSONObject jsonObject;
        HttpResponseEntity httpResponseEntity = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // If jsonString is not valid JSON the constructor throws and null is returned; if it
            // parses but a required key such as "md5" is missing, getString throws after the
            // entity was created, so a partly filled entity comes back, e.g. with cmdid, cmdtype,
            // errcode and errmsg set but md5 unset.
            httpResponseEntity = new HttpResponseEntity();
            // The reply's transid field is stored as cmdid.
            httpResponseEntity.setCmdid(jsonObject.getString("transid"));
            httpResponseEntity.setCmdtype(jsonObject.getString("cmdtype"));
            httpResponseEntity.setErrcode(jsonObject.getString("errcode"));//错误码
            httpResponseEntity.setErrmsg(jsonObject.getString("errmsg"));//错误码描述
            httpResponseEntity.setMd5(jsonObject.getString("md5"));
            //短信码
            if (jsonObject.has("sendnum")) {
                httpResponseEntity.setSmsRemain(jsonObject.getString("sendnum"));
            }
        } catch (JSONException e) {
            Logger.e(this, "解析服务器返回Json错误");
        }
        return httpResponseEntity;
    }

    /**
     * 获取默认的配置
     *
     * @return IConfig
     */
    public IConfig getPreferenceConfig() {
        return getBaseApplication().getPreferenceConfig();
    }

    protected abstract void initView();

    /**
     * 判断网络是否链接
     *
     * @return boolean
     */
    protected boolean isNetWorkAvailable() {
        return NetWorkUtil.isNetworkAvailable(this);
    }

    /**
     * 默认返回Activity
     */
    @Override
    public void onBackPressed() {
        // Replaces the platform default with back(), so the app manager, not the framework, picks
        // what to finish.
        back();
    }

    /**
     * The default connect handler only shows a toast and ignores netType; subclasses may override
     * it.
     */
    public void onConnect(NetWorkUtil.netType netType) {
        //提示网络变化
        ToastUtil.showToastShort(this, "网络连接开启");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate means every subclass that calls super is tracked by the
        // manager, pairing with remove in finish.
        getBaseApplication().getAppManager().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onDisConnect() {
        //提示网络变化
        ToastUtil.showToastShort(this, "网络连接关闭");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the simple class name as the page key, matching onResume so each page start has an
        // end with the same name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    protected abstract void registerListener();

    @Override
    public void setContentView(int layoutResID) {
        // Only this int overload runs initView and then registerListener; the order matters
        // because listeners are attached to views that initView looks up, and the other
        // setContentView overloads run neither.
        super.setContentView(layoutResID);
        //初始化控件
        initView();
        //注册监听函数
        registerListener();
    }

    /**
     * 打开指定Activity
     *
     * @param activity 传入的Activity
     * @param cls      现在跳转的Class
     */
    public void startActivity(Context activity, Class<? extends BaseActivity> cls) {
        ActivityNavigator.startActivity(activity, cls);
    }

    /**
     * 打开指定Activity
     *
     * @param activity 传入的Activity
     * @param cls      现在跳转的Class
     * @param bundle   Bundle
     */
    public void startActivity(Context activity, Class<? extends BaseActivity> cls, Bundle bundle) {
        ActivityNavigator.startActivity(activity, cls, bundle);
    }

    /**
     * 打开指定Activity
     *
     * @param activity    传入的Activity
     * @param cls         跳转的Class
     * @param requestCode requestCode
     */
    public void startActivityForResult(Context activity, Class<? extends BaseActivity> cls, int requestCode) {
        // The intent targets cls from the given context, but the request is started from this
        // activity, so the result comes back to this activity's onActivityResult.
        Intent intent = new Intent(activity, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开指定Activity
     *
     * @param activity    传入的Activity
     * @param cls         现在跳转的Class
     * @param bundle      Bundle
     * @param requestCode requestCode
     */
    public void startActivityForResult(Context activity, Class<? extends BaseActivity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        // Extras from bundle are copied onto the intent before it starts.
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

}
