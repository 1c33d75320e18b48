/*
 * Handles the relogin dialog's confirm button: it closes every tracked activity, then opens the
 * logon screen using HttpClientManager's context.
 */
package unnamed;

import android.content.DialogInterface;

import com.galsaza.router.activities.LogonActivity;

class ReloginClickListener implements DialogInterface.OnClickListener {
    final HttpClientManager manager;

    ReloginClickListener(HttpClientManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 将当前activity堆栈全部销毁
        ActivityStackManager.getInstance().finishAll();

        // 返回登陆界面，重新登录
        ActivityNavigator.startActivity(manager.context, LogonActivity.class);
    }
}
