/*
 * Presents one Group as a selectable row whose checked state lives in the checked field.
 * setChecked and toggle both update the field and then call refreshView, which mirrors it onto the
 * radio button and the row background.
 */
package com.talnolio.application.view.listitems;

import android.content.Context;
import android.graphics.Color;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.entity.Group;

public class ListItemGroupView extends LinearLayout implements Checkable {
    TextView groupNameTv;
    RadioButton groupRb;
    boolean checked;

    public ListItemGroupView(Context context, Group group) {
        super(context);
        inflate(getContext(), R.layout.group_list_item, this);
        groupRb = (RadioButton) findViewById(R.id.group_rb);
        // The radio button is not clickable, so it only displays the state set through the
        // Checkable methods and never changes it on touch.
        groupRb.setClickable(false);
        groupNameTv = (TextView) findViewById(R.id.group_name_tv);
        groupNameTv.setText(group.getName());
    }

    private void refreshView() {
        groupRb.setChecked(checked);
        if (checked) {
            setBackgroundColor(Color.parseColor("#eeeeef"));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshView();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;
        refreshView();
    }
}
