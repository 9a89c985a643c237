/*
 * Collects the current password and a new password typed twice, and hands all three with the OK or
 * cancel choice to a listener. The dialog does not compare or validate the three values; they are
 * passed as read from the fields.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.talnolio.application.R;
import com.talnolio.application.util.EditTextUtil;

public class ChangePassDialog extends Dialog implements View.OnClickListener {

    EditText currentPassEdit;
    EditText newPassEdit;
    EditText newPassAgainEdit;


    private ChangePassDialogListener changePassCallback;

    public void addChangePasswordCallback(ChangePassDialogListener changePasswordDialogListener) {
        this.changePassCallback = changePasswordDialogListener;
    }

    public void removeChangePasswordCallback() {
        changePassCallback = null;
    }

    public ChangePassDialog(Context ctx) {

        super(ctx);
        // Not cancelable, so Back and outside taps leave it open; the buttons are the only exits.
        setCancelable(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);


        currentPassEdit = (EditText)findViewById(R.id.curent_pass_edit);
        newPassEdit = (EditText)findViewById(R.id.new_pass_edit);
        newPassAgainEdit = (EditText)findViewById(R.id.new_pass_again_edit);


        View agree = findViewById(R.id.adialog_ok_btn);
        View disagree = findViewById(R.id.new_content4);

        // OK is tagged true and cancel false; onClick forwards the tag as the agree flag.
        agree.setTag(true);
        disagree.setTag(false);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (changePassCallback != null) {
            // Argument order is current, new, then repeated new password; all three are sent even
            // when cancel was pressed.
            changePassCallback.handleChangePasswordCallback((Boolean) v.getTag(),
                                                            EditTextUtil.getText(currentPassEdit),
                                                            EditTextUtil.getText(newPassEdit),
                                                            EditTextUtil.getText(newPassAgainEdit));
        }
    }

    public interface ChangePassDialogListener {
        void handleChangePasswordCallback(boolean agree,String currentPass, String newPass, String newPassAgain);
    }
}
