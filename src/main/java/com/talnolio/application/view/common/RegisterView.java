/*
 * Registration form that collects the email, password, first name and last name and hands all four
 * to a single RegisterViewListener. A click on the register button or Enter in the last-name field
 * triggers the hand-off. Each field's validation message comes back through its own pass...Error
 * method, which sets it on the matching TextInputLayout.
 */
package com.talnolio.application.view.common;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnolio.application.R;
import com.talnolio.application.util.EditTextUtil;

public class RegisterView extends LinearLayout implements View.OnClickListener {

    EditText registerEmailEdit;
    EditText registerPassEdit;

    EditText registerFirstNameEdit;
    EditText registerLastNameEdit;
    TextInputLayout emailTextInputLayout;
    TextInputLayout passwordTextInputLayout;
    TextInputLayout firstNameTextInputLayout;
    TextInputLayout lastNameTextInputLayout;
    Button registerBtn;

    /**
     * Replaced by each addUserActionListener call. tryRegister calls it without a null check, so
     * it has to be set before the form is used.
     */
    private RegisterViewListener registerViewListener;

    public void addUserActionListener(RegisterViewListener listener) {
        this.registerViewListener = listener;
    }

    public void removeUserActionListener() {
        registerViewListener = null;
    }


    /**
     * All three constructors run initLayout, so the fields and input layouts are found right after
     * construction.
     */
    public RegisterView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initLayout();
    }

    public RegisterView(Context context, AttributeSet attr) {
        super(context, attr);
        initLayout();
    }

    public RegisterView(Context context) {
        super(context);
        initLayout();
    }

    public void passEmailError(String msg) {
        emailTextInputLayout.setError(msg);
    }

    public void passPasswordError(String msg) {
        passwordTextInputLayout.setError(msg);
    }

    /**
     * First-name and last-name errors go to their own TextInputLayouts, so several fields can show
     * messages at once.
     */
    public void passFirstNameError(String msg) {
        firstNameTextInputLayout.setError(msg);
    }
    public void passLastNameError(String msg) {
        lastNameTextInputLayout.setError(msg);
    }

    private void initLayout() {
        inflate(getContext(), R.layout.view_register, this);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.registerPassInputLayout);
        emailTextInputLayout = (TextInputLayout) findViewById(R.id.registerEmailInputLayout);
        firstNameTextInputLayout = (TextInputLayout) findViewById(R.id.registerFirstNameInputLayout);
        lastNameTextInputLayout = (TextInputLayout) findViewById(R.id.registerLastNameInputLayout);
        registerEmailEdit = (EditText) findViewById(R.id.register_email_edit);
        registerPassEdit = (EditText) findViewById(R.id.register_pass_edit);
        registerFirstNameEdit = (EditText) findViewById(R.id.register_firstName_edit);
        registerLastNameEdit = (EditText) findViewById(R.id.register_lastName_edit);
        registerBtn = (Button) findViewById(R.id.reg_in_btn);

        // listeners are only attached outside the layout editor
        if (!isInEditMode()) {
            registerBtn.setOnClickListener(this);

            // Enter is watched only on the last-name field. Its key-down triggers registration and
            // is consumed, while other events pass through with false.
            registerLastNameEdit.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        tryRegister();
                        return true;
                    }
                    return false;
                }});
        }
    }

    private void tryRegister() {
        // Each field is read through EditTextUtil.getText and passed in the order email, password,
        // first name, last name, which matches the parameters of handleRegisterTry.
        registerViewListener.handleRegisterTry(EditTextUtil.getText(registerEmailEdit), EditTextUtil.getText(registerPassEdit), EditTextUtil.getText(registerFirstNameEdit), EditTextUtil.getText(registerLastNameEdit));
    }


    @Override
    public void onClick(View v) {
        // Only the register button is registered with this listener, so any other view is ignored.
        if (v.equals(registerBtn)) tryRegister();
    }


    public interface RegisterViewListener {
        void handleRegisterTry(final String email, final String pass, final String firstName, final String lastName);
    }
}
