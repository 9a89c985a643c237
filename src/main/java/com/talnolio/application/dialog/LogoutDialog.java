/*
 * Builds a one-button, non-cancelable alert and reports the press to a listener; same flow as
 * ADialogBuilder but with the dialog_alert layout and no custom button text.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnolio.application.R;

public class LogoutDialog implements View.OnClickListener {


    private LogoutDialogCallback logoutDialogListener;
    private Dialog dialog;

    public void addLogoutDialogListener(LogoutDialogCallback l) {
        this.logoutDialogListener = l;
    }

    public void removeLogoutDialogListener() {
        logoutDialogListener = null;
    }

    /**
     * Each call stores the new dialog in the field onClick dismisses; the caller shows the
     * returned dialog.
     */
    public Dialog build(Context ctx, String title, String content) {

        dialog = new Dialog(ctx);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_alert);

        TextView contentTv = (TextView)dialog.findViewById(R.id.delete_code_tv);
        TextView titleTv = (TextView)dialog.findViewById(R.id.dialog_title);

        View agree = dialog.findViewById(R.id.adialog_ok_btn);

        agree.setTag(true);
        agree.setOnClickListener(this);
        contentTv.setText(content);
        titleTv.setText(title);


        return dialog;
    }

    @Override
    public void onClick(View v) {

        // A listener must be added before the press, since it is called without a null check; it
        // always receives true, the only tag set.
        dialog.dismiss();
        logoutDialogListener.handleDialogCallback((Boolean) v.getTag());
    }

    public interface LogoutDialogCallback {
        void handleDialogCallback(boolean agree);
    }
}
