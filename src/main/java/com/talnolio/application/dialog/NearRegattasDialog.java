/*
 * Lists nearby regattas with their running groups and lets the user check one group before
 * pressing Start. drawView adds a header row per regatta followed by a clickable row per group
 * tagged with its Group; onClick keeps at most one group row checked, enables Start only while the
 * clicked row is checked, and on Start passes the selected group and its parent regatta to the
 * listener.
 */
package com.talnolio.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.talnolio.application.R;
import com.talnolio.application.entity.Group;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.view.listitems.ListItemGroupView;
import com.talnolio.application.view.listitems.ListItemRegattaView;

import java.util.List;

public class NearRegattasDialog extends Dialog implements View.OnClickListener {

    RadioGroup radioGroup;
    Button startBtn,cancelBtn;
    RegattaChosenCallback regattaChosenCallback;
    Group selectedGroup;

    public void addListener(RegattaChosenCallback l) {
        this.regattaChosenCallback = l;
    }

    public void removeListener() {
        regattaChosenCallback = null;
    }

    /**
     * Left cancelable, so Back closes it without calling the listener; Start begins disabled so it
     * cannot fire before a group is chosen.
     */
    public NearRegattasDialog(Context ctx, List<Regatta> nearbyRegattasList) {
        super(ctx);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_near_regattas);

        radioGroup = (RadioGroup)findViewById(R.id.nearby_groups_container);
        startBtn = (Button)findViewById(R.id.dialog_start_tracking_btn);
        cancelBtn = (Button)findViewById(R.id.dialog_cancel_join_btn);

        startBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setStartBtnEnabled(false);
        drawView(nearbyRegattasList);
    }

    private void setStartBtnEnabled(boolean enabled) {
        startBtn.setEnabled(enabled);
        if (enabled){
            startBtn.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_light));
        }else{
            startBtn.setTextColor(ContextCompat.getColor(getContext(),R.color.gray));
        }
    }

    /**
     * Children follow the list order: for regattas A and B with groups a1, a2 and b1 the container
     * holds A, a1, a2, B, b1. Only group rows get this dialog as click listener and a Group tag.
     */
    private void drawView(List<Regatta> nearbyRegattasList) {
         for (Regatta r : nearbyRegattasList){
          radioGroup.addView(new ListItemRegattaView(getContext(),r));
          for (Group g : r.getRunningGroups()) {

              RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              ListItemGroupView listItemGroupView = new ListItemGroupView(getContext(),g);
              listItemGroupView.setLayoutParams(lp);
              listItemGroupView.setOnClickListener(this);
              listItemGroupView.setTag(g);

              radioGroup.addView(listItemGroupView);

          }
         }
    }

    @Override
    public void onClick(View v) {

        if (v.equals(startBtn)){
           // selectedGroup is non-null here because Start is enabled only after a group row is
           // clicked.
           if (regattaChosenCallback != null) regattaChosenCallback.handleRegattaChosen(selectedGroup,selectedGroup.getParentRegatta());
            dismiss();
        }

        // Start is neither cancelBtn nor a group row, so after Start neither branch below runs.
        if (v.equals(cancelBtn)){
            dismiss();
        }
        else if (v instanceof ListItemGroupView) {

            ListItemGroupView listItemGroupViewChecked = ((ListItemGroupView)v);
            listItemGroupViewChecked.toggle();
            // A second click unchecks the row, and Start is then disabled again.
            setStartBtnEnabled(listItemGroupViewChecked.isChecked());
            // The tag is stored even when the click unchecked the row; Start is then disabled, so
            // that selection is not used.
            selectedGroup = (Group)listItemGroupViewChecked.getTag();

            // Only one group may be checked at a time.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View iteratee = radioGroup.getChildAt(i);
                if (iteratee instanceof ListItemGroupView) {
                    ListItemGroupView listItemGroupView = (ListItemGroupView) radioGroup.getChildAt(i);
                    if (listItemGroupViewChecked == listItemGroupView){
                        continue;
                    }else{
                        listItemGroupView.setChecked(false);
                    }
                }
            }
        }
    }

    public interface RegattaChosenCallback {
        void handleRegattaChosen(Group g,Regatta r);
    }
}
