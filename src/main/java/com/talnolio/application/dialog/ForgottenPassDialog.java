/*
 * Asks for an email address to reset a password and passes it, with the OK or cancel choice, to a
 * listener. Both buttons dismiss the dialog before the listener runs.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.talnolio.application.R;
import com.talnolio.application.util.EditTextUtil;

public class ForgottenPassDialog extends Dialog implements View.OnClickListener {

    EditText emailEdit;
    private PasswordResetDialogListener passResetListener;


    /**
     * Registers the reset listener; only one is kept, and removePasswordResetDialog clears it.
     */
    public void addPasswordResetDialog(PasswordResetDialogListener changePasswordDialogListener) {
        this.passResetListener = changePasswordDialogListener;
    }

    public void removePasswordResetDialog() {
        passResetListener = null;
    }

    public ForgottenPassDialog(Context ctx) {

        super(ctx);
        // Not cancelable, so Back leaves it open.
        setCancelable(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_request_password);


        emailEdit = (EditText)findViewById(R.id.forgotten_email_edit);


        View agree = findViewById(R.id.adialog_ok_btn);
        View disagree = findViewById(R.id.new_content4);

        agree.setTag(true);
        disagree.setTag(false);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The email text is sent even on cancel and is not checked here, so listeners should test
        // agree first.
        if (passResetListener != null) {
            passResetListener.handlePasswordResetRequest((Boolean) v.getTag(),
                    EditTextUtil.getText(emailEdit));
        }
    }

    public interface PasswordResetDialogListener {
        void handlePasswordResetRequest(boolean agree,String email);
    }
}
