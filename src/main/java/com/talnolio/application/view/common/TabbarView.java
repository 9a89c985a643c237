/*
 * A horizontal row of TabbarItemView tabs that tracks which one is active and reports the selected
 * index to a TabSelectedListener. setTabs builds the tabs and tags each with its index. onClick
 * clears every stripe, marks the clicked tab and forwards its index. The tab at index 1 also
 * carries the notification badge, and selecting it clears
 * GCMPushListenerService.notificationPresent.
 */
package com.talnolio.application.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talnolio.application.gcm.GCMPushListenerService;

public class TabbarView extends LinearLayout implements View.OnClickListener {

    TabSelectedListener tabSelectedListener;
    TabbarItemView notifTabbarItemView;

    public void addTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * Only notifies the listener with index 0; the first tab's active look comes from setTabs.
     */
    public void selectFirstTab() {
        tabSelectedListener.handleTabSelected(0);
    }

    public TabbarView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public TabbarView(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Tabs are appended to any existing children. The second tab is stored for the badge methods,
     * so setNotifNumber and performARIMTabClick need at least two labels.
     */
    public void setTabs(String[] tabs) {
        int i = 0;
        for (String tabLabel : tabs) {
            TabbarItemView tabView = new TabbarItemView(getContext());
            tabView.fillData(tabLabel, tabs.length);
            tabView.setOnClickListener(this);
            tabView.setTag(i);
            this.addView(tabView);
            if (i == 0) {
                tabView.setActive(true);
            }
            if (i == 1) {
                notifTabbarItemView = tabView;
            }
            i++;
        }
    }

    public void setNotifNumber(int number) {
        this.notifTabbarItemView.setNotificationNumber(number);
    }

    public void performARIMTabClick() {
        // performClick runs onClick below, so the tab is activated and the listener is called just
        // as for a user tap.
        this.notifTabbarItemView.performClick();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < this.getChildCount(); i ++) {
            TabbarItemView tabView = (TabbarItemView) this.getChildAt(i);
            tabView.setActive(false);
        }
        TabbarItemView selectedTab = (TabbarItemView) view;
        selectedTab.setActive(true);
        // The tag was set to the Integer index in setTabs and is read back through its string
        // form.
        int position = Integer.parseInt(view.getTag().toString());

        if (position == 1) GCMPushListenerService.notificationPresent = false;

        tabSelectedListener.handleTabSelected(position);
    }

    public interface TabSelectedListener {
        void handleTabSelected(int position);
    }
}
