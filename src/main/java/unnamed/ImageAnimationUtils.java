/*
 * Starts a spinning animation on an image view; the two extra entry points forward to
 * startRotation unchanged.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 图片无限旋转动画（重启、绑定、更新等待时）
 */
public class ImageAnimationUtils {

    public static void startRotation(ImageView imageView) {
        // Pivot values of 0.5 relative to the view's own size make it turn around its center. One
        // full turn takes 1000 ms at an even, linear speed, and the turn repeats until the
        // animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }

    public static void startAnimation(ImageView imageView) {
        startRotation(imageView);
    }

    public static void startLoadingAnimation(ImageView imageView) {
        startRotation(imageView);
    }
}
