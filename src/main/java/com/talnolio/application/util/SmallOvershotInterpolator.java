package com.talnolio.application.util;

import android.view.animation.Interpolator;

public class SmallOvershotInterpolator implements Interpolator {
    /**
     * Higher tension gives a larger overshoot.
     */
    float mTension = 1.2f;

    @Override
    public float getInterpolation(float t) {
        // _o(t) = t * t * ((tension + 1) * t + tension)
        // o(t) = _o(t - 1) + 1
        t -= 1.0f;
        // t=0 gives 0 and t=1 gives exactly 1, with values slightly above 1 just before the end.
        return t * t * ((mTension + 1) * t + mTension) + 1.0f;
    }
}
