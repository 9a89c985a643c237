/*
 * Asks for a new first and last name and passes them, with whether OK or cancel was pressed, to a
 * listener. The fields start empty and Back does not close the dialog, so the two buttons are the
 * exits.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.talnolio.application.R;
import com.talnolio.application.util.EditTextUtil;

public class ChangeNameDialog extends Dialog implements View.OnClickListener {

    EditText currentFirstNameEdit,currentLastNameEdit;
    private ChangeNameListener changeNameListener;

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void addChangeNameDialogListener(ChangeNameListener changePasswordDialogListener) {
        this.changeNameListener = changePasswordDialogListener;
    }

    public void removeChangeNameDialogListener() {
        changeNameListener = null;
    }


    public ChangeNameDialog(Context ctx) {

        super(ctx);
        setCancelable(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_name);

        currentFirstNameEdit = (EditText)findViewById(R.id.current_first_name_edit);
        currentLastNameEdit = (EditText)findViewById(R.id.current_last_name_edit);

        View agree = findViewById(R.id.adialog_ok_btn);
        View disagree = findViewById(R.id.new_content4);

        agree.setTag(true);
        disagree.setTag(false);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports the button's tag and both names; names are passed even on
        // cancel, and nothing happens beyond dismissal when no listener is set.
        dismiss();
        if (changeNameListener != null) {
            changeNameListener.handleNameChangeCallback((Boolean) v.getTag(),
                    EditTextUtil.getText(currentFirstNameEdit),
                    EditTextUtil.getText(currentLastNameEdit));
        }
    }

    public interface ChangeNameListener {
        void handleNameChangeCallback(boolean agree,String firstName,String lastName);
    }
}
