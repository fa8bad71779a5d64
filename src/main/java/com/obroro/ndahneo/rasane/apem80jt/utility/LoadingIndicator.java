/*
 * Wraps one ImageView: show makes it visible and starts an endless spin about its centre, and hide
 * stops the spin and takes the view out of layout.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Shows its image turning while something loads, and hides it.
 */
public class LoadingIndicator {

    private final ImageView image;

    public LoadingIndicator(ImageView image) {
        this.image = image;
    }

    public void show() {
        // A pivot at 0.5 of its own width and height turns the image about its centre. It makes
        // one full turn per 1000 ms, at a linear, even speed, repeated until hide.
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        image.setVisibility(View.VISIBLE);
        image.startAnimation(rotation);
    }

    public void hide() {
        // The animation is cleared first, so the infinite rotation stops rather than running on a
        // view that is gone.
        image.clearAnimation();
        image.setVisibility(View.GONE);
    }
}
