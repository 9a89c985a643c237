package com.talnolio.application.util;

import android.widget.EditText;

public class E {

    /**
     * Returns the field's current text; editText must not be null.
     */
    public static String g(EditText editText) {
        return editText.getText().toString();
    }
}
