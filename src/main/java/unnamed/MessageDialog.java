/*
 * Wraps AlertDialog.Builder in a fluent builder. build() creates the builder, and the setters
 * either change the builder or store fields that show() reads later. show() then adds the buttons,
 * applies the forced and touch-outside settings, and creates and shows the dialog. Each button
 * goes through ButtonClick, which passes the real button view to the caller's listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 带确定、取消两个按钮的消息对话框。用法：build()，再设置，最后show()。
 * 按钮先执行设置的监听，再关闭对话框；强制（setForced(true)）时没有取消按钮。
 */
public class MessageDialog {

    private final Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private boolean forced = false;
    private boolean canceledOnTouchOutside = true;

    public MessageDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be called before setMessage and show, which use the builder directly. Calling it again
     * discards a message that was set earlier, but the stored listeners and flags are kept.
     */
    public MessageDialog build() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public MessageDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MessageDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public MessageDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    public void show() {
        builder.setPositiveButton("确定", new ButtonClick(confirmListener));
        if (!forced) {
            builder.setNegativeButton("取消", new ButtonClick(cancelListener));
        }
        builder.setCancelable(!forced);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /**
     * 执行按钮的监听，然后关闭对话框
     */
    private class ButtonClick implements DialogInterface.OnClickListener {
        private final View.OnClickListener listener;

        ButtonClick(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            if (listener != null) {
                // The dialog field is assigned in show() before the dialog appears, so it is set
                // by the time a button is pressed. which is the positive or negative button
                // constant, so getButton returns that button's view.
                listener.onClick(dialog.getButton(which));
            }
            d.dismiss();
        }
    }
}
