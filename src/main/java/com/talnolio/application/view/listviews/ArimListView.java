/*
 * Lists the Arims of one Regatta with pull-to-refresh. fillData binds the regatta and a fresh
 * ARIMAdapter and schedules the first load; a swipe loads again through startDownloadTask, which
 * runs a GetARIMSTrack request with this view as its listener. handleGetArims receives the result,
 * stops the spinner, forwards it to the optional ARIMCallback and then either fills the adapter or
 * shows an error dialog. Row clicks mark the row read and report its Arim.
 */
package com.talnolio.application.view.listviews;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.adapter.ARIMAdapter;
import com.talnolio.application.entity.Arim;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.network.apicall.GetARIMSTrack;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.view.listitems.ARIMUnitView;

import java.util.List;

public class ArimListView extends LinearLayout implements GetARIMSTrack.GetArimsListener {
    private static final String LOG_TAG = ArimListView.class.getSimpleName();

    TextView emptyTv;
    ListView listView;

    Regatta regatta;
    GetARIMSTrack getARIMStrack;
    SwipeRefreshLayout refreshLayout;
    ARIMAdapter arimAdapter;

    /**
     * Lets a host follow loads and clicks; only one callback is held, so adding another replaces
     * the first.
     */
    public interface ARIMCallback {
        public void handleARIMsRefreshed(String errorMessage, List<Arim> arims);

        public void handleARIMClicked(Arim arim);

    }

    ARIMCallback arimCallback;

    public void addARIMCallbacks(ARIMCallback l) {
        this.arimCallback = l;
    }

    public void removeARIMClickedCallback() {
        this.arimCallback = null;
    }

    public ArimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor, so a preview shows none of the inflated children.
        if (!isInEditMode())
            init();
    }

    public ArimListView(Context context) {
        super(context);
        if (!isInEditMode())
            init();
    }

    /**
     * A null regatta is ignored and keeps the previous state. Each call replaces the adapter, so
     * earlier rows are dropped before the new load arrives.
     */
    public void fillData(Regatta regatta) {
        if (regatta != null) {
            this.regatta = regatta;
            arimAdapter = new ARIMAdapter(getContext(), this.regatta);
            listView.setAdapter(arimAdapter);
            Handler handler = new Handler();
            // The first load is posted 100 ms later on a Handler for the calling thread rather
            // than started inline.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDownloadTask();
                }
            }, 100);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.network_list_view, this);
        emptyTv = (TextView) findViewById(R.id.emptyLabel);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        listView = (ListView) findViewById(android.R.id.list);
        emptyTv.setText(getContext().getString(R.string.you_dont_have_any_arims));
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.orange, R.color.orange, R.color.orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");
                startDownloadTask();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the adapter's rows are ARIMUnitView instances; the row is marked read
                // before the callback sees its Arim.
                ARIMUnitView arimUnitView = (ARIMUnitView) view;
                arimUnitView.setRead(true);
                if (arimCallback != null) {
                    arimCallback.handleARIMClicked(arimUnitView.getArim());
                }
            }
        });
    }


    /**
     * Does nothing until fillData has set a regatta. Otherwise it shows the spinner and starts a
     * new request each time, detaching this view from the earlier one.
     */
    public void startDownloadTask() {
        if (regatta != null) {
            refreshLayout.setRefreshing(true);
            if (getARIMStrack != null)
                getARIMStrack.removeNetworkListener();
            getARIMStrack = new GetARIMSTrack(getContext(), this, regatta);
            getARIMStrack.execute();
        }
    }


    /**
     * The empty label is shown by default and hidden only for a non-empty list; only then is the
     * adapter cleared and refilled in list order, so a null or empty result leaves the current
     * rows in place.
     */
    private void onRefreshComplete(List<Arim> arims) {
        emptyTv.setVisibility(VISIBLE);
        if (arims != null && arims.size() > 0) {
            emptyTv.setVisibility(INVISIBLE);
            arimAdapter.clear();
            for (int i = 0; i < arims.size(); i++) {
                arimAdapter.add(arims.get(i));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unhooks this view from the pending request when it leaves the window.
        super.onDetachedFromWindow();
        if (getARIMStrack != null)
            getARIMStrack.removeNetworkListener();
    }

    @Override
    public void handleGetArims(String errorMessage, List<Arim> arims) {
        refreshLayout.setRefreshing(false);
        if (arimCallback != null) {
            arimCallback.handleARIMsRefreshed(errorMessage, arims);
        }
        if (errorMessage == null) {
            onRefreshComplete(arims);
        } else {
            DialogHelper.showError(getContext(), errorMessage);
        }
    }
}
