/*
 * Placeholder tracking tab that only shows the ARIM notification snackbar. The snackbar is toggled
 * once when the view is created and again on every "notification_intent" local broadcast received
 * between onResume and onPause. Tapping it clears GCMPushListenerService's static notification
 * flag, hides the bar and asks the parent TrackingFragment to switch to its ARIM tab.
 */
package com.talnolio.application.fragment.tracking.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolio.application.R;
import com.talnolio.application.fragment.base.BaseFragment;
import com.talnolio.application.fragment.tracking.navigation.TrackingFragment;
import com.talnolio.application.gcm.GCMPushListenerService;
import com.talnolio.application.view.snackbar.SnackbarView;

public class MapDummyFragment extends BaseFragment {
	SnackbarView snackbarView;

	@Override
	protected String getScreenNameForAnalytics() {
		return "Mapdummy";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		View rootView = inflater.inflate(R.layout.fragment_map_dummy, container, false);
		snackbarView = (SnackbarView) rootView.findViewById(R.id.snackbar);
        snackbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GCMPushListenerService.notificationPresent = false;	//Reset ARIM notification
				snackbarView.setVisibility(View.GONE);

                // The parent must be a TrackingFragment or the cast throws, and getParentFragment
                // returns null when this fragment is not nested.
                TrackingFragment trackingFragment = (TrackingFragment) getParentFragment();
                trackingFragment.performARIMTabClick();
            }
        });

		snackbarView.toggle();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * This receiver uses snackbarView, which onCreateView sets. Registration happens in onResume,
	 * after the view is created, so the field is set whenever this runs.
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			snackbarView.toggle();
        }
    };

	@Override
	public void onResume() {
		super.onResume();

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver, new IntentFilter("notification_intent"));
    }

	@Override
	public void onPause() {
		super.onPause();

		// This unregisters the same instance onResume registered, which keeps each pause and
		// resume balanced.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
	}
}
