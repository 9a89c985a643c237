/*
 * Shows one regatta received in the "regatta" intent extra: name, date, homeport, logo and
 * sponsor, then for each race a bold header followed by one clickable row for each running group
 * in that race. onCreate also starts a GetRegattaDetailsTask. Its callback fills the boat data
 * section, which stays hidden until boat data arrives. Tapping a group row opens WaypointsActivity
 * for the race stored in that row's tag, and the share menu item sends a microsite link for the
 * regatta.
 */
package com.talnolio.application.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.activity.base.BaseActivity;
import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.BoatData;
import com.talnolio.application.entity.Group;
import com.talnolio.application.entity.Race;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.network.apicall.GetRegattaDetailsTask;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.util.ImageFetcher;
import com.talnolio.application.util.SponsorLogoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegattaActivity extends BaseActivity implements View.OnClickListener,
        GetRegattaDetailsTask.GetRegattaDetailsListener {

    Toolbar toolbar;
    /**
     * Read from the intent in onCreate; every later step dereferences it without a null check.
     */
    Regatta regatta;
    TextView nameTv, dateTv;
    ViewGroup detailsContainer, sponsoredContainer, boatDataContainer;
    CircleImageView regattaIv;
    TextView ownerTv, registryNumTv, sailNumTv, boatTypeTv, boatNameTv, handycapNumTv;
    ImageView sponsoredIv;
    GetRegattaDetailsTask getRegattaDetailsTask;
    /**
     * myLocBtn is hidden as soon as the menu is inflated; shareBtn is stored and handled by its id
     * in onOptionsItemSelected.
     */
    MenuItem shareBtn, myLocBtn;
    TextView homeportTv;

    @Override
    protected String getScreenNameForAnalytics() {
        return "Regatta";
    }

    /**
     * Needs the regatta field set, so it runs after the extra is read; the result arrives in
     * handleGetRegattaDetails.
     */
    private void getRegattaDetails(){
        getRegattaDetailsTask = new GetRegattaDetailsTask(this,this,regatta.getId());
        addTaskForCallbackClearing(getRegattaDetailsTask);
        getRegattaDetailsTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regatta);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nameTv = (TextView) findViewById(R.id.regatta_list_item_name_tv);
        dateTv = (TextView) findViewById(R.id.regatta_list_item_date);
        homeportTv = (TextView) findViewById(R.id.regatta_list_item_homeport);
        detailsContainer = (ViewGroup) findViewById(R.id.details_container);
        regattaIv = (CircleImageView) findViewById(R.id.regatta_list_item_iv);

        sponsoredContainer = (ViewGroup)findViewById(R.id.sponsored_cont);
        ownerTv = (TextView) findViewById(R.id.owner_tv);
        registryNumTv = (TextView) findViewById(R.id.reg_num_tv);
        sailNumTv = (TextView) findViewById(R.id.sail_num_tv);
        boatTypeTv = (TextView) findViewById(R.id.boat_type_tv);
        boatNameTv = (TextView) findViewById(R.id.boat_name_tv);
        handycapNumTv = (TextView) findViewById(R.id.handycap_tv);
        sponsoredIv = (ImageView) findViewById(R.id.sponsored_iv);
        boatDataContainer = (ViewGroup) findViewById(R.id.boat_details_container);

        // Stays hidden unless handleGetRegattaDetails receives boat data, so an error or a
        // response without boat data leaves the section out.
        boatDataContainer.setVisibility(View.GONE);
        // MainActivity puts the running regatta under this same "regatta" key.
        regatta = (Regatta) getIntent().getSerializableExtra("regatta");

        SponsorLogoHelper.showSponsor(regatta.getSponsor(),sponsoredContainer,sponsoredIv);
        getRegattaDetails();

        ImageFetcher.fetch(this, regatta.getLogoUrl(), regattaIv);
        nameTv.setText(regatta.getName());
        dateTv.setText(regatta.getFirstRaceDate());
        // The homeport object's toString decides the text shown.
        homeportTv.setText(regatta.getHomeport().toString());

        //set regatta details
        for (Race race: regatta.getRaces()){

            // Header is the upper-cased race name, " - " and the start date, so a race named "Cup"
            // gives "CUP - " followed by its date.
            TextView headerTv = buildHeaderTextView(race.getName().toUpperCase()+" - "+
                    race.getStartDate());
            detailsContainer.addView(headerTv);

            // A group gets a row under every race that has it, so a group in two races yields two
            // rows, each tagged with its own race.
            for (Group group: regatta.getRunningGroups()){
                if (race.hasGroup(group)){
                    TextView tv = buildDetailTextView(group.getName());
                    // The tag is the only way onClick learns which race to open.
                    tv.setTag(race);
                    tv.setOnClickListener(this);
                    detailsContainer.addView(tv);
                }
            }
        }

        setSupportActionBar(toolbar);
        // The Up arrow is handled by the navigation listener below, which calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Details");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private TextView buildHeaderTextView(String msg){
        // applyDimension converts dp to pixels for the screen density, for example 16dp at density
        // 2.0 gives 32px, and the int cast truncates any fraction.
        int padSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int padTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        TextView dateTv = new TextView(this);
        dateTv.setPadding(padSide,padTopBottom,0,padTopBottom);
        dateTv.setText(msg);
        dateTv.setTypeface(null, Typeface.BOLD);

        return dateTv;
    }

    private TextView buildDetailTextView(String msg){
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int padTb = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // A 1dp top margin leaves a thin gap between consecutive rows.
        int margT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margT, 0, 0);

        TextView tv = new TextView(this);
        tv.setBackgroundColor(Color.WHITE);
        // padTb (16dp) goes on the left, and padding (12dp) on the top, right and bottom.
        tv.setPadding(padTb,padding,padding,padding);
        tv.setTextColor(ContextCompat.getColor(this, R.color.blue_light));
        tv.setText(msg);
        tv.setLayoutParams(params);

        return tv;
    }

    @Override
    public void onClick(View v) {
        // Only group rows get this listener, and the check limits the cast and tag read to
        // TextViews.
        if (v instanceof TextView){
            Intent intent = new Intent(this, WaypointsActivity.class);
            TextView tv = (TextView) v;
            Race race = (Race) tv.getTag();
            intent.putExtra("race",race);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //fill actionbar with menu
        getMenuInflater().inflate(R.menu.tracking_menu, menu);
        // Items are taken by position: index 0 is treated as my-location and index 1 as share, so
        // the order in tracking_menu matters.
        myLocBtn = menu.getItem(0);
        myLocBtn.setVisible(false);
        shareBtn = menu.getItem(1);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only share is acted on; every item returns true regardless.
        switch (item.getItemId()) {
            case R.id.menu_item_share: {
                String urlToShare = URLS.getMicrositeUrl(regatta.getId());

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this regatta's microsite.");

                // createChooser shows the app picker each time instead of using a remembered
                // default app.
                startActivity(Intent.createChooser(intent, "Share"));
                break;
            }
        }

        return true;
    }

    @Override
    public void handleGetRegattaDetails(String errorMessage, Regatta regatta) {
        // The regatta argument is the freshly fetched one and is used only for boat data; the
        // field from the intent still drives the rest of the screen.
        if (errorMessage==null){
            BoatData boatData = regatta.getBoatData();
            // Without boat data the section stays GONE as set in onCreate.
            if (boatData!=null){
                boatDataContainer.setVisibility(View.VISIBLE);
                ownerTv.setText(regatta.getBoatData().getOwner());
                registryNumTv.setText(regatta.getBoatData().getRegistryNum());
                sailNumTv.setText(regatta.getBoatData().getSailNum());
                boatTypeTv.setText(regatta.getBoatData().getBoatType());
                boatNameTv.setText(regatta.getBoatData().getBoatName());
                handycapNumTv.setText(regatta.getBoatData().getHandyCap());
            }
        }
        else{
            DialogHelper.showError(this, errorMessage);
        }
    }
}
