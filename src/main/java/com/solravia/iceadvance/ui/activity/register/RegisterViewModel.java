/*
 * Backs the sign-up form through data binding: each setter notifies its BR id so the bound views
 * re-read the getter, and the click handlers drive the flow. onClickRegister validates the fields
 * locally and, on success, calls checkUsername, which calls registerUser only when the server
 * reports the name as free. A single spinner dialog spans both server calls, and every path that
 * fails sets the inline error or opens a dialog. The context must be an Activity, because a
 * confirmed registration casts it to finish the screen.
 */
package com.solravia.iceadvance.ui.activity.register;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.BR;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up form of activity_register: checks the fields, asks the server whether the user name is
 * free (IsUserRegisteredAlready) and then registers the user (RegisterUser).
 */
public class RegisterViewModel extends BaseObservable {

    /**
     * TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (129): the password is masked.
     */
    private static final int INPUT_TYPE_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /**
     * Used to build every dialog and read every string, and cast to Activity to finish the screen
     * after a successful registration.
     */
    private Context context;
    private APICall apiCall;
    /**
     * Spans both server calls: it is shown before the name check, stays up while registration
     * runs, and is dismissed at every exit of either callback.
     */
    private SpotsDialog spotAlertDialogCreate;

    /**
     * Fields start as empty strings, so the trim and isEmpty checks in onClickRegister work on a
     * fresh form where nothing has been typed.
     */
    private String clientName = "";
    private String regUserName = "";
    private String regPassword = "";
    private String reUserPassword = "";
    private String email = "";
    private String mobileNo = "";
    /**
     * showError fills this text and makes it visible, and a submission that passes the checks
     * hides it again.
     */
    private String error = "";
    private int errorStatus = View.GONE;
    /**
     * Both fields start masked. The show toggles compare against this exact value to choose the
     * next state.
     */
    private int passwordInput = INPUT_TYPE_PASSWORD;
    private int rePasswordInput = INPUT_TYPE_PASSWORD;
    private Drawable imageResPassword;
    private Drawable imageResRePassword;

    RegisterViewModel(Context context) {
        this.context = context;
        // The Retrofit service used for the name check and the registration request.
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
        spotAlertDialogCreate = new SpotsDialog(context, context.getString(R.string.s_creating_user), R.style.SpotsDialogDefault);
        imageResPassword = ContextCompat.getDrawable(context, R.drawable.ic_visibility_on_black_24dp);
        imageResRePassword = ContextCompat.getDrawable(context, R.drawable.ic_visibility_on_black_24dp);
    }

    @Bindable
    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
        notifyPropertyChanged(BR.clientName);
    }

    @Bindable
    public String getRegUserName() {
        return regUserName;
    }

    public void setRegUserName(String regUserName) {
        this.regUserName = regUserName;
        notifyPropertyChanged(BR.regUserName);
    }

    @Bindable
    public String getRegPassword() {
        return regPassword;
    }

    public void setRegPassword(String regPassword) {
        this.regPassword = regPassword;
        notifyPropertyChanged(BR.regPassword);
    }

    @Bindable
    public String getReUserPassword() {
        return reUserPassword;
    }

    public void setReUserPassword(String reUserPassword) {
        this.reUserPassword = reUserPassword;
        notifyPropertyChanged(BR.reUserPassword);
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
    }

    @Bindable
    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
        notifyPropertyChanged(BR.mobileNo);
    }

    @Bindable
    public String getError() {
        return error;
    }

    /**
     * Private, so only showError changes the inline error text.
     */
    private void setError(String error) {
        this.error = error;
        notifyPropertyChanged(BR.error);
    }

    @Bindable
    public int getErrorStatus() {
        return errorStatus;
    }

    private void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
        notifyPropertyChanged(BR.errorStatus);
    }

    @Bindable
    public int getPasswordInput() {
        return passwordInput;
    }

    @Bindable
    public int getRePasswordInput() {
        return rePasswordInput;
    }

    @Bindable
    public Drawable getImageResPassword() {
        return imageResPassword;
    }

    @Bindable
    public Drawable getImageResRePassword() {
        return imageResRePassword;
    }

    /**
     * Switches the password field between masked and plain text, with the icon of the other state.
     */
    public void onClickShowPassword() {
        // Worked case: the field starts at 129, so the first tap sets TYPE_CLASS_TEXT (1) and the
        // "off" icon. The next tap finds 1, which is not 129, so it masks the field again and
        // restores the "on" icon.
        if (passwordInput == INPUT_TYPE_PASSWORD) {
            passwordInput = InputType.TYPE_CLASS_TEXT;
            imageResPassword = ContextCompat.getDrawable(context, R.drawable.ic_visibility_off_black_24dp);
        } else {
            passwordInput = INPUT_TYPE_PASSWORD;
            imageResPassword = ContextCompat.getDrawable(context, R.drawable.ic_visibility_on_black_24dp);
        }
        // The getters return plain fields, so without these notifications the view would keep the
        // old input type and icon.
        notifyPropertyChanged(BR.passwordInput);
        notifyPropertyChanged(BR.imageResPassword);
    }

    /**
     * The same toggle for the confirmation field, with its own state, so either field can be shown
     * without the other.
     */
    public void onClickShowRePassword() {
        if (rePasswordInput == INPUT_TYPE_PASSWORD) {
            rePasswordInput = InputType.TYPE_CLASS_TEXT;
            imageResRePassword = ContextCompat.getDrawable(context, R.drawable.ic_visibility_off_black_24dp);
        } else {
            rePasswordInput = INPUT_TYPE_PASSWORD;
            imageResRePassword = ContextCompat.getDrawable(context, R.drawable.ic_visibility_on_black_24dp);
        }
        notifyPropertyChanged(BR.rePasswordInput);
        notifyPropertyChanged(BR.imageResRePassword);
    }

    /**
     * Every field is required, both passwords must match, the email needs an "@" and a "." and
     * the mobile number at least 8 characters; the first failed rule is shown as the error.
     */
    public void onClickRegister() {
        // The passwords are tested untrimmed, so a password made only of spaces passes this check,
        // while names, email and mobile number made only of spaces do not.
        if (clientName.trim().isEmpty() || regUserName.trim().isEmpty() || regPassword.isEmpty()
                || reUserPassword.isEmpty() || email.trim().isEmpty() || mobileNo.trim().isEmpty()) {
            showError(context.getString(R.string.e_empty_fields));
        } else if (!regPassword.equals(reUserPassword)) {
            showError(context.getString(R.string.e_password_mismatch));
        } else if (!email.contains("@") || !email.contains(".")) {
            showError(context.getString(R.string.e_valid_email));
        } else if (mobileNo.trim().length() < 8) {
            showError(context.getString(R.string.e_mobile_no));
        } else {
            // Clears an error left from an earlier attempt before the server calls begin.
            setErrorStatus(View.GONE);
            checkUsername();
        }
    }

    private void showError(String message) {
        setError(message);
        setErrorStatus(View.VISIBLE);
    }

    /**
     * The server answers true when the name is already taken.
     */
    private void checkUsername() {
        // Stays up if the name turns out to be free, because registerUser dismisses it only when
        // its own answer arrives.
        spotAlertDialogCreate.show();
        apiCall.checkUserName(regUserName.trim()).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Debug.e("url", call.request().url().toString());
                // A failed status or an empty body counts as a server error, never as a free name.
                if (response.isSuccessful() && response.body() != null) {
                    // Unboxes the Boolean body. False means the name is free, so registration
                    // starts and the spinner is deliberately left showing.
                    if (!response.body()) {
                        registerUser();
                    } else {
                        spotAlertDialogCreate.dismiss();
                        // The taken name is reported twice: as the inline error under the form and
                        // in a warning dialog that asks for a different name.
                        showError(context.getString(R.string.e_user_exists));
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText(context.getString(R.string.e_user_exists))
                                .setContentText(context.getString(R.string.e_diff_username)).show();
                    }
                } else {
                    spotAlertDialogCreate.dismiss();
                    showServerError();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                spotAlertDialogCreate.dismiss();
                showServerError();
            }
        });
    }

    /**
     * Success is recognised by "Registration successful" in the answer; confirming it goes back to
     * the sign-in screen. Any other answer is shown as it came.
     */
    private void registerUser() {
        // Every field except the password is trimmed, matching how onClickRegister checked them.
        // The password is sent exactly as typed.
        RegisterRequestModel model = new RegisterRequestModel();
        model.setClient_Name(clientName.trim());
        model.setUser_Name(regUserName.trim());
        model.setPassword(regPassword);
        model.setEmail(email.trim());
        model.setMobile_No(mobileNo.trim());
        Debug.e("register", new Gson().toJson(model));

        // The answer is read as plain text and judged by its wording, not by a status field.
        apiCall.registerNewUser(model).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before any branch runs, so the spinner from checkUsername closes
                // whatever the answer is.
                spotAlertDialogCreate.dismiss();
                Debug.e("url", call.request().url().toString());
                if (response.isSuccessful() && response.body() != null) {
                    // A substring match, so any body that contains the phrase counts, including
                    // one wrapped in quotes.
                    if (response.body().contains("Registration successful")) {
                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE, true)
                                .setTitleText(context.getString(R.string.t_registration_successful))
                                .setContentText(context.getString(R.string.s_wait_for_confirmation))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    // Finishing the activity returns to the screen that opened it.
                                    // This is the only path that leaves the sign-up screen.
                                    sweetAlertDialog.dismissWithAnimation();
                                    ((Activity) context).finish();
                                }).show();
                    } else {
                        // Any other body is shown as it came, which passes the server's own reason
                        // on to the user.
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(context.getString(R.string.e_error))
                                .setContentText(response.body()).show();
                    }
                } else {
                    showServerError();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                spotAlertDialogCreate.dismiss();
                showServerError();
            }
        });
    }

    /**
     * Used wherever the server could not be reached or answered without a usable body. It leaves
     * the inline error unchanged.
     */
    private void showServerError() {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                .setTitleText(context.getString(R.string.t_server_error))
                .setContentText(context.getString(R.string.s_server_problem)).show();
    }
}
