/*
 * Stand-in for io.codetail.animation.ViewAnimationUtils of the CircularReveal library, which no
 * package registry reachable here serves. It hands the reveal on to the platform's
 * android.view.ViewAnimationUtils, which runs it on the render thread, so the layer type is not
 * needed and is not used.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius,
                                                float endRadius, int layerType) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
