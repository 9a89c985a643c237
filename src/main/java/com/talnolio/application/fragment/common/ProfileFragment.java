/*
 * Profile and settings screen for the logged-in user. Views are bound in onCreateView and wired in
 * onViewCreated, where the stored user fills in the name, email, picture and unit radio buttons.
 * Clicks either open dialogs or start network tasks, and the fragment listens to both, so a
 * dialog's answer starts a task and the task's result updates the local database and views. Each
 * edit reads the user fresh from DatabaseHelper, changes some fields and sends it through
 * UpdateProfileTask. Logout and account deletion clear the stored token and user.
 */
package com.talnolio.application.fragment.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnolio.application.R;
import com.talnolio.application.activity.common.CMSActivity;
import com.talnolio.application.activity.common.LoginActivity;
import com.talnolio.application.constants.URLS;
import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.dialog.AccountDeleteDialog;
import com.talnolio.application.dialog.AdditionalDataDialog;
import com.talnolio.application.dialog.BoatDataDialog;
import com.talnolio.application.dialog.ChangeNameDialog;
import com.talnolio.application.dialog.ChangePassDialog;
import com.talnolio.application.dialog.LogoutDialog;
import com.talnolio.application.entity.User;
import com.talnolio.application.fragment.base.BaseFragment;
import com.talnolio.application.network.apicall.ChangePasswordTask;
import com.talnolio.application.network.apicall.DeleteUserTask;
import com.talnolio.application.network.apicall.LogoutTask;
import com.talnolio.application.network.apicall.UpdateProfileTask;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.network.newapilib.lib.TokenCache;
import com.talnolio.application.service.TrackingService;
import com.talnolio.application.service.TrackingServicePresenter;
import com.talnolio.application.util.ImageFetcher;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Implements every dialog, task and permission callback itself, so each dialog or task it creates
 * is given this as its listener.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener, ChangePassDialog.ChangePassDialogListener, LogoutDialog.LogoutDialogCallback, AccountDeleteDialog.DeleteDialogListener, CompoundButton.OnCheckedChangeListener, UpdateProfileTask.ProfileImageListener, ChangePasswordTask.ChangePasswordListener, LogoutTask.LogoutListener, PermissionCallback, DeleteUserTask.DeleteAccountListener, ChangeNameDialog.ChangeNameListener, AdditionalDataDialog.AdditionalDataListener, BoatDataDialog.BoatDataListener {

    /**
     * Bound in onCreateView and null before it runs.
     */
    View termsClick;
    View boatDataClick;
    View additionalDataClick;
    View privacyClick;
    View aboutClick;
    View passwordClickable;
    View deleteClick;
    View logoutClick;
    TextView versionTv;
    TextView profileNickTv;
    TextView profileEmailTv;
    CircleImageView profileIv;
    /**
     * These form two pairs: knots versus km/h for speed, and km versus miles for distance. Only
     * knotsRb and kmRb are read back when saving.
     */
    RadioButton knotsRb;
    RadioButton milesRb;
    RadioButton kmPerHourRb;
    RadioButton kmRb;

    /**
     * Each field holds the latest dialog or task of its kind; a new click replaces the reference,
     * so onDestroy detaches only the most recently opened dialogs.
     */
    ChangePassDialog changePassDialog;
    ChangePasswordTask changePasswordTask;
    LogoutDialog logoutDialog;
    LogoutTask logoutTask;
    AccountDeleteDialog accDeleteDialog;
    DeleteUserTask deleteUserTask;
    ChangeNameDialog changeNameDialog;
    UpdateProfileTask updateProfileTask;
    AdditionalDataDialog additionalDataDialog;
    BoatDataDialog boatDataDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called so BaseFragment creates sp; its return value is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        termsClick = rootView.findViewById(R.id.terms_tv);
        boatDataClick = rootView.findViewById(R.id.boat_name_tv);
        additionalDataClick = rootView.findViewById(R.id.additional_data_tv);
        privacyClick = rootView.findViewById(R.id.privacy_tv);
        aboutClick = rootView.findViewById(R.id.about_tv);
        passwordClickable = rootView.findViewById(R.id.profile_password_clickable);
        deleteClick = rootView.findViewById(R.id.delete_acc_clickable);
        logoutClick = rootView.findViewById(R.id.logout_clickable);
        knotsRb = (RadioButton) rootView.findViewById(R.id.knotsRb);
        milesRb = (RadioButton) rootView.findViewById(R.id.milesRb);
        kmPerHourRb = (RadioButton) rootView.findViewById(R.id.kmPerHourRb);
        kmRb = (RadioButton) rootView.findViewById(R.id.kmRb);

        versionTv = (TextView) rootView.findViewById(R.id.verTv);
        profileNickTv = (TextView) rootView.findViewById(R.id.profile_nick_tv);
        profileEmailTv = (TextView) rootView.findViewById(R.id.profile_email_tv);
        profileIv = (CircleImageView) rootView.findViewById(R.id.circleProfileImage);
        return rootView;
    }

    @Override
    protected String getScreenNameForAnalytics() {
        return "Profile";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached before the setChecked calls below, so loading the stored units
        // fires onCheckedChanged for each button whose state changes, which writes the user back.
        knotsRb.setOnCheckedChangeListener(this);
        milesRb.setOnCheckedChangeListener(this);
        kmPerHourRb.setOnCheckedChangeListener(this);
        kmRb.setOnCheckedChangeListener(this);
        profileIv.setOnClickListener(this);
        logoutClick.setOnClickListener(this);
        deleteClick.setOnClickListener(this);
        passwordClickable.setOnClickListener(this);
        termsClick.setOnClickListener(this);
        privacyClick.setOnClickListener(this);
        aboutClick.setOnClickListener(this);
        profileNickTv.setOnClickListener(this);
        boatDataClick.setOnClickListener(this);
        additionalDataClick.setOnClickListener(this);

        // A stored logged-in user must exist here, because its fields are read directly.
        User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();

        knotsRb.setChecked(user.isSpeedInKnots());
        // The opposite button of each pair is set from the negated flag, so each pair starts with
        // exactly one button checked.
        kmPerHourRb.setChecked(!user.isSpeedInKnots());
        kmRb.setChecked(user.isDistanceInKilometers());
        milesRb.setChecked(!user.isDistanceInKilometers());
        profileNickTv.setText(user.getFullName());
        profileEmailTv.setText(user.getUserEmail());

        ImageFetcher.loadProfilePic(getActivity(), user.getProfilePic(), profileIv);
        printVersion();

        getParentActivity().setTitle(getString(R.string.profile));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches listeners only from dialogs that were actually opened; the fields stay null if
        // the user never tapped the matching item.
        if (changeNameDialog != null) {
            changeNameDialog.removeChangeNameDialogListener();
        }
        if (accDeleteDialog != null) {
            accDeleteDialog.removeDeleteDialogListener();
        }
        if (changePassDialog != null) {
            changePassDialog.removeChangePasswordCallback();
        }
        if (logoutDialog != null) {
            logoutDialog.removeLogoutDialogListener();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to EasyImage, which reports through one of the three
        // callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source) {

                DialogHelper.showError(getActivity(), e.getMessage());
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {

                // Reads the user fresh so the upload carries the currently stored fields together
                // with the picked image file.
                User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();

                updateProfileTask = new UpdateProfileTask(getActivity(), ProfileFragment.this, imageFile, user);
                // Registered so BaseFragment.onDestroy detaches this fragment from the task.
                addTaskForCallbackClearing(updateProfileTask);

                updateProfileTask.execute();

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source) {
                // Remove the photo that was taken but then canceled
                File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                if (photoFile != null) photoFile.delete();
            }
        });
    }

    @Override
    public void permissionGranted() {
        Log.i("perm_is_granted", "yes, granted");
        // Reached when Nammu reports that the storage permission requested in onClick was granted;
        // the camera opens just as it would if the permission had already been held.
        EasyImage.openCamera(this);
    }

    @Override
    public void permissionRefused() {
        Log.i("perm_is_granted", "no, refused");
    }

    @Override
    public void onClick(View v) {

        // Tapping the photo requires WRITE_EXTERNAL_STORAGE before the camera opens. If it is
        // missing, Nammu asks for it and answers through permissionGranted or permissionRefused.
        if (v.equals(profileIv)) {
            // Nammu is initialised on every tap, before checkPermission is used.
            Nammu.init(getActivity());
            boolean storagePermissionGranted = Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermissionGranted) {
                EasyImage.openCamera(this);
            } else {
                Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
            }
        } else if (v.equals(passwordClickable)) {
            // A new dialog is created per tap; the field keeps only the latest one so onDestroy
            // can detach it.
            changePassDialog = new ChangePassDialog(getActivity());
            changePassDialog.addChangePasswordCallback(this);
            changePassDialog.show();
        } else if (v.equals(logoutClick)) {
            // Logout asks for no confirmation: the task starts right away and its result comes to
            // handleLogout.
            logoutTask = new LogoutTask(getActivity(), this);
            addTaskForCallbackClearing(logoutTask);
            logoutTask.execute();
        } else if (v.equals(deleteClick)) {
            accDeleteDialog = new AccountDeleteDialog(getActivity());
            accDeleteDialog.addDeleteDialogListener(this);
            accDeleteDialog.show();
        } else if (v.equals(termsClick)) {
            Intent intent = new Intent(getActivity(), CMSActivity.class);
            // The three content pages differ only in the slug extra passed to CMSActivity.
            intent.putExtra("slug", "terms-and-conditions");
            getActivity().startActivity(intent);
        } else if (v.equals(privacyClick)) {
            Intent intent = new Intent(getActivity(), CMSActivity.class);
            intent.putExtra("slug", "privacy-policy");
            getActivity().startActivity(intent);
        } else if (v.equals(aboutClick)) {
            Intent intent = new Intent(getActivity(), CMSActivity.class);
            intent.putExtra("slug", "faq");
            getActivity().startActivity(intent);
        } else if (v.equals(profileNickTv)) {
            changeNameDialog = new ChangeNameDialog(getActivity());
            changeNameDialog.addChangeNameDialogListener(this);
            changeNameDialog.show();
        } else if (v.equals(boatDataClick)) {
            // Reads the stored user at tap time and hands it to the dialog.
            User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
            boatDataDialog = new BoatDataDialog(getActivity(), user);
            boatDataDialog.addBoatDataListener(this);
            boatDataDialog.show();
        } else if (v.equals(additionalDataClick)) {
            User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
            additionalDataDialog = new AdditionalDataDialog(getActivity(), user);
            additionalDataDialog.addAdditionalDataListener(this);
            additionalDataDialog.show();
        }
    }


    @Override
    public void handleNameChangeCallback(boolean positiveAnswer, String currentFirstName, String currentLastName) {
        // Negative answers are ignored. The name is changed on a fresh copy of the stored user,
        // and the task is given null as the image argument. The local database is written only
        // after handleProfileUpdated reports success.
        if (positiveAnswer) {
            User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
            user.setFirstName(currentFirstName);
            user.setLastName(currentLastName);

            updateProfileTask = new UpdateProfileTask(getActivity(), ProfileFragment.this, null, user);
            addTaskForCallbackClearing(updateProfileTask);

            updateProfileTask.execute();
        }
    }

    @Override
    public void handlePasswordChanged(String errorMsg) {
        // A null message means the change succeeded; the user is then logged out through
        // LogoutTask, whose result goes to handleLogout.
        if (errorMsg == null) {
            logoutTask = new LogoutTask(getActivity(), this);
            addTaskForCallbackClearing(logoutTask);
            logoutTask.execute();
        } else {
            DialogHelper.showError(getActivity(), errorMsg);
        }
    }

    @Override
    public void handleChangePasswordCallback(boolean positiveAnswer, String currentPassword, String newPassword, String newPasswordAgain) {
        if (positiveAnswer) {
            // All three inputs must have at least 6 characters, and length is checked before the
            // match. Example: current "abcdef", new "abc123" and again "abc124" pass the length
            // check but fail equals, which gives the not-identical toast. A 5-character current
            // password gives the minimum-length toast instead.
            if (currentPassword.length() >= 6 && newPassword.length() >= 6 && newPasswordAgain.length() >= 6) {
                if (newPassword.equals(newPasswordAgain)) {
                    // The argument order is the new password, then the current password.
                    changePasswordTask = new ChangePasswordTask(getActivity(), this, newPassword, currentPassword);
                    addTaskForCallbackClearing(changePasswordTask);
                    changePasswordTask.execute();
                } else {
                    fancyToast(getString(R.string.passwords_not_identical));
                }
            } else {
                fancyToast(getString(R.string.passwords_must_be_minimum_six_chars));
            }
        }
    }

    @Override
    public void handleLogout(String errorMsg) {

        // Local logout runs whether or not the server call failed. Tracking stops, the token and
        // stored user are removed, and then the dialog is shown; any error is shown after it.
        TrackingServicePresenter.getInstance().stopTracking(getActivity());
        TokenCache.removeToken(getActivity());
        DatabaseHelper.getInstance(getActivity()).removeLoggedInUser();
        logoutDialog = new LogoutDialog();
        logoutDialog.build(getActivity(),
                getString(R.string.logout),
                getString(R.string.logged_out))
                .show();
        // The listener is added after show(); the dialog's answer reaches handleDialogCallback.
        logoutDialog.addLogoutDialogListener(this);

        if (errorMsg != null) {
            DialogHelper.showError(getActivity(), errorMsg);
        }

    }

    @Override
    public void handleDialogCallback(boolean positiveAnswer) {
        // positiveAnswer is not checked: any answer opens LoginActivity and finishes the host
        // activity.
        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void handleDeleteDialog(boolean positiveAnswer, String pass) {
        // The password from the dialog is not used; the task receives only the stored user.
        if (positiveAnswer) {
            User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
            deleteUserTask = new DeleteUserTask(getActivity(), this, user);
            addTaskForCallbackClearing(deleteUserTask);
            deleteUserTask.execute();
        }
    }

    @Override
    public void handleAccountDeleted(String errorMsg) {
        if (errorMsg == null) {
            // On success the tracking service is stopped directly, unlike handleLogout, which goes
            // through TrackingServicePresenter. The session is then cleared and the host finishes
            // without opening LoginActivity.
            getActivity().stopService(new Intent(getActivity(), TrackingService.class));
            TokenCache.removeToken(getActivity());
            DatabaseHelper.getInstance(getActivity()).removeLoggedInUser();
            getActivity().finish();
        } else {
            DialogHelper.showError(getActivity(), errorMsg);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Whichever button fires, both settings are rebuilt from knotsRb and kmRb, so the saved
        // result depends only on the current checked state.
        User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
        user.setSpeedIsInKnots(knotsRb.isChecked());
        user.setDistanceIsInKilometers(kmRb.isChecked());
        // Writes the whole user back locally; nothing is sent to the server here.
        DatabaseHelper.getInstance(getActivity()).insertLoggedInUser(user);
    }

    private void printVersion() {

        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // Shows "v. ", then the package version name, then " - ", then the URL returned by
            // URLS.getKwindooUrl().
            versionTv.setText("v. " + versionName + " - " + URLS.getKwindooUrl());

        } catch (Exception ex) {
            // Any failure, such as the package not being found, is shown as a long toast and
            // logged, and the version text stays unset.
            toast(ex.getMessage());
            ex.printStackTrace();
        }


    }


    @Override
    public void handleBoatData(boolean positiveAnswer, String boatType, String boatName) {
        // Uses the same read, modify and send pattern as the name change, here for boat name and
        // type.
        if (positiveAnswer) {
            User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
            user.setBoatName(boatName);
            user.setBoatType(boatType);

            updateProfileTask = new UpdateProfileTask(getActivity(), ProfileFragment.this, null, user);
            addTaskForCallbackClearing(updateProfileTask);

            updateProfileTask.execute();
        }
    }

    @Override
    public void handleAdditionalDataUpdateRequest(boolean positiveAnswer, String sailNo, String handyCap, String owner, String homeport, String regNum) {
        if (positiveAnswer) {
            // Uses the same pattern for the five additional fields; handyCap is stored through
            // setHandycap.
            User user = DatabaseHelper.getInstance(getActivity()).readLoggedInUser();
            user.setSailNumber(sailNo);
            user.setHandycap(handyCap);
            user.setOwner(owner);
            user.setHomePort(homeport);
            user.setRegistryNumber(regNum);

            updateProfileTask = new UpdateProfileTask(getActivity(), ProfileFragment.this, null, user);
            addTaskForCallbackClearing(updateProfileTask);

            updateProfileTask.execute();
        }
    }

    @Override
    public void handleProfileUpdated(String errorMsg, User user) {

        // On success the user returned by the task is stored, not the local copy. The picture,
        // drawer header and name then refresh, and the name view shows first and last name joined
        // by a space.
        if (errorMsg == null) {
            DatabaseHelper.getInstance(getActivity()).insertLoggedInUser(user);
            ImageFetcher.loadProfilePic(getActivity(), user.getProfilePic(), profileIv);
            getParentActivity().refreshMenuHeaderProfileView();
            profileNickTv.setText(user.getFirstName() + " " + user.getLastName());
        } else {
            DialogHelper.showError(getActivity(), errorMsg);
        }

    }
}
