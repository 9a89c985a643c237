/*
 * Emergency tab for the running regatta: it shows the regatta's hotline number and, once the user
 * confirms, both dials it and reports a position to the server. Tapping the emergency area opens
 * an EmergencyDialog whose confirm callback arrives in handleEmergencyCallInitiated, and the about
 * button shows an info dialog. The call goes out directly when CALL_PHONE is already granted;
 * otherwise Nammu asks for it and permissionGranted dials. The EmergencyTask starts in both cases
 * without waiting for that answer. The shared snackbar toggles on "notification_intent" while
 * resumed and leads to the parent TrackingFragment's ARIM tab.
 */
package com.talnolio.application.fragment.tracking.inner;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.activity.base.BaseActivity;
import com.talnolio.application.dialog.EmergencyDialog;
import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.fragment.base.BaseFragment;
import com.talnolio.application.fragment.tracking.navigation.TrackingFragment;
import com.talnolio.application.gcm.GCMPushListenerService;
import com.talnolio.application.network.apicall.EmergencyTask;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.service.TrackingServicePresenter;
import com.talnolio.application.util.PhoneCaller;
import com.talnolio.application.view.snackbar.SnackbarView;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class SOSFragment extends BaseFragment implements View.OnClickListener, EmergencyTask.EmergencyListener, EmergencyDialog.EmergencyDialogCallbacks, PermissionCallback {
	TextView emergencyTv;
	View emergencyView;
	Button aboutEmergencyBtn;
	EmergencyTask emergencyTask;
	EmergencyDialog emergencyDialog;
	SnackbarView snackbarView;

	@Override
	protected String getScreenNameForAnalytics() {
		return "SOS";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		View rootView = inflater.inflate(R.layout.fragment_sos, container, false);
		emergencyTv = (TextView) rootView.findViewById(R.id.emergency_phone_tv);
		emergencyView = rootView.findViewById(R.id.emergency_clicker);
		aboutEmergencyBtn = (Button) rootView.findViewById(R.id.emergency_about_btn);
        snackbarView = (SnackbarView) rootView.findViewById(R.id.snackbar);
        snackbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same static notification flag that the ARIM and dashboard tabs
                // reset.
                GCMPushListenerService.notificationPresent = false;
				snackbarView.setVisibility(View.GONE);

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
		// TrackingServicePresenter must already have a running regatta here, since its result is
		// dereferenced without a check.
		emergencyTv.setText(TrackingServicePresenter.getInstance().getRunningRegatta().getHotlineNumber());
		emergencyView.setOnClickListener(this);
		aboutEmergencyBtn.setOnClickListener(this);
	}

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

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(emergencyView)) {
			// A new dialog is built on each tap and replaces the field, so onDestroy only detaches
			// the callback of the latest dialog.
			emergencyDialog = new EmergencyDialog(getActivity());
			emergencyDialog.addEmergencyDialogCallback(this);
			emergencyDialog.show();
		} else if (view.equals(aboutEmergencyBtn)) { //'About emergency' option
			DialogHelper.showInfo(getActivity(), getString(R.string.emergency_text));
		}
	}

	@Override
	public void handleEmergencyCallInitiated() {
		// The tracking service's latest position is preferred. When the presenter has none, the
		// activity's last location replaces the freshly built Location object entirely; that path
		// needs the host activity to be a BaseActivity.
		LocationWrapper locationWrapper = TrackingServicePresenter.getInstance().getLocationWrapper();
		Location locationToSend = new Location("fused");

		//Check if to use current location or last location from tracking service
		if (locationWrapper == null) {
			locationToSend = ((BaseActivity) getActivity()).getLastLocation();
		} else {
			//Emergency with tracking service location
			locationToSend.setLatitude(locationWrapper.getLatitude());
			locationToSend.setLongitude(locationWrapper.getLongitude());
		}

		// The task below runs whichever branch is taken, so the position report never waits for
		// the permission answer.
		if (Nammu.checkPermission(Manifest.permission.CALL_PHONE)) {
			PhoneCaller.call(getActivity(), TrackingServicePresenter.getInstance().getRunningRegatta().getHotlineNumber());
		} else {
			Nammu.askForPermission(getActivity(), Manifest.permission.CALL_PHONE, this);
		}

		// The regatta id and the chosen location are sent. The result comes back through
		// handleEmergencyCallLaunched.
		emergencyTask = new EmergencyTask(getActivity(), this, TrackingServicePresenter.getInstance().getRunningRegatta().getId(), locationToSend);
		addTaskForCallbackClearing(emergencyTask);
		emergencyTask.execute();
	}

	@Override
	public void handleEmergencyCallLaunched(String errorMsg) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// emergencyDialog is only set once the emergency area has been tapped, so it is null if
		// that never happened.
		if(emergencyDialog != null) {
			emergencyDialog.removeEmergencyDialogCallback();
		}
	}

	@Override
	public void permissionGranted() {
		// Reached after the permission request made in handleEmergencyCallInitiated. The hotline
		// number is read again from the presenter, so a running regatta is still required.
		PhoneCaller.call(getActivity(), TrackingServicePresenter.getInstance().getRunningRegatta().getHotlineNumber());
	}

	@Override
	public void permissionRefused() {

	}
}
