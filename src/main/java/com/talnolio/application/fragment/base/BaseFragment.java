/*
 * Base class for the app's fragments. It creates the preferences helper when the view is built and
 * collects network tasks that subclasses register. On destroy it detaches each task's listener. It
 * also supplies toast helpers and typed access to the host activity.
 */
package com.talnolio.application.fragment.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnolio.application.activity.common.MainActivity;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.util.FancyToast;
import com.talnolio.application.util.SharedPreffer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Created in onCreateView, so it stays null until a subclass calls super.onCreateView.
     */
    protected SharedPreffer sp;

    /**
     * Grows with each registered task and is never emptied; onDestroy walks every entry.
     */
    protected List<BaseNetworkTask> baseNetworkTasks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = new SharedPreffer(getActivity());
        // Returns the platform default; subclasses discard this value and inflate their own
        // layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract String getScreenNameForAnalytics();

    protected void addTaskForCallbackClearing(BaseNetworkTask baseAsyncTask) {
        baseNetworkTasks.add(baseAsyncTask);
    }

    public MainActivity getParentActivity() {
        // Throws ClassCastException if the host activity is not a MainActivity.
        return (MainActivity) getActivity();
    }

    protected void fancyToast(Object message) {
        (new FancyToast()).show(getActivity(), message);
    }

    protected void toast(Object message) {
        // Because message.toString() is called, a null message throws NullPointerException.
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (BaseNetworkTask baseAsyncTask : baseNetworkTasks) {

            baseAsyncTask.removeNetworkListener();

        }
    }

}
