/*
 * Loads view animations from resources through one shared instance, optionally delaying their
 * start. The instance keeps the context from the first getInstance call, and later calls reuse it
 * and ignore their own argument.
 */
package com.talnolio.application.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimHelper {

    public static AnimHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AnimHelper(ctx);
        }

        return mInstance;
    }
    private Context ctx;
    public static AnimHelper mInstance;

    private AnimHelper(Context ctx) {
        this.ctx = ctx;
    }

    public Animation get(int animRes){
        return AnimationUtils.loadAnimation(ctx, animRes);
    }

    /**
     * Each call loads a fresh Animation, and offset sets its start delay in milliseconds, so 200
     * waits 200 ms after start.
     */
    public Animation get(int animRes, int offset) {
        Animation anim = AnimationUtils.loadAnimation(ctx, animRes);
        anim.setStartOffset(offset);

        return anim;
    }

}
