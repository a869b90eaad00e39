/*
 * Static helpers that animate a view vertically with a linear ValueAnimator and apply each frame's
 * value from an update listener. moveDownView shifts translationY from 0 down to 250 dp.
 * animateProfileView moves the view's Y from where it is now either up to 0 or to just below the
 * bottom of the screen.
 */
package com.app.ghazeer.Utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

    public static void moveDownView(Context context , View view, int duration , int delay){
        // The 250 is scaled by screen density, so at a density of 2.0 the view ends 500 pixels
        // lower.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0 , 250 * context.getResources().getDisplayMetrics().density);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(delay);
        valueAnimator.start();
        // The listener is attached right after start, and each value is cut down to whole pixels
        // before it is applied.
        valueAnimator.addUpdateListener(valueAnimator1 -> view.setTranslationY((int) ((float) valueAnimator1.getAnimatedValue())));
    }

    public static void animateProfileView(Context context , View view, int duration , int delay , boolean moveUp){

        ValueAnimator valueAnimator;
        if (moveUp) {
            valueAnimator = ValueAnimator.ofFloat(view.getY() , 0);
        } else {
            // The target is the screen height plus 50 dp. For example, with 1920 px and a density
            // of 3 that is 1920 + 150 = 2070 px, which puts the view's top edge below the screen.
            valueAnimator = ValueAnimator.ofFloat(view.getY() , context.getResources().getDisplayMetrics().heightPixels + 50 * context.getResources().getDisplayMetrics().density);
        }

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(delay);
        valueAnimator.start();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.removeAllListeners();
        valueAnimator.addUpdateListener(valueAnimator1 -> view.setY((int) ((float) valueAnimator1.getAnimatedValue())));

    }


}
