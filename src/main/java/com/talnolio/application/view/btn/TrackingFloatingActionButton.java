/*
 * Shows a start or stop tracking icon on a floating action button and animates between them. The
 * constructor loads two animated vector drawables once, and morph swaps one in and starts it.
 * refreshView instead sets a still drawable with no animation, which suits a first display or
 * restoring state. Every resource load branches on API level 21, using Context.getDrawable from
 * that level and ResourcesCompat.getDrawable below it.
 */
package com.talnolio.application.view.btn;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;

import com.talnolio.application.R;

@Deprecated
public class TrackingFloatingActionButton extends FloatingActionButton {

    /**
     * Loaded once in the constructor and reused by morph, so repeated morphs restart the same
     * drawable rather than inflating a new one.
     */
    AnimatedVectorDrawable stopTrackingVector;
    AnimatedVectorDrawable startTrackingVector;

    public TrackingFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Context.getDrawable(int) exists only from API 21, hence the ResourcesCompat path for
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopTrackingVector = (AnimatedVectorDrawable) getContext().getDrawable(R.drawable.stop_tracking_animation);
            startTrackingVector = (AnimatedVectorDrawable) getContext().getDrawable(R.drawable.start_tracking_animation);
        }
        else {
            stopTrackingVector = (AnimatedVectorDrawable)ResourcesCompat.getDrawable(getResources(), R.drawable.stop_tracking_animation, null);
            startTrackingVector = (AnimatedVectorDrawable)ResourcesCompat.getDrawable(getResources(), R.drawable.start_tracking_animation, null);
        }
    }

    /**
     * Sets the still stop icon when running is true and the still start icon otherwise, with no
     * animation.
     */
    public void refreshView(boolean running) {
        if (running) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setImageDrawable(getContext().getDrawable(R.drawable.stop_tracking_vector_morphable));
            } else {
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.stop_tracking_vector_morphable, null));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setImageDrawable(getContext().getDrawable(R.drawable.start_tracking_vector_morphable));
            } else {
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.start_tracking_vector_morphable, null));
            }
        }
    }

    public void morph(boolean serviceIsRunning) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // A true serviceIsRunning selects the start-tracking animation and a false one selects
            // the stop-tracking animation; start() then plays it on the button.
            final AnimatedVectorDrawable vector = serviceIsRunning ? startTrackingVector : stopTrackingVector;
            setImageDrawable(vector);
            vector.start();
        }
        else {
            // Below API 21 both still drawables are loaded again on each call, and the chosen one
            // is set without any animation.
            Drawable stopTrackingVector = ResourcesCompat.getDrawable(getResources(), R.drawable.stop_tracking_vector_morphable, null);
            Drawable startTrackingVector = ResourcesCompat.getDrawable(getResources(), R.drawable.start_tracking_vector_morphable, null);
            final Drawable vector = serviceIsRunning ? startTrackingVector : stopTrackingVector;
            setImageDrawable(vector);
        }
    }
}
