/*
 * Lets a user request a password reset by entering a user name and an email address. The submit
 * button checks that both fields are filled and that the email contains "@" and "."; only then
 * does forgotPassAsyncPostWebService post them as a ForgotPasswordHolder through the Retrofit
 * APICall. A loading dialog stays up until the callback answers. The boolean response body picks a
 * success or an error dialog, and a network failure shows a toast.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ForgotPasswordHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Built anew from RetrofitConfig on each submit.
     */
    public APICall apiCall;

    private EditText forgotpassUserName, forgotpassemail;
    private SpotsDialog spotAlertDialogLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpass_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        spotAlertDialogLoad = new SpotsDialog(ForgotPasswordActivity.this, getResources().getString(R.string.w_sending), R.style.SpotsDialogDefault);
        forgotpassUserName = findViewById(R.id.forgotpassUserName);
        forgotpassemail = findViewById(R.id.forgotpassemail);
        Button cancel = findViewById(R.id.forgotpass_cancelbutton);
        final Button register = findViewById(R.id.forgotpass_register);

        register.setOnClickListener(view -> {
            // Empty fields are checked first, then the email shape; the email test only checks
            // that "@" and "." appear anywhere, so "a.b@c" passes and "a@b" fails.
            if (forgotpassUserName.getText().toString().length() != 0 && forgotpassemail.getText().toString().length() != 0) {
                if (forgotpassemail.getText().toString().contains("@") && forgotpassemail.getText().toString().contains(".")) {
                    forgotPassAsyncPostWebService();
                } else {
                    new SweetAlertDialog(ForgotPasswordActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getResources().getString(R.string.emailinvalid))
                            .setContentText(getResources().getString(R.string.pleaseentervalidemail)).show();
                }
            } else {
                new SweetAlertDialog(ForgotPasswordActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getResources().getString(R.string.forgotpassword))
                        .setContentText(getResources().getString(R.string.fieldscantbeempty)).show();
            }
        });

        cancel.setOnClickListener(view -> finish());

    }

    /**
     * Must run on the main thread after onCreate, since it reads both fields and shows the dialog
     * created there.
     */
    public void forgotPassAsyncPostWebService() {
        spotAlertDialogLoad.show();
        apiCall = RetrofitConfig.getClient(ForgotPasswordActivity.this).create(APICall.class);

        ForgotPasswordHolder forgotPasswordHolder = new ForgotPasswordHolder();
        forgotPasswordHolder.setEmail(forgotpassemail.getText().toString());
        forgotPasswordHolder.setUser_Name(forgotpassUserName.getText().toString());

        // enqueue sends the request asynchronously and delivers onResponse or onFailure on the
        // main thread.
        Call<Boolean> call = apiCall.forgotPassowrd(forgotPasswordHolder);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // A screen closed meanwhile (e.g. rotated) has no window left for a dialog.
                if (isDestroyed())
                    return;

                spotAlertDialogLoad.dismiss();
                Debug.e(new Gson().toJson(response.body()));
                // A null body, as Retrofit gives for a non-success HTTP status, only closes the
                // loading dialog; no message is shown.
                if (response.body() != null) {
                    // true means the reset mail was sent; false means the user name or email was
                    // not found.
                    if (response.body()) {
                        new SweetAlertDialog(ForgotPasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                                .setTitleText(getResources().getString(R.string.forgotpassword))
                                .setContentText(getResources().getString(R.string.passwordresetsentomail))
                                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                .show();
                    } else {
                        spotAlertDialogLoad.dismiss();
                        new SweetAlertDialog(ForgotPasswordActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(getResources().getString(R.string.forgotpassword))
                                .setContentText(getResources().getString(R.string.usernameoremaildntexist))
                                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                // The same destroyed-screen check as in onResponse runs before the dialog and
                // toast are touched.
                if (isDestroyed())
                    return;
                spotAlertDialogLoad.dismiss();
                Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.s_internet_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Clears the keep-screen-on flag added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
