/*
 * Starts an Activity class from any Context with optional Bundle extras; navigate makes the same
 * call under another name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开Activity；传入的不是Activity（如Application）时加上 FLAG_ACTIVITY_NEW_TASK
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // The platform rejects starting an Activity from a non-Activity context, such as an
            // Application or Service, unless this flag is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void navigate(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }
}
