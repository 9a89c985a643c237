/*
 * Shows the ARIM list for the running regatta and marks an item as seen on the server when it is
 * tapped. In onViewCreated the list view is filled from TrackingServicePresenter's running
 * regatta, and this fragment is registered as its callback, so taps arrive in handleARIMClicked.
 * While the fragment is resumed, a "notification_intent" local broadcast clears
 * GCMPushListenerService's static notification flag and makes the list download again. The
 * receiver is registered in onResume and unregistered in onPause, so broadcasts sent while paused
 * are not seen here.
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
import com.talnolio.application.entity.Arim;
import com.talnolio.application.fragment.base.BaseFragment;
import com.talnolio.application.gcm.GCMPushListenerService;
import com.talnolio.application.network.apicall.SetARIMToSeenTask;
import com.talnolio.application.service.TrackingServicePresenter;
import com.talnolio.application.view.listviews.ArimListView;

import java.util.List;

public class ARIMFragment extends BaseFragment implements ArimListView.ARIMCallback, SetARIMToSeenTask.SetARIMToSeenListener {
	ArimListView arimListView;
	SetARIMToSeenTask setARIMToSeenTask;

	/**
	 * LocalBroadcastManager delivers on the main thread. arimListView is set in onCreateView, and
	 * this receiver is only registered from onResume, which comes after the view exists.
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			GCMPushListenerService.notificationPresent = false;	//Reset ARIM notification
			arimListView.startDownloadTask();
		}
	};

	@Override
	protected String getScreenNameForAnalytics() {
		return "ARIM";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		View rootView = inflater.inflate(R.layout.fragment_arim, container, false);
		arimListView = (ArimListView) rootView.findViewById(R.id.ARIMListView2);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		arimListView.fillData(TrackingServicePresenter.getInstance().getRunningRegatta());
		arimListView.addARIMCallbacks(this);
	}

	@Override
	public void handleARIMClicked(Arim arim) {
		// Each tap builds a new task and replaces the field, so the field only holds the latest
		// task. The result comes back through handleARIMSeen.
		setARIMToSeenTask = new SetARIMToSeenTask(getActivity(), this, arim.getId());
		// Every task is handed to the base class before it runs, including the earlier ones the
		// field no longer holds.
		addTaskForCallbackClearing(setARIMToSeenTask);
		setARIMToSeenTask.execute();
	}

	@Override
	public void handleARIMsRefreshed(String errorMsg, List<Arim> arims) {

	}

	@Override
	public void handleARIMSeen(String errorMsg) {

	}

	@Override
	public void onResume() {
		super.onResume();

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver, new IntentFilter("notification_intent"));
	}

	@Override
	public void onPause() {
		super.onPause();

		// This must unregister the same receiver instance that onResume registered, so the pair
		// stays balanced across each pause and resume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
	}
}
