/*
 * Builds a non-cancelable one-button alert dialog and reports the button press to a registered
 * callback. buildWithSingleOption creates the dialog and keeps it in a field; onClick dismisses
 * that dialog and then passes the button's tag to the listener.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnolio.application.R;

public class ADialogBuilder implements View.OnClickListener {

    private  ADialogCallback aDialogListener;
    private Dialog dialog;

    public void addDialogListener(ADialogCallback l) {
        this.aDialogListener = l;
    }

    public void removeDialogListener() {
        aDialogListener = null;
    }

    /**
     * Each call replaces the stored dialog, so onClick dismisses the most recently built one; the
     * caller must still show the returned dialog.
     */
    public Dialog buildWithSingleOption(Context ctx,String title,String content,String btnOkText) {

        dialog = new Dialog(ctx);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alert_dialog_simple);

        TextView contentTv = (TextView)dialog.findViewById(R.id.delete_code_tv);
        TextView titleTv = (TextView)dialog.findViewById(R.id.dialog_title);

        TextView agree = (TextView)dialog.findViewById(R.id.adialog_ok_btn);

        agree.setText(btnOkText);
        // The only button is tagged true, so the callback always receives agree = true.
        agree.setTag(true);
        agree.setOnClickListener(this);

        contentTv.setText(content);
        titleTv.setText(title);

        return dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        aDialogListener.handleDialogCallback((Boolean) v.getTag());
    }

    public interface ADialogCallback {
        void handleDialogCallback(boolean agree);
    }
}
