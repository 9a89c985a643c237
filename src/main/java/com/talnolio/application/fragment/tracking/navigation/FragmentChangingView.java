/*
 * Callback through which FragmentChangerPresenter asks its host to show a fragment.
 */
package com.talnolio.application.fragment.tracking.navigation;

import android.app.Fragment;

public interface FragmentChangingView {
    void changeFragment(Fragment frag);

}
