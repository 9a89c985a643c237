/*
 * Login screen built on BaseActivity. If a logged-in user is already stored, it forwards straight
 * to MainActivity; otherwise it validates the email and password typed into LoginView and runs
 * LoginTask or ResetPasswordTask. Task results come back to handleLogin, handleRegister and
 * handleResetPassword, and each task is registered with addTaskForCallbackClearing so its listener
 * is dropped when the activity is destroyed. On a successful login, the token is cached and the
 * user is stored in the database before MainActivity starts. The LoginView listener is attached in
 * onResume, and it is removed in onDestroy together with the forgotten-password dialog listener.
 */
package com.talnolio.application.activity.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.talnolio.application.R;
import com.talnolio.application.activity.base.BaseActivity;
import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.dialog.ForgottenPassDialog;
import com.talnolio.application.entity.User;
import com.talnolio.application.network.apicall.LoginTask;
import com.talnolio.application.network.apicall.RegisterTask;
import com.talnolio.application.network.apicall.ResetPasswordTask;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.network.newapilib.lib.TokenCache;
import com.talnolio.application.util.ScreenSizer;
import com.talnolio.application.view.common.LoginView;

import java.util.Date;

import pl.tajchert.nammu.Nammu;

public class LoginActivity extends BaseActivity implements LoginView.LoginViewListener,
        ForgottenPassDialog.PasswordResetDialogListener, LoginTask.LoginListener, RegisterTask.RegisterListener, ResetPasswordTask.ResetPasswordListener, View.OnClickListener {
    LoginView loginView;
    LoginTask loginTask;
    View registerClick;
    ForgottenPassDialog forgotPasswordDialog;
    ResetPasswordTask resetPasswordTask;

    @Override
    protected String getScreenNameForAnalytics() {
        return "Login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.LoginAndRegisterTheme);
        setContentView(R.layout.activity_login);
        Log.i("DATE", new Date().toString());
        Log.i("DEVICE_BUILD_MODEL", Build.MODEL);
        loginView = (LoginView) findViewById(R.id.loginView1);
        registerClick = findViewById(R.id.register_click);
        registerClick.setOnClickListener(this);
        Nammu.init(this);
        ScreenSizer.saveScreenSize(this);
        /**
         * Since we have logged user:
         * finish this, without saving this activity in activity backstack
         */
        if(DatabaseHelper.getInstance(this).readLoggedInUser() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * User clicked login button - with common username/password
     */
    @Override
    public void handleLoginTry(String email, String pass) {
        // Each empty field shows its error and clears its flag, and each non-empty field clears
        // its old error with an empty string. For example, email "" with password "x" shows the
        // email error, clears the password error and starts no task.
        boolean emailCheck = true, passCheck = true;
        if(email.equals("")) {
            loginView.passEmailError(getString(R.string.please_enter_your_email_address));
            emailCheck = false;
        }
        if(pass.equals("")) {
            loginView.passPasswordError(getString(R.string.please_enter_a_pass));
            passCheck = false;
        }
        if(emailCheck)
            loginView.passEmailError("");
        if(passCheck)
            loginView.passPasswordError("");

        // An entry without '@' gets a fixed domain appended, so a bare user name such as "sam" is
        // sent as a full address; an empty email is also extended, but the check below stops it.
        if(!email.contains("@"))
            email += "@kwindoo.com";

        // The task only runs when both fields were non-empty.
        if(emailCheck && passCheck) {
            loginTask = new LoginTask(this, this, email, pass);
            addTaskForCallbackClearing(loginTask);
            loginTask.execute();
        }
    }

    /**
     * Login Task callback
     */
    @Override
    public void handleLogin(String errorMessage, User user, String token) {
        // A null error message means success; the token is cached and the user stored before
        // MainActivity opens, so a later launch takes the logged-in path in onCreate.
        if (errorMessage == null) {
            TokenCache.saveToken(this, token);
            DatabaseHelper.getInstance(this).insertLoggedInUser(user);
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            // Login errors are shown under the email field, not in a dialog.
            loginView.passEmailError(errorMessage);
        }
    }

    /**
     * Register Task callback
     */
    @Override
    public void handleRegister(String errorMsg, String email, String password) {
        if(errorMsg == null) {
            // After a successful registration, the user is logged in at once with the same
            // credentials.
            loginTask = new LoginTask(this, this, email, password);
            addTaskForCallbackClearing(loginTask);
            loginTask.execute();
        } else {
            DialogHelper.showError(this, errorMsg);
        }
    }

    /**
     * User clicked forgotten pass
     */
    @Override
    public void handleForgottenPasswordTry(String email) {
        forgotPasswordDialog = new ForgottenPassDialog(this);
        forgotPasswordDialog.addPasswordResetDialog(this);
        forgotPasswordDialog.show();
    }

    @Override
    public void handlePasswordResetRequest(boolean positiveAnswer, String email) {
        if(positiveAnswer){
            // A negative answer does nothing. An empty address shows one message, an address
            // matching the platform email pattern starts the reset task, and anything else shows
            // the wrong-address message.
            if(email.length() == 0){
                DialogHelper.showInfo(this, getString(R.string.EmailIsMIssing));
            }
            else if(Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                resetPasswordTask = new ResetPasswordTask(this, this, email);
                addTaskForCallbackClearing(resetPasswordTask);
                resetPasswordTask.execute();
            }
            else{
                DialogHelper.showInfo(this, getString(R.string.EmailIsWrong));
            }
        }
    }

    @Override
    public void handleResetPassword(String errorMessage) {
        if (errorMessage == null) {
            DialogHelper.showInfo(this, getString(R.string.pass_reset_info));
        }
        else{
            DialogHelper.showError(this, errorMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on every resume but removed only in onDestroy.
        loginView.addUserActionListener(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(loginView != null)
            loginView.removeUserActionListener();
        if(forgotPasswordDialog != null)
            forgotPasswordDialog.removePasswordResetDialog();
    }

    @Override
    public void onClick(View v) {
        // registerClick is the only view with this listener, so any other view is ignored.
        if(registerClick.equals(v)){
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            // Login is finished when moving to registration, so it is not kept in the back stack.
            finish();
        }
    }
}
