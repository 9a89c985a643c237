/*
 * A single tab made of a label, a colored stripe that marks the active tab, and a notification
 * badge. TabbarView creates it, sizes it with fillData and toggles it with setActive.
 */
package com.talnolio.application.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.util.ScreenSizer;

public class TabbarItemView extends LinearLayout {

    TextView labelTv;
    TextView notificationTv;
    View stripe;

    public TabbarItemView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public TabbarItemView(Context context) {
        super(context);
        init();
    }

    /**
     * With three or fewer tabs, each gets an equal fixed share of ScreenSizer.screenWidth, for
     * example 1080 / 3 = 360 pixels. With more tabs, the width wraps the content. Weight 1 is set
     * in both cases. countOfTabs must be positive, since 0 would divide by zero.
     */
    public void fillData(String label, int countOfTabs) {

        labelTv.setText(label);
        LinearLayout.LayoutParams params;

        if (countOfTabs <= 3)
            params = new LinearLayout.LayoutParams(ScreenSizer.screenWidth / countOfTabs, LayoutParams.WRAP_CONTENT);
        else
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.weight=1;
        this.setLayoutParams(params);
    }

    public void setActive(boolean active) {
        if (active) {
            // An active tab has an orange stripe and a white label; an inactive one has a
            // transparent stripe and the inactive_tabbar text color.
            stripe.setBackgroundColor(getContext().getResources().getColor(R.color.orange));
            labelTv.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        else {
            stripe.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            labelTv.setTextColor(getContext().getResources().getColor(R.color.inactive_tabbar));
        }
    }

    private void init() {
        inflate(getContext(), R.layout.view_tabbar_item, this);
        stripe = findViewById(R.id.tabbar_item_view_stripe);
        labelTv = (TextView) findViewById(R.id.tabbar_item_view_text);
        notificationTv = (TextView) findViewById(R.id.arimNotifBadgeTv);
    }

    public void setNotificationNumber(int number) {
        notificationTv.setText(""+number);
        // The count is written even when it is 0, but the badge is hidden then, so only nonzero
        // counts show.
        if (number == 0) {
            notificationTv.setVisibility(GONE);

        }
        else
            notificationTv.setVisibility(VISIBLE);
    }
}
