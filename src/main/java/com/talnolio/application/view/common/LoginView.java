/*
 * Login form that inflates its layout, reads the email and password, and forwards user actions to
 * a single LoginViewListener. A click on the log-in button or Enter in the password field calls
 * handleLoginTry. A click on the forgot-password view calls handleForgottenPasswordTry with the
 * email text. Validation results come back through passEmailError and passPasswordError, which set
 * the error text on the matching TextInputLayout.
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

public class LoginView extends LinearLayout implements View.OnClickListener {

    EditText loginEmailEdit;
    EditText loginPassEdit;
    TextInputLayout passwordTextInputLayout;
    TextInputLayout loginTextInputLayout;
    View forgotPasswordClicker;
    Button logInBtn;

    /**
     * Holds at most one listener, and addUserActionListener replaces any earlier one. It must be
     * set before the user can click or press Enter, because tryLogin and tryForgottenPassword call
     * it without a null check.
     */
    private LoginViewListener loginViewListener;

    public void addUserActionListener(LoginViewListener listener) {
        this.loginViewListener = listener;
    }

    public void removeUserActionListener() {
        loginViewListener = null;
    }


    /**
     * Every constructor ends in initLayout, so the child views exist whichever constructor is
     * used.
     */
    public LoginView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initLayout();
    }

    public LoginView(Context context, AttributeSet attr) {
        super(context, attr);
        initLayout();
    }

    public LoginView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * The message is shown under the email field; passing null clears it, as
     * TextInputLayout.setError does.
     */
    public void passEmailError(String msg) {
        loginTextInputLayout.setError(msg);
    }

    public void passPasswordError(String msg) {
        passwordTextInputLayout.setError(msg);
    }

    private void initLayout() {
        inflate(getContext(), R.layout.view_login, this);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.passInputLayout);
        loginTextInputLayout = (TextInputLayout) findViewById(R.id.loginInputLayout);
        forgotPasswordClicker = findViewById(R.id.login_clicker);
        loginEmailEdit = (EditText) findViewById(R.id.login_email_edit);
        loginPassEdit = (EditText) findViewById(R.id.login_pass_edit);
        logInBtn = (Button) findViewById(R.id.log_in_btn);

        // listeners are only attached outside the layout editor
        if (!isInEditMode()) {
            forgotPasswordClicker.setOnClickListener(this);
            logInBtn.setOnClickListener(this);

            loginPassEdit.setOnKeyListener(new OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Only the key-down event of Enter triggers a login, so one press fires once.
                    // Returning true consumes the event, while other keys return false and are
                    // handled normally.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        tryLogin();
                        return true;
                    }
                    return false;
                }});
        }
    }

    private void tryLogin() {
        loginViewListener.handleLoginTry(EditTextUtil.getText(loginEmailEdit), EditTextUtil.getText(loginPassEdit));
    }

    private void tryForgottenPassword() {
        // This reads the raw field text directly and does not go through EditTextUtil.getText as tryLogin does.
        loginViewListener.handleForgottenPasswordTry(loginEmailEdit.getText().toString());
    }


    @Override
    public void onClick(View v) {
        // Views are compared by identity against the two children this class registered itself on.
        if (v.equals(logInBtn)) tryLogin();
        else
            if (v.equals(forgotPasswordClicker)) tryForgottenPassword();
    }


    public interface LoginViewListener {
        void handleLoginTry(final String email, final String pass);
        void handleForgottenPasswordTry(final String email);
    }
}
