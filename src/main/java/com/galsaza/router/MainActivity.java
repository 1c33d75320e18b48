/*
 * Runs the splash screen's start-up chain: onCreate lays out the views and asks for a
 * load-balanced server, then onBalanced stores the server URL and starts a version check. Its
 * result or failure leads to a login with the stored userName and userPass, or straight to the
 * logon screen when either is empty. Login success, login error and network error each start a
 * RedirectTask that waits two seconds and then opens the main desktop or the logon screen and
 * closes this one. If balancing fails, the network error dialog is shown and the main view,
 * disabled in initView, becomes usable.
 */
package com.galsaza.router;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsaza.router.activities.LogonActivity;
import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.model.entity.AppUpdateEntity;
import com.galsaza.util.Logger;

import org.json.JSONException;

import unnamed.AlertDialogBuilder;
import unnamed.AppUpdateListener;
import unnamed.AppVersionChecker;
import unnamed.CancelClickListener;
import unnamed.ConfigureClickListener;
import unnamed.HelpClickListener;
import unnamed.LoadBalancingRequester;
import unnamed.LoginListener;
import unnamed.LoginRequester;
import unnamed.MainViewClickListener;
import unnamed.NetUtils;

/**
 * 欢迎界面Activity
 */
public class MainActivity extends BaseActivity implements AppUpdateListener, LoginListener, LoadBalancingRequester.LoadBalancingCallback {
    // 左上角帮助按钮
    private ImageButton helpButton;
    // 加载信息文字
    private TextView infoText;
    // 加载圈
    private ProgressBar loadingBar;
    // 网络错误对话框
    private AlertDialogBuilder networkErrorDialog;
    // Scheme参数请求
    private LoadBalancingRequester paramsRequest;
    // 主体视图
    private ViewGroup mainView;

    /**
     * These static getters expose the private views and helpers to code holding a MainActivity
     * instance; RedirectTask reads the loading bar this way.
     */
    public static TextView getInfoText(MainActivity activity) {
        return activity.infoText;
    }

    public static ViewGroup getMainView(MainActivity activity) {
        return activity.mainView;
    }

    public static ProgressBar getLoadingBar(MainActivity activity) {
        return activity.loadingBar;
    }

    public static LoadBalancingRequester getParamsRequest(MainActivity activity) {
        return activity.paramsRequest;
    }

    public static AlertDialogBuilder getNetworkErrorDialog(MainActivity activity) {
        return activity.networkErrorDialog;
    }

    /**
     * 跳转到登录页
     */
    private void goToLogon() {
        startActivity(this, LogonActivity.class);
        back();
    }

    /**
     * 显示入口界面
     */
    private void showContent() {
        // Skipped once the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            networkErrorDialog.show();
            infoText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            // Reverses the disabling done in initView, letting the user tap the main view.
            mainView.setClickable(true);
            mainView.setFocusable(true);
            mainView.setEnabled(true);
        }
    }

    @Override
    public void onCheckFailed() {
        // A failed version check is treated like one that found no update: login still goes ahead
        // with the stored credentials.
        String userName = getPreferenceConfig().getString("userName", "");
        String userPass = getPreferenceConfig().getString("userPass", "");
        if (userName.equals("") || userPass.equals("")) {
            // Either credential missing sends the user to logon after the RedirectTask delay; the
            // two trailing nulls are ignored since only params[0] is read.
            new RedirectTask().execute("action_redirect_to_login", null, null);
        } else {
            loginWithCredentials(userName, userPass);
        }
    }

    @Override
    public void onCheckResult(boolean need, AppUpdateEntity result) {
        // 需要更新
        if (need) {
            // The update entity is only stored for later screens; the login path below runs either
            // way.
            getBaseApplication().setAppUpdateEntity(result);
        }
        // 直接登录
        String userName = getPreferenceConfig().getString("userName", "");
        String userPass = getPreferenceConfig().getString("userPass", "");
        if (userName.equals("") || userPass.equals("")) {
            new RedirectTask().execute("action_redirect_to_login", null, null);
        } else {
            loginWithCredentials(userName, userPass);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Uses the same two-second RedirectTask as the failure paths, so every outcome leaves this
        // screen after the delay.
        new RedirectTask().execute("action_redirect_to_main", null, null);
    }

    @Override
    public void onLoginError(String msg) {
        // The message is ignored; any login failure leads to the logon screen.
        new RedirectTask().execute("action_redirect_to_login", null, null);
    }

    @Override
    public void onNetworkError() {
        new RedirectTask().execute("action_redirect_to_login", null, null);
    }

    @Override
    public void onBalanced(String domain, String port) {
        // 设置基础服务器URL
        getBaseApplication().setServerUrl(domain, port);
        // 检测软件版本更新
        AppVersionChecker checker = new AppVersionChecker();
        // Runs after setServerUrl so the stored base is in place when the check starts; a JSON
        // build error is only logged and nothing further is started from here.
        try {
            checker.checkVersion(this);
        } catch (JSONException e) {
            Logger.e(this, "组装检查更新Json参数失败");
        }
    }


    @Override
    public void onBalanceFailed() {
        // 显示内容
        showContent();
    }

    /**
     * 发起登录请求
     *
     * @param userName   用户名
     * @param userPasswd 用户密码
     */
    private void loginWithCredentials(String userName, String userPasswd) {
        //登录
        LoginRequester requester = new LoginRequester(this);
        try {
            // A JSONException here is only logged, so no redirect follows from this path.
            requester.login(userName, userPasswd);
        } catch (JSONException e) {
            Logger.e(this, "解析服务器参数错误");
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // 找到入口视图
        mainView = (ViewGroup) findViewById(R.id.view_main);
        // The main view stays inert until showContent enables it after a balancing failure.
        mainView.setClickable(false);
        mainView.setFocusable(false);
        mainView.setEnabled(false);
        // 找到显示信息
        infoText = (TextView) findViewById(R.id.tv_info);
        // 找到加载圈
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        // 找到帮助按钮
        helpButton = (ImageButton) findViewById(R.id.btn_help);
        // 网络连接错误对话框定义
        networkErrorDialog = new AlertDialogBuilder(this)
                .build().setCancelable(true)
                .setMessage(getResources().getString(R.string.str_network_error))
                .setPositiveButton(getResources().getString(R.string.str_configure_local), new ConfigureClickListener(this))
                .setNegativeButton(getResources().getString(R.string.str_cancel), new CancelClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs back(), then exitApp() with toBackground false asks the app
        // manager to exit the app.
        super.onBackPressed();
        // 退出应用程序
        exitApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers initView and registerListener, so the views and dialog exist
        // before any balancing callback can use them.
        setContentView(R.layout.activity_main);
        paramsRequest = new LoadBalancingRequester(this);
        try {
            // A JSON assembly error is only logged and nothing further is started from here,
            // leaving the loading bar shown.
            paramsRequest.requestBalancing("0001", NetUtils.getNetworkParam(this));
        } catch (JSONException e) {
            Logger.e("MainActivity", "组装服务器参数Json错误");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the activity goes so its window is not
        // leaked, and the field is then cleared.
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
        networkErrorDialog = null;
    }

    @Override
    public void registerListener() {
        // Runs after initView, so mainView and helpButton are already found; calling it earlier
        // would throw NullPointerException.
        mainView.setOnClickListener(new MainViewClickListener(this));
        helpButton.setOnClickListener(new HelpClickListener(this));
    }

    /**
     * 登陆完毕之后开始重定向
     */
    class RedirectTask extends AsyncTask<Object, Object, Object> {
        private RedirectTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            //sleep 2s
            try {
                // The two-second pause runs on a background thread, keeping the splash visible
                // without blocking the UI thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only the first parameter, the action string, is passed on to onPostExecute.
            return params[0].toString();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread; an action other than the two known strings only hides the
            // loading bar.
            super.onPostExecute(result);
            // 结束加载进度圈
            getLoadingBar(MainActivity.this).setVisibility(View.GONE);
            //判断选择跳转的地方
            if (result.equals("action_redirect_to_login")) {
                // Like the branch below, this opens the next screen and then calls back(), so the
                // splash is closed through the app manager.
                goToLogon();
            } else if (result.equals("action_redirect_to_main")) {
                // 跳转到主页
                startActivity(MainActivity.this, MainDesktopActivity.class);
                back();
            }
        }
    }

}
