/*
 * Screen for creating an account. The RegisterView reports a submit through handleRegisterTry,
 * which checks the four fields and shows or clears an error for each one. Only when all four pass
 * does it start a RegisterTask. A successful registration callback leads straight into a LoginTask
 * with the same email and password. A successful login stores the token, records the user in the
 * local database and replaces this screen with MainActivity. Back navigation, from the key or the
 * toolbar arrow, always ends on LoginActivity.
 */
package com.talnolio.application.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;

import com.talnolio.application.R;
import com.talnolio.application.activity.base.BaseActivity;
import com.talnolio.application.constants.URLS;
import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.entity.User;
import com.talnolio.application.network.apicall.LoginTask;
import com.talnolio.application.network.apicall.RegisterTask;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.network.newapilib.lib.TokenCache;
import com.talnolio.application.view.common.RegisterView;

public class RegisterActivity extends BaseActivity implements RegisterView.RegisterViewListener,RegisterTask.RegisterListener,LoginTask.LoginListener,View.OnClickListener {


    RegisterTask registerTask;
    LoginTask loginTask;
    RegisterView registerView;
    Toolbar toolbar;
    View termsClick;
    View privacyClick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it; setting
        // it afterwards would not restyle views that already exist.
        setTheme(R.style.LoginAndRegisterTheme);
        setContentView(R.layout.activity_register);
        registerView = (RegisterView) findViewById(R.id.reg_view);
        termsClick=findViewById(R.id.terms_and_eula_clicker);
        termsClick.setOnClickListener(this);
        privacyClick=findViewById(R.id.privacy_policy_clicker);
        privacyClick.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setElevation exists only from API 21, so on older devices the toolbar stays flat instead
        // of crashing.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(12f);

        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.register_account));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }


    @Override
    protected String getScreenNameForAnalytics() {
        return "Register";
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerView.addUserActionListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerView.removeUserActionListener();
    }



    @Override
    public void handleRegisterTry(String email, String pass,String firstName, String lastName) {
        // Each flag starts true and is turned off by a failed check. The flags later decide which
        // error labels get cleared and whether the request is sent.
        boolean isEmailSeemOK=true;
        boolean isPassSeemOK=true;
        boolean isFirstNameSeemOK=true;
        boolean isLastNameSeemOK=true;

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            registerView.passEmailError(getString(R.string.please_enter_a_valid_email_address));
            isEmailSeemOK=false;
        }
        // This runs after the pattern check on purpose. An empty email fails both checks, so this
        // message overwrites the "valid email" one.
        if(email.equals("")){
            registerView.passEmailError(getString(R.string.please_enter_your_email_address));
            isEmailSeemOK=false;
        }
        // The password and the names are only checked for emptiness: no length rule applies, and a
        // name of a single space passes.
        if(pass.equals("")){
            registerView.passPasswordError(getString(R.string.please_enter_a_pass));
            isPassSeemOK=false;
        }
        if(firstName.equals("")){
            registerView.passFirstNameError(getString(R.string.please_enter_your_name));
            isFirstNameSeemOK=false;
        }
        if(lastName.equals("")){
            registerView.passLastNameError(getString(R.string.please_enter_your_name));
            isLastNameSeemOK=false;
        }

        // Fields that passed get an empty message, which replaces any error an earlier attempt
        // set. For example, fixing only the email clears its label while the password error stays.
        if(isEmailSeemOK) {
            registerView.passEmailError("");
        }
        if(isPassSeemOK) {
            registerView.passPasswordError("");
        }
        if(isFirstNameSeemOK){
            registerView.passFirstNameError("");
        }
        if(isLastNameSeemOK){
            registerView.passLastNameError("");
        }

        // A network request starts only when all four checks pass. The task is handed to
        // addTaskForCallbackClearing before it runs.
        if(isEmailSeemOK && isPassSeemOK && isFirstNameSeemOK && isLastNameSeemOK ){
            registerTask = new RegisterTask(this,this,email,pass,firstName,lastName);
            addTaskForCallbackClearing(registerTask);
            registerTask.execute();

        }

    }

    @Override
    public void handleRegister(String errorMessage, String email, String password) {


        // A null errorMessage means registration succeeded. The same credentials are then used to
        // log in, so the user never types them again.
        if(errorMessage==null)
        {
            loginTask = new LoginTask(this,this,email,password);
            addTaskForCallbackClearing(loginTask);
            loginTask.execute();
        }else
        {
            // Any server error is shown under the email field, whichever field it concerns.
            registerView.passEmailError(errorMessage);
        }
    }

    @Override
    public void handleLogin(String errorMessage, User user, String token) {

        // On success the token and user are stored before MainActivity starts. finish() then
        // removes this screen so Back cannot return to it. A login error appears as a dialog,
        // unlike registration errors, which appear inline.
        if(errorMessage==null){
            TokenCache.saveToken(this,token);
            DatabaseHelper dh = DatabaseHelper.getInstance(this);

            dh.insertLoggedInUser(user);

            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();

        }else {
            DialogHelper.showError(this,errorMessage);
        }



    }

    @Override
    public void onBackPressed() {
       // After the default back handling, LoginActivity is started explicitly and this screen is
       // finished. Back therefore lands on login whatever sits beneath in the stack.
       super.onBackPressed();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();

    }


    private void openBrowser(String slug){
        // The slug is appended with no separator. For example, "privacy-policy" gives
        // CONTENT_URL() + "privacy-policy?app=1", so any slash must come from CONTENT_URL().
        String url=URLS.CONTENT_URL()+slug+"?app=1";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by reference against the two stored clickers; any other view is
        // ignored.
        if(v.equals(termsClick)){
          openBrowser("terms-and-conditions");
        }else if(v.equals(privacyClick)){
            openBrowser("privacy-policy");
        }

    }
}
