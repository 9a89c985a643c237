/*
 * Hosts the main screen: a navigation drawer whose selections become fragment swaps through
 * FragmentChangerPresenter, a drawer header showing the logged-in user, and a bottom bar that
 * starts, stops and reflects tracking. A start goes from the start button through a
 * nearby-regattas lookup to either an automatic join or a chooser dialog. Both paths end in
 * TrackingServicePresenter.startTracking followed by a JoinRegattaTask. The bottom bar is seeded
 * from TrackingServicePresenter in onCreate and later redrawn by local broadcasts, which are
 * received only between onResume and onPause.
 */
package com.talnolio.application.activity.common;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.activity.base.BaseActivity;
import com.talnolio.application.constants.Settings;
import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.dialog.NearRegattasDialog;
import com.talnolio.application.dialog.StopTrackingDialog;
import com.talnolio.application.entity.Group;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.entity.User;
import com.talnolio.application.fragment.tracking.navigation.FragmentChangerPresenter;
import com.talnolio.application.fragment.tracking.navigation.FragmentChangingView;
import com.talnolio.application.gcm.RegisterGCMTokenService;
import com.talnolio.application.network.apicall.GetNearbyRegattasTask;
import com.talnolio.application.network.apicall.JoinRegattaTask;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.service.LocationRequestHelper;
import com.talnolio.application.service.TrackingServicePresenter;
import com.talnolio.application.util.ImageFetcher;
import com.talnolio.application.view.common.BottomBarView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MainActivity extends BaseActivity implements FragmentChangingView,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, GetNearbyRegattasTask
        .NearbyRegattasCallback, NearRegattasDialog.RegattaChosenCallback, StopTrackingDialog.StopTrackingDialogListener, JoinRegattaTask.JoinRegattaListener {

    // region fields declaration
    Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    TextView nameTv, emailTv;
    CircleImageView profileIv;
    LinearLayout headerView; //navigation view header
    ViewGroup mainContainer;
    /**
     * Receives drawer selections and answers through changeFragment; it must exist before
     * setDefaultClickedMenuItem runs in onCreate.
     */
    FragmentChangerPresenter fragmentChangerPresenter;
    /**
     * Each start tap or join replaces these references, and every new task is handed to
     * addTaskForCallbackClearing before it is executed.
     */
    GetNearbyRegattasTask getNearbyRegattasTask;
    JoinRegattaTask joinRegattaTask;
    BottomBarView bottomBarView;
    LocationRequestHelper locationRequestHelper;
    /**
     * Null until the first dialog is opened; kept so onDestroy can call removeListener on the last
     * one shown.
     */
    NearRegattasDialog nearRegattasDialog;
    StopTrackingDialog stopTrackingDialog;
    // endregion

    // region life cycle methods
    @Override
    protected String getScreenNameForAnalytics() {
        return "Main";
    }

    private void setUpDrawerView() {
        // Ties the toolbar's navigation icon to the drawer; the two strings describe the open and
        // close actions for accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string
                .drawer_open, R
                .string.drawer_close);

        drawer.addDrawerListener(drawerToggle);
        // The listener keeps the icon in step with later slides, and syncState sets it for the
        // drawer's current state.
        drawerToggle.syncState();
    }

    private void setUpHeaderView() {
        // Index 0 is the first header view of the NavigationView; the cast requires that header's
        // root to be a LinearLayout.
        headerView = (LinearLayout) navigationView.getHeaderView(0);
        nameTv = (TextView) headerView.findViewById(R.id.profile_name_tv);
        emailTv = (TextView) headerView.findViewById(R.id.profile_mail_tv);
        profileIv = (CircleImageView) headerView.findViewById(R.id.profile_image);
    }

    //make the second menu option to be the default choice
    private void setDefaultClickedMenuItem() {
        // Index 1 is positional, so reordering the menu resource changes the start screen.
        // setChecked only marks the item, so onNavigationItemSelected is called directly to load
        // its fragment.
        MenuItem menuItem = navigationView.getMenu().getItem(1);
        menuItem.setChecked(true);
        onNavigationItemSelected(menuItem);
    }

    /**
     * Reads the logged-in user from the database on each call and writes name, email and picture
     * into views that setUpHeaderView must already have looked up.
     */
    public void refreshMenuHeaderProfileView() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        User user = db.readLoggedInUser();

        nameTv.setText(user.getFullName());
        emailTv.setText(user.getUserEmail());
        ImageFetcher.loadProfilePic(this, user.getProfilePic(), profileIv);
    }

    private void initClickListeners() {
        // The activity is the one listener for the bar and both its buttons, and onClick tells
        // them apart by identity.
        navigationView.setNavigationItemSelectedListener(this);
        bottomBarView.setOnClickListener(this);
        bottomBarView.getStartButton().setOnClickListener(this);
        bottomBarView.getStopButton().setOnClickListener(this);
    }

    private void initTrackingViewsState(boolean isRunning,Regatta runningRegatta, int lifespan){
        // The broadcast receivers below make the same refreshView call with values taken from the
        // intent.
        bottomBarView.refreshView(runningRegatta, isRunning, lifespan);
    }

    //endregion

    // region activity methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer = (DrawerLayout) findViewById(R.id.fullScreenDrawer1);
        mainContainer = (ViewGroup) findViewById(R.id.fragment_container);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        bottomBarView = (BottomBarView) findViewById(R.id.bottom_bar_view);

        fragmentChangerPresenter = new FragmentChangerPresenter(this);

        //LocationRequest minimum 5-sec interval
        locationRequestHelper = new LocationRequestHelper(Settings.TrackingSettings.TRACKING_UPDATE_INTERVAL);

        // Runs on every creation of the activity, including recreation after a configuration
        // change.
        Intent intent = new Intent(this, RegisterGCMTokenService.class);
        startService(intent);

        // Order matters: the toolbar must be the action bar before the drawer toggle is built on
        // it, and header views must be found before they are filled.
        setSupportActionBar(toolbar);
        setUpDrawerView();
        setUpHeaderView();
        refreshMenuHeaderProfileView();
        // Triggers the first fragment transaction, so the presenter and drawer set up above must
        // already exist.
        setDefaultClickedMenuItem();
        initClickListeners();

        // Reading the state once here keeps the bar correct when tracking started before this
        // activity existed; later changes arrive by broadcast.
        boolean isRunning = TrackingServicePresenter.isTrackingServiceRunning(this);
        Regatta runningRegatta = TrackingServicePresenter.getInstance().getRunningRegatta();
        int lifespan = TrackingServicePresenter.getInstance().getLifeSpan();

        initTrackingViewsState(isRunning,runningRegatta, lifespan);
    }

    @Override
    public void changeFragment(Fragment fragment) {
        // replace drops the fragment currently in the container, and nothing is added to the back
        // stack, so Back leaves the activity instead of returning to the previous fragment.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commit();

        drawer.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        fragmentChangerPresenter.menuSelected(item);
        // Returning true lets NavigationView show the item as selected.
        return true;
    }

    @Override
    public void onClick(View v) {
        // A tap on a button reaches this method with that button as v, so the last branch only
        // handles taps on the rest of the bar.
        if (bottomBarView.getStopButton().equals(v)) {
            stopTrackingDialog = new StopTrackingDialog(this);
            stopTrackingDialog.addListener(this);
            stopTrackingDialog.show();

        } else if (bottomBarView.getStartButton().equals(v)) {
            // With no known location, either an error is shown when the location API is connected
            // or a connection attempt starts, and the user has to tap start again.
            Location location = getLastLocation();
            if (location != null) {
                // The lookup reports back in handleNearbyRegattasFetched.
                getNearbyRegattasTask = new GetNearbyRegattasTask(this, this, location);
                addTaskForCallbackClearing(getNearbyRegattasTask);
                getNearbyRegattasTask.execute();
            } else {
                if (isGoogleApiConnected()) {
                    DialogHelper.showError(this, getString(R.string.no_loc_found));
                } else {
                    tryGoogleApiConnect();
                }
            }
        } else if (bottomBarView.equals(v) && TrackingServicePresenter.getInstance().getRunningRegatta() != null) {
            Intent intent = new Intent (this, RegattaActivity.class);
            intent.putExtra("regatta",TrackingServicePresenter.getInstance().getRunningRegatta());
            startActivity(intent);
        }
    }

    @Override
    public void handleStopTrackingDialogAnswer(boolean positiveAnswer) {
        if (positiveAnswer) {
            // The bar is not changed here; it is redrawn when a tracking broadcast arrives.
            TrackingServicePresenter.getInstance().stopTracking(this);
        }
    }

    @Override
    public void handleNearbyRegattasFetched(String errorMsg, List<Regatta> regattaList) {
        // An error string is shown as is, an empty list gives an info message, and otherwise the
        // list decides between auto-join and the chooser.
        if (errorMsg == null) {
            if (regattaList.size() != 0) {
                // Auto-join needs exactly one regatta with exactly one running group: one regatta
                // with groups [A] joins A at once, while one regatta with [A, B], or two regattas,
                // open the dialog.
                if (regattaList.size() == 1 && regattaList.get(0).getRunningGroups().size() == 1) {
                    Regatta regatta = regattaList.get(0);
                    Group group = regatta.getRunningGroups().get(0);
                    regatta.setSelectedGroup(group);

                    //join and start tracking
                    DatabaseHelper db = DatabaseHelper.getInstance(this);
                    User user = db.readLoggedInUser();
                    String userId = user.getUserId();
                    // Tracking starts locally before the join request is sent; the join outcome
                    // arrives only in handleJoinRegatta.
                    TrackingServicePresenter.getInstance().startTracking(this, regatta, userId);
                    joinRegattaTask = new JoinRegattaTask(this, this, regatta.getId(), group.getId());
                    addTaskForCallbackClearing(joinRegattaTask);
                    joinRegattaTask.execute();
                } else {
                    //should show the select regatta/group dialog
                    nearRegattasDialog = new NearRegattasDialog(this, regattaList);
                    // The dialog answers through handleRegattaChosen, which repeats the auto-join
                    // steps for the chosen regatta and group.
                    nearRegattasDialog.addListener(this);
                    nearRegattasDialog.show();
                }
            } else {
                DialogHelper.showInfo(this, getString(R.string.no_regattas_found_nearby));
            }
        } else {
            DialogHelper.showError(this, errorMsg);
        }
    }

    @Override
    public void handleRegattaChosen(Group group, Regatta regatta) {
        // The choice is stored on the regatta before startTracking receives it.
        regatta.setSelectedGroup(group);
        //start service
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        User user = db.readLoggedInUser();
        String userId = user.getUserId();
        TrackingServicePresenter.getInstance().startTracking(this, regatta, userId);
        joinRegattaTask = new JoinRegattaTask(this, this, regatta.getId(), group.getId());
        addTaskForCallbackClearing(joinRegattaTask);
        joinRegattaTask.execute();
    }

    @Override
    public void handleJoinRegatta(String errorMessage) {
        // A null message means the join succeeded, and nothing is shown.
        if (errorMessage != null) {
            DialogHelper.showError(this, errorMessage);
        }
    }

    /**
     * Both receivers read the same three extras and redraw the bar; missing extras give false,
     * null and 0.
     */
    private BroadcastReceiver trackingStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isStart = intent.getBooleanExtra("state_key", false);
            Regatta runningRegatta = (Regatta) intent.getSerializableExtra("running_regatta_key");
            int lifespan = intent.getIntExtra("lifespan", 0);
            bottomBarView.refreshView(runningRegatta, isStart, lifespan);
        }
    };

    /**
     * Listens on tracking_data_intent and handles it exactly like the state receiver.
     */
    private BroadcastReceiver trackingDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isStart = intent.getBooleanExtra("state_key", false);
            Regatta runningRegatta = (Regatta) intent.getSerializableExtra("running_regatta_key");
            int lifespan = intent.getIntExtra("lifespan", 0);
            bottomBarView.refreshView(runningRegatta, isStart, lifespan);
        }
    };

    @Override
    protected void onPause() {
        // Pairs with registration in onResume, so broadcasts sent while the activity is paused are
        // not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trackingStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trackingDataReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(trackingStateReceiver, new
                IntentFilter("tracking_state_intent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(trackingDataReceiver, new
                IntentFilter("tracking_data_intent"));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches this activity from the last regatta dialog and the last stop dialog it opened.
        if (nearRegattasDialog != null){
            nearRegattasDialog.removeListener();
        }

        if (stopTrackingDialog != null){
            stopTrackingDialog.removeListener();
        }
    }

    //endregion
}
