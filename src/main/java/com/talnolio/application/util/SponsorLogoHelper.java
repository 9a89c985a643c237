/*
 * Shows a sponsor logo only for the exact, case-sensitive keys "erste" and "audi", and makes the
 * container visible. Any other value, null included, hides the container and leaves the image view
 * unchanged.
 */
package com.talnolio.application.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnolio.application.R;

public class SponsorLogoHelper {

    public static void showSponsor(String sponsor, ViewGroup container, ImageView sponsoredImageView) {

        if (sponsor !=null && sponsor.equals("erste")) {
            container.setVisibility(View.VISIBLE);
            sponsoredImageView.setImageResource(R.drawable.erste_logo);
        } else if (sponsor !=null && sponsor.equals("audi")) {
            container.setVisibility(View.VISIBLE);
            sponsoredImageView.setImageResource(R.drawable.audi_logo);
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
