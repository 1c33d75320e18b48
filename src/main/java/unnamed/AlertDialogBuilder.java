/*
 * Builds and shows a custom alert dialog from an inflated layout. build() must run first, because
 * it inflates the views, hides every optional part and creates the Dialog that the setters then
 * fill. Each setter also marks its part as present through a has-flag. show() calls updateViews(),
 * which reads those flags to decide which views become visible and which button backgrounds apply,
 * then shows the dialog. Button clicks go through the listener classes, which dismiss the dialog
 * through the package-private dialog field.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.router.R;

public class AlertDialogBuilder {

    private LinearLayout container;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView dividerView;
    private Context context;
    /**
     * Package-private so the click listener classes can call dismiss() on it directly.
     */
    Dialog dialog;
    /**
     * Filled once in the constructor and used by build() to size the dialog to the screen width.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Each flag is set by its matching setter and read only in updateViews(); nothing clears them.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        // Metrics come from the default display at construction time, so the dialog width follows
        // the screen as it was when the builder was created.
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void updateViews() {
        //没有标题，没有内容,默认显示一个标题
        if (!hasTitle && !hasMessage) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        // With no button set, the positive button gets a default label, the single background and
        // a listener that only dismisses, so the dialog can always be closed.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.bg_alert_dialog_single);
            positiveButton.setOnClickListener(new DismissClickListener(this));
        }

        // With two buttons, each gets a left or right background, and the divider image is shown
        // only in this case.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.bg_alert_dialog_right);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.bg_alert_dialog_left);
            dividerView.setVisibility(View.VISIBLE);
        }

        // A lone button of either kind uses the single background.
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.bg_alert_dialog_single);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.bg_alert_dialog_single);
        }
    }

    public AlertDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        container = (LinearLayout) view.findViewById(R.id.view_dialog);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        // Every optional part starts GONE; updateViews() later makes only the configured ones
        // visible.
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerView = (ImageView) view.findViewById(R.id.img_line);
        dividerView.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.StyleAlertDialog);
        dialog.setContentView(view);
        // The width is 75% of the screen width, truncated to int: on a 1080-pixel-wide screen the
        // container is 810 pixels wide, and its height wraps its content.
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));
        // Returning this lets callers chain the setters after build().
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        // Requires build() to have run, since titleView is assigned there; the same holds for
        // every setter.
        titleView.setText(title);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        hasPositive = true;
        positiveButton.setText(text);
        // The caller's listener is wrapped so that the dialog is dismissed after it runs.
        positiveButton.setOnClickListener(new PositiveClickListener(this, listener));
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        hasMessage = true;
        messageView.setText(message);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        hasNegative = true;
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new NegativeClickListener(this, listener));
        return this;
    }

    public void show() {
        // Visibility is settled before showing, and an already open dialog is closed before it is
        // shown again.
        updateViews();
        dismiss();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 隐藏弹出框
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 弹出框是否正在显示
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
