/*
 * Regatta list screen with pull-to-refresh and a search box in the action bar. Every load goes
 * through downloadRegattas, which starts a GetRegattas task for a keyword. Only the first load
 * shows a loading dialog; loads from refresh or search do not. Results arrive in
 * handleGetRegattas, which stops the refresh spinner and then either replaces the adapter and
 * wires item taps to RegattaActivity, or shows the error.
 */
package com.talnolio.application.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.talnolio.application.R;
import com.talnolio.application.activity.common.MainActivity;
import com.talnolio.application.activity.common.RegattaActivity;
import com.talnolio.application.adapter.ItemClickSupport;
import com.talnolio.application.adapter.RegattaAdapter;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.fragment.base.BaseFragment;
import com.talnolio.application.network.apicall.GetRegattas;
import com.talnolio.application.network.newapilib.lib.DialogHelper;

import java.util.List;

public class RegattasFragment extends BaseFragment implements GetRegattas.GetRegattasCallback, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView regattaRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Holds only the latest task; earlier tasks are not cancelled here and stay registered in
     * baseNetworkTasks.
     */
    GetRegattas getRegattasTask;
    /**
     * Replaced on every successful result; item clicks read from whichever adapter is current.
     */
    RegattaAdapter regattaAdapter;

    @Override
    protected String getScreenNameForAnalytics() {
        return "Regattas";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_regattas, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.regattas_swipe_refresh);
        regattaRecyclerView = (RecyclerView) rootView.findViewById(R.id.regattas_recycler_view);

        // Makes the platform call onCreateOptionsMenu, which adds the search item.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        regattaRecyclerView.setLayoutManager(mLayoutManager);
        regattaRecyclerView.setItemAnimator(new DefaultItemAnimator());

        getParentActivity().setTitle(getString(R.string.regattas));

        // The initial load uses an empty keyword with the loading dialog on.
        downloadRegattas(true, "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Built with the support action bar's themed context, which requires the host to be
        // MainActivity with a support action bar.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Type keyword..");
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setActionView(searchItem, searchView);
        // Reload the list on every change of the search text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                downloadRegattas(false, query);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Starts a new request on every keystroke; clearing the text searches with an
                // empty keyword.
                downloadRegattas(false, newText);
                return false;
            }
        });
    }

    private void downloadRegattas(boolean showLoadingIndicator, String keyword) {

        getRegattasTask = new GetRegattas(getActivity(), this, keyword);
        getRegattasTask.setLoadingDialog(showLoadingIndicator);
        addTaskForCallbackClearing(getRegattasTask);
        getRegattasTask.execute();

    }

    @Override
    public void onRefresh() {

        // Refresh ignores any text in the search box and reloads with an empty keyword. It shows
        // no dialog, since the swipe spinner already shows progress.
        downloadRegattas(false, "");

    }

    @Override
    public void handleGetRegattas(String errorMessage, List<Regatta> regattas) {

        // Stopped first so the spinner clears on both success and error.
        swipeRefreshLayout.setRefreshing(false);

        if (errorMessage == null) {

            regattaAdapter = new RegattaAdapter(getActivity(), regattas);
            regattaRecyclerView.setAdapter(regattaAdapter);

            // The click listener is attached on each successful result; position indexes into the
            // current regattaAdapter.
            ItemClickSupport.addTo(regattaRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                    Regatta regatta = regattaAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), RegattaActivity.class);
                    // Passing the Regatta as an extra requires it to be Serializable or
                    // Parcelable.
                    intent.putExtra("regatta", regatta);
                    getActivity().startActivity(intent);


                }
            });

        } else {

            DialogHelper.showError(getActivity(), errorMessage);

        }

    }
}
