/*
 * Shows a title-less yes/no prompt and passes the answer to at most one registered listener. The
 * confirm button is tagged true and the other false, so onClick forwards the tag without checking
 * which button fired.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.talnolio.application.R;

public class StopTrackingDialog extends Dialog implements View.OnClickListener {
    private StopTrackingDialogListener stopTrackingDialogListener;

    public void addListener(StopTrackingDialogListener listener) {
        stopTrackingDialogListener = listener;
    }

    public void removeListener() {
        stopTrackingDialogListener = null;
    }

    public StopTrackingDialog(Context context) {
        super(context);
        // Back press and outside taps cannot close it, so the dialog only ends through one of its
        // two buttons.
        setCancelable(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_stop_tracking);

        View agree = findViewById(R.id.adialog_ok_btn);
        View disagree = findViewById(R.id.new_content4);

        agree.setTag(true);
        disagree.setTag(false);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the dialog is closed even when no listener is set.
        dismiss();
        if (stopTrackingDialogListener != null)
            stopTrackingDialogListener.handleStopTrackingDialogAnswer((Boolean) v.getTag());
    }

    public interface StopTrackingDialogListener {
        void handleStopTrackingDialogAnswer(boolean agreed);
    }
}
