/*
 * Keeps one app-wide dialog at a time. Every show method builds either a ProgressDialog or an
 * AlertDialog with a single confirm button, and replace() closes whatever is in current before
 * storing and showing the new one. current and currentContext are shared by all callers through
 * the singleton, so a dialog opened by one screen is closed by the next show or dismiss from any
 * screen. The show names within a group all behave the same; only the group decides which dialog
 * type is built.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 全局只保留一个当前对话框，每次显示新的对话框时关闭旧的
 */
public class DialogManager {

    /**
     * Created lazily by the first getInstance() call and never replaced afterwards.
     */
    private static DialogManager instance;

    private Dialog current;

    private Context currentContext;

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    // ********************************** 进度对话框 **********************************

    public void showLoading(Context context, String message, boolean cancelable) {
        showProgressView(context, message, cancelable);
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        showProgressView(context, message, cancelable);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgressView(context, message, cancelable);
    }

    public void showWaiting(Context context, String message, boolean cancelable) {
        showProgressView(context, message, cancelable);
    }

    public void show(Context context, String message, boolean cancelable) {
        showProgressView(context, message, cancelable);
    }

    // ********************************** 带确定按钮的提示 **********************************

    public void showMessage(Context context, String message) {
        showMessageView(context, message);
    }

    public void showError(Context context, String message) {
        showMessageView(context, message);
    }

    public void showPrompt(Context context, String message) {
        showMessageView(context, message);
    }

    public void showInfo(Context context, String message) {
        showMessageView(context, message);
    }

    public void showAlert(Context context, String message) {
        showMessageView(context, message);
    }

    public void showHint(Context context, String message) {
        showMessageView(context, message);
    }

    public void showSuccess(Context context, String message) {
        showMessageView(context, message);
    }

    public void showWarning(Context context, String message) {
        showMessageView(context, message);
    }

    public void showTip(Context context, String message) {
        showMessageView(context, message);
    }

    public void showFailTip(Context context, String message) {
        showMessageView(context, message);
    }

    public void showWarnTip(Context context, String message) {
        showMessageView(context, message);
    }

    public void show(Context context, String message) {
        showMessageView(context, message);
    }

    public void showToast(Context context, String message) {
        // Toasts are not stored in current, so showing one leaves an open dialog in place, and
        // dismiss() does not affect them.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // ********************************** 关闭 **********************************

    public void dismiss() {
        // The window of a destroyed activity is already gone, so dismissing its dialog is skipped;
        // the references are still cleared below in either case.
        if (current != null && current.isShowing() && !isDestroyed(currentContext)) {
            current.dismiss();
        }
        current = null;
        currentContext = null;
    }

    public void dismissLoading() {
        dismiss();
    }

    /**
     * This only closes the current dialog; nothing new is shown.
     */
    public void showLoadFailed() {
        dismiss();
    }

    private void showProgressView(Context context, String message, boolean cancelable) {
        if (isFinishing(context)) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never close the progress dialog; the back key can close it, and only
        // when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        replace(context, dialog);
    }

    private void showMessageView(Context context, String message) {
        if (isFinishing(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
        replace(context, dialog);
    }

    private void replace(Context context, Dialog dialog) {
        // The old dialog must be closed first: if the new one were stored first, dismiss() would
        // close and forget the new one instead.
        dismiss();
        current = dialog;
        currentContext = context;
        dialog.show();
    }

    /**
     * 正在关闭的Activity上不再显示对话框
     */
    private static boolean isFinishing(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    /**
     * 已销毁的Activity的对话框窗口已不在，不能再关闭
     */
    private static boolean isDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
