/*
 * Turns navigation input into child fragments and hands each new instance to the
 * FragmentChangingView it was built with, which performs the swap. Tab positions choose from a
 * fixed four-entry list, while drawer menu items choose one of three top-level screens.
 */
package com.talnolio.application.fragment.tracking.navigation;

import android.app.Fragment;
import android.view.MenuItem;

import com.talnolio.application.R;
import com.talnolio.application.fragment.common.ProfileFragment;
import com.talnolio.application.fragment.common.RegattasFragment;
import com.talnolio.application.fragment.tracking.inner.ARIMFragment;
import com.talnolio.application.fragment.tracking.inner.DashboardFragment;
import com.talnolio.application.fragment.tracking.inner.MapDummyFragment;
import com.talnolio.application.fragment.tracking.inner.SOSFragment;

public class FragmentChangerPresenter {

    FragmentChangingView fragmentChangingView;

    public FragmentChangerPresenter(FragmentChangingView fragmentChangingView) {
        this.fragmentChangingView = fragmentChangingView;
    }

    /**
     * Builds fresh fragments on every call, so a tab never reuses an earlier instance. Index 0 is
     * the map, 1 ARIM, 2 dashboard and 3 SOS; any index outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void tabSelected(int index) {

        Fragment[] fragments = {
                new MapDummyFragment(),
                new ARIMFragment(),
                new DashboardFragment(),
                new SOSFragment(),
        };
        fragmentChangingView.changeFragment( fragments[index] );
    }

    public void menuSelected(MenuItem item) {

        // Item ids matching none of the three cases change nothing.
        if(item.getItemId() == R.id.nav_regattas) {
            fragmentChangingView.changeFragment(new RegattasFragment());
        }
        if(item.getItemId() == R.id.nav_tracking) {
            fragmentChangingView.changeFragment(new TrackingFragment());
        }
        if(item.getItemId() == R.id.nav_profile) {
            fragmentChangingView.changeFragment(new ProfileFragment());
        }
    }

}
