/*
 * Both fades build their AlphaAnimation through alpha, which takes its length from a Duration
 * constant. fadeIn makes the view visible before it starts animating. fadeOut leaves visibility
 * alone until the animation's listener reports the end, so the view fades while still shown.
 */
package com.ralsavio.platform.member.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view in or out; a faded out view ends up invisible.
 */
public class AnimationUtil {

    /**
     * Only SHORT exists, at 200 ms; alpha reads its millis field directly.
     */
    public enum Duration {
        SHORT(200);

        private final long millis;

        Duration(long millis) {
            this.millis = millis;
        }
    }

    public static void fadeIn(View view, Duration duration) {
        // Visibility comes first, because the animation would not be seen on a view that is not
        // visible.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(alpha(0f, 1f, duration));
    }

    public static void fadeOut(final View view, Duration duration) {
        Animation animation = alpha(1f, 0f, duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the view keeps its space in the layout after
                // fading.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private static Animation alpha(float from, float to, Duration duration) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration.millis);
        return animation;
    }
}
