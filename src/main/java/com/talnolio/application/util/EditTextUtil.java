/*
 * Returns an EditText's current contents as a plain String.
 */
package com.talnolio.application.util;

import android.widget.EditText;

public class EditTextUtil {

    public static String getText(EditText editText) {
        return editText.getText().toString();
    }
}
