/*
 * Live dashboard of bearing, speed and total distance, fed by local broadcasts. Each
 * "tracking_data_intent" carries a serialized LocationWrapper under "location". It is kept in
 * lastLocationWrapper and shown in the units stored on the logged-in User read through
 * DatabaseHelper, while "tracking_state_intent" drops the reading and blanks the three values.
 * Tapping the speed or distance panel flips that unit, redraws from the kept reading and writes
 * the User back, so later broadcasts and the labels set in onViewCreated use the same choice. A
 * snackbar toggled on "notification_intent" leads to the ARIM tab of the parent TrackingFragment.
 * All three receivers are active only between onResume and onPause.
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
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.entity.User;
import com.talnolio.application.fragment.base.BaseFragment;
import com.talnolio.application.fragment.tracking.navigation.TrackingFragment;
import com.talnolio.application.gcm.GCMPushListenerService;
import com.talnolio.application.util.UnitChanger;
import com.talnolio.application.view.snackbar.SnackbarView;

public class DashboardFragment extends BaseFragment implements View.OnClickListener {
	View rootView;
	View speedDash;
	View distanceDash;

	/**
	 * Latest reading taken from tracking_data_intent. It is null before the first one arrives and
	 * after any tracking-state broadcast.
	 */
	LocationWrapper lastLocationWrapper;

	TextView bearingTv;
	TextView speedTv;
    TextView speedUnitTv;
	TextView distanceTv;
	TextView distanceUnitTv;
	SnackbarView snackbarView;

	@Override
	protected String getScreenNameForAnalytics() {
		return "Dashboard";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		speedDash = rootView.findViewById(R.id.topDash);
		distanceDash = rootView.findViewById(R.id.bottomLeftDash);
		bearingTv = (TextView) rootView.findViewById(R.id.dash_bear_degree_tv);
		distanceTv = (TextView) rootView.findViewById(R.id.dash_all_distance_tv);
		speedTv = (TextView) rootView.findViewById(R.id.dash_speed_km_per_hour_tv);
        speedUnitTv = (TextView) rootView.findViewById(R.id.speed_unit_tv);
        distanceUnitTv = (TextView) rootView.findViewById(R.id.distance_text_id);
        snackbarView = (SnackbarView) rootView.findViewById(R.id.snackbar);

        // getParentFragment is cast to TrackingFragment, so this fragment must be nested in one,
        // or the cast throws.
        snackbarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GCMPushListenerService.notificationPresent = false;	//Reset ARIM notification
				snackbarView.setVisibility(View.GONE);

				TrackingFragment trackingFragment = (TrackingFragment) getParentFragment();
				trackingFragment.performARIMTabClick();
			}
		});

		// toggle is called here and again from notificationReceiver, so the snackbar's state is
		// set both at creation and on each notification broadcast.
		snackbarView.toggle();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Labels come from the stored user, so they match the last unit choice that onClick saved.
        User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
        speedUnitTv.setText(user.isSpeedInKnots() ? "KNOTS" : "KM/H");
        distanceUnitTv.setText(user.isDistanceInKilometers() ? "KM" : "MILES");

		speedDash.setOnClickListener(this);
		distanceDash.setOnClickListener(this);
	}

	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			snackbarView.toggle();
        }
    };

	private BroadcastReceiver trackingStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			// The reading is dropped with the displayed values, so unit taps wait for the next location.
			lastLocationWrapper = null;
			bearingTv.setText("");
			distanceTv.setText("");
			speedTv.setText("");
        }
    };

	private BroadcastReceiver trackingDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			// When the extra is absent, getSerializableExtra gives null, so the field becomes null
			// and the shown values are left as they were.
			lastLocationWrapper = (LocationWrapper) intent.getSerializableExtra("location");
			if(lastLocationWrapper != null) {
                // The user is read again on each broadcast, so a unit flip saved by onClick takes
                // effect on the next reading.
                User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();

                // The int cast truncates toward zero, so a bearing of 123.9 shows as 123.
                bearingTv.setText(String.valueOf((int) lastLocationWrapper.getBearing()));
                if(user.isSpeedInKnots()) {
                    // Speed arrives in metres per second and UnitChanger converts it to the chosen
                    // unit and formats it.
                    speedTv.setText(UnitChanger.getKnotsFromMeterPerSec(lastLocationWrapper.getSpeed()));
                } else {
                    speedTv.setText(UnitChanger.getKmPerHourFromMeterPerSec(lastLocationWrapper.getSpeed()));
                }

				if(user.isDistanceInKilometers()) {
                    distanceTv.setText(UnitChanger.getKmFromMeters(lastLocationWrapper.getAllDistance()));
                } else {
                    distanceTv.setText(UnitChanger.getMilesFromMeters(lastLocationWrapper.getAllDistance()));
                }
			}
        }
    };

	@Override
	public void onResume() {
		super.onResume();

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver, new IntentFilter("notification_intent"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(trackingStateReceiver, new IntentFilter("tracking_state_intent"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(trackingDataReceiver, new IntentFilter("tracking_data_intent"));
    }

	@Override
	public void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(trackingStateReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(trackingDataReceiver);
	}

	@Override
	public void onClick(View v) {
        User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();

		// The unit only flips when a reading exists. For example, tapping speed while it shows
		// KM/H with a reading present switches the label to KNOTS and redraws the same speed. With
		// no reading, neither branch runs.
		if(v.equals(speedDash) && lastLocationWrapper != null) {
            user.setSpeedIsInKnots(!user.isSpeedInKnots());
            speedUnitTv.setText(user.isSpeedInKnots() ? "KNOTS" : "KM/H");

            if(user.isSpeedInKnots()) {
                speedTv.setText(UnitChanger.getKnotsFromMeterPerSec(lastLocationWrapper.getSpeed()));
            } else {
                speedTv.setText(UnitChanger.getKmPerHourFromMeterPerSec(lastLocationWrapper.getSpeed()));
            }
		} else if(v.equals(distanceDash) && lastLocationWrapper != null) {
            user.setDistanceIsInKilometers(!user.isDistanceInKilometers());
            distanceUnitTv.setText(user.isDistanceInKilometers() ? "KM" : "MILES");

			if(user.isDistanceInKilometers()) {
                distanceTv.setText(UnitChanger.getKmFromMeters(lastLocationWrapper.getAllDistance()));
            } else {
                distanceTv.setText(UnitChanger.getMilesFromMeters(lastLocationWrapper.getAllDistance()));
            }
		}

		// This runs for every click, so the user is written back even when no branch changed it.
		DatabaseHelper.getInstance(getActivity()).insertLoggedInUser(user);
	}
}
