/*
 * Lets the user pick a hull type and boat name, prefilled from a User, and reports them with the
 * OK or cancel choice to a listener. The type is shown through two radio buttons and turned back
 * into a string in onClick.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talnolio.application.R;
import com.talnolio.application.entity.User;
import com.talnolio.application.util.EditTextUtil;

public class BoatDataDialog extends Dialog implements View.OnClickListener {

    RadioButton catamaranRb, monohullRb;
    EditText boatEdit;
    private BoatDataListener boatDataListener;

    public void addBoatDataListener(BoatDataListener l) {
        boatDataListener = l;
    }

    public void removeBoatDataListener() {
        boatDataListener = null;
    }

    public BoatDataDialog(Context context, User u) {
        super(context);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_boat_data);

        catamaranRb = (RadioButton) findViewById(R.id.catamaran_rb);
        monohullRb = (RadioButton) findViewById(R.id.monohull_rb);
        boatEdit = (EditText) findViewById(R.id.boat_edit);

        boatEdit.setText(u.getBoat());
        // Preselects the hull: "monohull" checks monohull, any other non-null type checks
        // catamaran, and null leaves both unchecked.
        if (u.getType() != null) {
            if (u.getType().equals("monohull")) {
                monohullRb.setChecked(true);
            }else{
                catamaranRb.setChecked(true);
            }
        }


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
        if (boatDataListener != null) {

            // Only catamaran is tested, so if neither button is checked, as after a null type, the
            // reported type is "monohull".
            String shipType;
            if (catamaranRb.isChecked()) {
                shipType = "catamaran";
            } else {
                shipType = "monohull";
            }

            // shipName is the edited boat name; all values are sent even when cancel was pressed.
            boatDataListener.handleBoatData((Boolean) v.getTag(), shipType, EditTextUtil.getText(boatEdit));
        }
    }

    public interface BoatDataListener {
        void handleBoatData(boolean agree, String type, String shipName);
    }
}
