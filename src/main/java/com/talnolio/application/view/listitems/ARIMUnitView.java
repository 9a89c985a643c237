/*
 * Shows one message row bound to an Arim and a Regatta. init inflates the row layout and caches
 * its child views, setArim and setRegatta store the data, and setRead switches the row between its
 * seen and unseen styles. The getters hand the cached views to outside code that fills in the
 * content and timestamp. setRead dereferences both stored objects, so setArim and setRegatta must
 * be called before it.
 */
package com.talnolio.application.view.listitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.entity.Arim;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.util.SponsorLogoHelper;

public class ARIMUnitView extends LinearLayout {
    TextView contentTv, timeStampTv, seenTv;
    ImageView seenIv, sponsoredIv;
    ViewGroup container, sponsoredContainer;
    private Arim arim;
    Regatta regatta;

    public ViewGroup getSponsoredContainer() {
        return sponsoredContainer;
    }

    public ImageView getSeenIv() {
        return seenIv;
    }

    public TextView getContentTv() {
        return contentTv;
    }

    public TextView getTimeStampTv() {
        return timeStampTv;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ARIMUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ARIMUnitView(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors run this, so the child view fields are set as soon as the view exists;
     * each lookup depends on the ids in the inflated layout.
     */
    private void init() {
        inflate(getContext(), R.layout.view_arim_unit, this);
        sponsoredContainer = (ViewGroup) findViewById(R.id.sponsored_container);
        contentTv = (TextView) findViewById(R.id.arim_content);
        timeStampTv = (TextView) findViewById(R.id.arim_timestamp_tv);
        seenTv = (TextView) findViewById(R.id.arim_seen_tv);
        seenIv = (ImageView) findViewById(R.id.seen_iv);
        container = (ViewGroup) findViewById(R.id.arim_container);
        sponsoredIv = (ImageView) findViewById(R.id.sponsored_iv);
    }

    public Arim getArim() {

        return arim;
    }

    public void setArim(Arim arim) {
        this.arim = arim;
    }

    public TextView getSeenTv() {
        return seenTv;
    }

    /**
     * Writes the flag into the Arim first and then styles from arim.isSeen(), so the row shows
     * what the entity holds after the write. The sponsor area is refreshed from the regatta's
     * sponsor on every call, whichever way the flag goes.
     */
    public void setRead(boolean isread) {
        arim.setSeen(isread);
        SponsorLogoHelper.showSponsor(regatta.getSponsor(), sponsoredContainer, sponsoredIv);
        // Seen rows get a grey stroke circle and normal-weight text; unseen rows get an orange
        // circle, bold text and a prompt asking the user to tap to mark it seen.
        if (arim.isSeen()) {
            seenIv.setImageResource(R.drawable.circle_gray_stroke);
            seenTv.setTypeface(null, Typeface.NORMAL);
            seenTv.setText(getContext().getString(R.string.seen));
            seenTv.setTextColor(Color.parseColor("#A2B5C3"));
            timeStampTv.setTextColor(Color.parseColor("#A2B5C3"));
            timeStampTv.setTypeface(null, Typeface.NORMAL);
        } else {
            seenIv.setImageResource(R.drawable.circle_orange);
            seenTv.setTypeface(null, Typeface.BOLD);
            seenTv.setText(getContext().getString(R.string.tap_mark_to_seen));
            seenTv.setTextColor(Color.parseColor("#0099E7"));
            timeStampTv.setTextColor(getContext().getResources().getColor(R.color.orange));
            timeStampTv.setTypeface(null, Typeface.BOLD);
        }

    }

    public void setRegatta(Regatta regatta) {
        this.regatta = regatta;
    }


    public ImageView getSponsoredIv() {
        return sponsoredIv;
    }
}
