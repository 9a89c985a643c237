/*
 * A bottom bar that switches between a stopped panel with a start button and a running panel with
 * a stop button, the elapsed time and a pulsing dot. The owner attaches clicks through the two
 * button getters and calls refreshView whenever the regatta, running state or time changes.
 */
package com.talnolio.application.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.util.AnimHelper;
import com.talnolio.application.util.UnitChanger;

public class BottomBarView extends LinearLayout {

    ViewGroup stoppedCont;
    ViewGroup runningCont;
    Button startBtn;
    Button stopBtn;
    TextView regattaNameTv;
    TextView trackingTimeTv;
    ImageView dotIv;

    public BottomBarView(Context context, AttributeSet attr) {
        super(context, attr);
        inflate(getContext(), R.layout.view_bottom_bar, this);
        stoppedCont = (ViewGroup) findViewById(R.id.stopped_cont);
        runningCont = (ViewGroup) findViewById(R.id.running_cont);
        startBtn = (Button) findViewById(R.id.start_tracking_btn);
        stopBtn = (Button) findViewById(R.id.stop_tracking_btn);
        regattaNameTv = (TextView) findViewById(R.id.regatta_name_tv);
        trackingTimeTv = (TextView) findViewById(R.id.tracking_time_tv);
        dotIv = (ImageView) findViewById(R.id.tracking_dot_iv);
    }

    /**
     * The bar sets no click handlers itself; callers attach them to the buttons returned here.
     */
    public Button getStopButton() {
        return stopBtn;
    }
    public Button getStartButton() {
        return startBtn;
    }


    public void refreshView(Regatta activeRegatta, boolean running, int sailingSeconds) {
        // A null regatta leaves the previously shown name in place.
        if (activeRegatta != null) regattaNameTv.setText(activeRegatta.getName());
        if (running) {
            // The pulse animation is started again on every running refresh. sailingSeconds is
            // shown only in this branch, formatted by UnitChanger.
            dotIv.startAnimation(AnimHelper.getInstance(getContext()).get(R.anim.pulse));
            stoppedCont.setVisibility(GONE);
            runningCont.setVisibility(VISIBLE);
            trackingTimeTv.setText(UnitChanger.getTimeFromSeconds(sailingSeconds));
        }
        else {
            stoppedCont.setVisibility(VISIBLE);
            runningCont.setVisibility(GONE);
        }
    }
}
