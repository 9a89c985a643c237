/*
 * Shows a countdown that starts as soon as the dialog is constructed and, unless stopped, tells a
 * listener that an emergency call should begin. A Handler re-posts the countdown Runnable every
 * second; the stop button, cancelling and dismiss all remove it, so no countdown step runs after
 * the dialog closes.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talnolio.application.R;

public class EmergencyDialog extends Dialog implements View.OnClickListener {

    private Handler handler;
    private final int SEC_LIMIT = 6;
    private int secIndex = 0;
    private TextView secTv;
    private Button stopBtn;

    private EmergencyDialogCallbacks emergencyDialogCallbacks;

    public void addEmergencyDialogCallback(EmergencyDialogCallbacks l) {
        this.emergencyDialogCallbacks = l;
    }

    public void removeEmergencyDialogCallback() {
        this.emergencyDialogCallbacks = null;
    }

    public EmergencyDialog(Context ctx) {
        super(ctx, android.R.style.Theme);
        setCancelable(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_emergency);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        secTv = (TextView) findViewById(R.id.sosSecTv);

        stopBtn = (Button) findViewById(R.id.sosCancelBtn);
        stopBtn.setOnClickListener(this);


        secIndex = 0;
        // The Handler is bound to the constructing thread's looper, so the dialog must be built on
        // a thread with one, normally the main thread.
        handler = new Handler();
        handler.post(countdown);


    }

    private void toStartPosition() {
        handler.removeCallbacks(countdown);
        secTv.setText("5");
    }

    @Override
    public void dismiss() {
        // Every close path, including Back since the dialog is cancelable, ends here and removes
        // the pending countdown step.
        super.dismiss();
        toStartPosition();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(stopBtn)) {
            toStartPosition();
            dismiss();
        }
    }

    // Counts down once per second; when the limit is reached the emergency call is initiated.
    private Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // The first run is immediate: secIndex 1 shows 5, then 2 shows 4 and so on, until
            // secIndex 6 shows 0 about five seconds later and the listener is called.
            secIndex += 1;
            secTv.setText(SEC_LIMIT - secIndex + "");

            if (secIndex < SEC_LIMIT) {

                handler.postDelayed(this, 1000);
            } else {
                if (emergencyDialogCallbacks != null) { emergencyDialogCallbacks.handleEmergencyCallInitiated(); }
                handler.removeCallbacks(this);

                dismiss();
            }

        }
    };


    public interface EmergencyDialogCallbacks {
        void handleEmergencyCallInitiated();
    }
}
