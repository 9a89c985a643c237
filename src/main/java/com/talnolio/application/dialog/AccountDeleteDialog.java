/*
 * Confirmation dialog for account deletion that collects a password and hands the choice and the
 * typed password to a listener. Both buttons share one click handler and are told apart only by
 * the Boolean tag set in the constructor.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.util.EditTextUtil;

public class AccountDeleteDialog extends Dialog implements View.OnClickListener {

    EditText passEdit;
    private DeleteDialogListener deleteDialogListener;

    public void addDeleteDialogListener(DeleteDialogListener deleteDialogListener) {
        this.deleteDialogListener = deleteDialogListener;
    }

    public void removeDeleteDialogListener() {
        this.deleteDialogListener = null;
    }

    public AccountDeleteDialog(Context context) {

        super(context);
        // Not cancelable, so Back and outside taps do not close it; the two buttons are the way
        // out.
        setCancelable(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_account);
        passEdit = (EditText)findViewById(R.id.delete_pass_edit);
        TextView titleTv = (TextView)findViewById(R.id.dialog_title);

        titleTv.setText(getContext().getString(R.string.delete_account_title));

        View agree = findViewById(R.id.adialog_ok_btn);
        View disagree = findViewById(R.id.new_content4);

        agree.setTag(true);
        disagree.setTag(false);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Dismisses before notifying, and the password is read and passed even when the cancel
        // button (tag false) was pressed; with no listener the press only closes the dialog.
        dismiss();
        if (deleteDialogListener != null) {
            deleteDialogListener.handleDeleteDialog((Boolean) v.getTag(), EditTextUtil.getText(passEdit));
        }
    }

    public interface DeleteDialogListener {
        void handleDeleteDialog(boolean agree, String password);
    }
}
