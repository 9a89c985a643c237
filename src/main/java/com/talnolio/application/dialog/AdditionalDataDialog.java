/*
 * Edits five boat details, prefilled from a User, and returns the edited values to a listener
 * together with whether OK or cancel was pressed. The constructor fills the fields; onClick
 * dismisses and reads them back.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.talnolio.application.R;
import com.talnolio.application.entity.User;
import com.talnolio.application.util.EditTextUtil;

public class AdditionalDataDialog extends Dialog implements View.OnClickListener {

    EditText sailNoEdit,handyCapEdit,ownerEdit,homeportEdit,regNumberEdit;
    private AdditionalDataListener additionalDataListener;

    public void addAdditionalDataListener(AdditionalDataListener l) {
        additionalDataListener = l;
    }

    public void removeAdditionalDataListener() {
        additionalDataListener = null;
    }

    /**
     * u must not be null, as its five getters are called directly to prefill the fields.
     */
    public AdditionalDataDialog(Context context,User u) {
        super(context);
        // Not cancelable, so only the two buttons close it and reach the listener.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_additional_data);
        sailNoEdit = (EditText)findViewById(R.id.sailo_no_edit);
        handyCapEdit = (EditText)findViewById(R.id.handycap_edit);
        ownerEdit = (EditText)findViewById(R.id.owner_edit);
        homeportEdit = (EditText)findViewById(R.id.homeport_edit);
        regNumberEdit = (EditText)findViewById(R.id.reg_number_edit);

        sailNoEdit.setText(u.getSailNumber());
        handyCapEdit.setText(u.getHandycap());
        ownerEdit.setText(u.getOwner());
        homeportEdit.setText(u.getHomePort());
        regNumberEdit.setText(u.getRegistryNumber());

        View agree = findViewById(R.id.adialog_ok_btn);
        View disagree = findViewById(R.id.new_content4);

        // Tags tell the buttons apart in onClick: true for OK, false for cancel.
        agree.setTag(true);
        disagree.setTag(false);

        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        dismiss();
        if (additionalDataListener != null) {
            // Values are passed in the order sail number, handicap, owner, home port, registry
            // number, and are sent on cancel too, so listeners must check agree before using them.
            additionalDataListener.handleAdditionalDataUpdateRequest((Boolean) v.getTag(), EditTextUtil.getText(sailNoEdit),
                        EditTextUtil.getText(handyCapEdit),
                        EditTextUtil.getText(ownerEdit),
                        EditTextUtil.getText(homeportEdit),
                        EditTextUtil.getText(regNumberEdit));
        }
    }

    public interface AdditionalDataListener {
        void handleAdditionalDataUpdateRequest(boolean agree,String sailNo,String handycap,String owner,String homeport, String registryNumber);
    }
}
