/*
 * Drives the login screen by binding the layout to a LoginViewModel and reacting when the view
 * model's apiCallDialog flag turns true. At that point it blocks touches, shows the loader and
 * observes the server result from getData. A result that asks for a dialog is shown as a success
 * or error dialog. Any other result is cached as JSON in preferences, resets the offline allowance
 * to three and clears stored quotations, then opens MainActivity, or hands off to AD validation
 * when an AD URL is stored. A null result falls back to the cached login for limited offline
 * entry, and every start also requests runtime permissions and resets the map-saved flag when the
 * stored version string differs.
 */
package com.solravia.iceadvance.ui.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.databinding.ActivityLoginBinding;
import com.solravia.iceadvance.interfaces.StartActivityListenerInterface;
import com.solravia.iceadvance.ui.MainActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements StartActivityListenerInterface so the AD validation started from here can call back
 * into callStartActivity.
 */
public class LoginActivity extends AppCompatActivity implements StartActivityListenerInterface {

    public static final String TAG = "Login";
    LoginViewModel viewModel;
    ActivityLoginBinding loginBinding;
    /**
     * Used to turn the cached login JSON back into a LoginResponseModel for the offline path.
     */
    Gson gson = new Gson();


    PrefUtils preferences = new PrefUtils();


    /**
     * Binds the layout to a fresh LoginViewModel and wires sign-in; the apiCallDialog observer
     * below is the only place in this class that calls getData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        loginBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        viewModel = new LoginViewModel(this);
        loginBinding.setViewModel(viewModel);
        // Evaluates pending bindings immediately, so user name and password prefilled from
        // preferences by the view model constructor show at once.
        loginBinding.executePendingBindings();

        // onClickSignIn sets true once both fields are non-empty and the permission check passes,
        // and sets false after an empty-field error; false only hides the keyboard here.
        viewModel.apiCallDialog.observe(this, status -> {
            UserUtils.hideKeyboard(this);
            if (status == true) {

                viewModel.setLoadingVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE stops every touch on the window so nothing can be resubmitted
                // while waiting; it is cleared as the first step of the result callback.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Each true value adds another observer to the LiveData that getData returns from
                // the repository's callValidateClientNew for the current LoginModel.
                viewModel.getData().observe(this, responseModel -> {

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    LoginResponseModel loginResponseModel = null;
                    viewModel.setLoadingVisibility(View.GONE);
                    // A null result leads to the cached-login fallback further down.
                    if (responseModel != null) {

                        // showDialog true means the response carries a message, not user data; a
                        // msg containing "Registration successful" gives the success dialog and
                        // any other text the error dialog.
                        if (responseModel.isShowDialog()) {
                            if (responseModel.getMsg().contains("Registration successful")) {
                                showSuccessDialog(responseModel.getDialogTitle(), responseModel.getDialogMessage());

                            } else
                                showErrorDialog(responseModel.getDialogTitle(), responseModel.getDialogMessage());
                        } else {

                            // Every online login resets the offline allowance to 3, which the null
                            // branch spends one at a time.
                            preferences.putOfflineCount(this, 3);
                            // The whole response, Password and Expiry_Date included, is cached as
                            // JSON so the null branch can check credentials without the server.
                            preferences.putUserLoginDetails(this, new Gson().toJson(responseModel));
                            preferences.saveDeviceType(this, "");

                            Intent main = new Intent(this, MainActivity.class);
                            String t1 = Environment.getExternalStorageDirectory().getAbsolutePath();
                            // Creates a "Tagit Ice Advance" folder at the external storage root
                            // when missing; mkdirs also creates any missing parents.
                            File f1 = new File(t1 + File.separator + "Tagit Ice Advance");

                            if (!f1.exists()) {
                                f1.mkdirs();
                            }
                            // Clears stored quotation rows and resets their count off the main
                            // thread; navigation below does not wait for this to finish.
                            new Thread(() -> {
                                ValueDAO.getInstance().deleteAllQuotationStringRows();
                                preferences.putQuotationCount(this, 0);

                            }).start();


                            // With an AD URL stored, MainActivity is not opened here;
                            // getADValidation receives this activity as listener, whose
                            // callStartActivity opens it.
                            if (!preferences.getADUrl(this).isEmpty()) {
                                viewModel.getADValidation(this);
                            } else {
                                startActivity(main);
                                finish();
                            }

                        }
                    } else {
                        // Reads the JSON saved by an earlier online login; when nothing is stored,
                        // loginResponseModel stays null and the server-error dialog is shown.
                        if (!preferences.getUserLoginDetails(this).isEmpty()) {
                            loginResponseModel = gson.fromJson(preferences.getUserLoginDetails(this), LoginResponseModel.class);
                        }

                        if (loginResponseModel != null) {

                            // Compares the cached values exactly against the trimmed user name and
                            // password from the view model; a name mismatch gives the unknown-user
                            // dialog, a password mismatch the wrong-password dialog.
                            if (loginResponseModel.getUser_Name().equals(viewModel.getUserName())) {
                                if (loginResponseModel.getPassword().equals(viewModel.getUserPassword())) {
                                    // Expiry_Date must look like "dd MMM yyyy" with English month
                                    // abbreviations; a string that does not parse throws
                                    // ParseException, which is only logged, so no dialog appears.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy",
                                            Locale.US);

                                    try {
                                        // The parsed date is midnight at the start of that day, so
                                        // on the expiry day itself the login already counts as
                                        // expired.
                                        if (dateFormat.parse(loginResponseModel.getExpiry_Date()).before(Calendar.getInstance().getTime())) {
                                            showErrorDialog(getResources().getString(R.string.t_subs_expired), getResources().getString(R.string.s_contract_tagit));
                                        } else {

                                            // Worked example: after an online login the count is
                                            // 3; offline logins store 2, 1 and 0, so the fourth
                                            // offline attempt finds 0 and gets the server-error
                                            // dialog until an online login resets it.
                                            int offlineCount = preferences.getOfflineCount(this);
                                            if (offlineCount != 0) {

                                                preferences.putOfflineCount(this, --offlineCount);
                                                preferences.saveDeviceType(this, "");

                                                Toast.makeText(this, getResources().getString(R.string.s_offline_mode), Toast.LENGTH_SHORT).show();
                                                startActivity(new Intent(this, MainActivity.class));
                                                // Same quotation clearing as the online path, again
                                                // not awaited before finish.
                                                new Thread(() -> {
                                                    ValueDAO.getInstance().deleteAllQuotationStringRows();
                                                    preferences.putQuotationCount(this, 0);
                                                }).start();
                                                finish();
                                            } else {
                                                showErrorDialog(getResources().getString(R.string.t_server_error), getResources().getString(R.string.s_server_problem));

                                            }
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showErrorDialog(getResources().getString(R.string.t_incorrect_password), getResources().getString(R.string.s_username_password_mismatch));
                                }
                            } else {
                                showErrorDialog(getResources().getString(R.string.t_non_exist_user), getResources().getString(R.string.s_please_sign_up));

                            }
                        } else {
                            showErrorDialog(getResources().getString(R.string.t_server_error), getResources().getString(R.string.s_server_problem));

                        }
                    }


                });
            }
        });


        // Thread.setDefaultUncaughtExceptionHandler is process-wide and covers every thread that
        // has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
    }

    /**
     * Stores the UART UHF reader instance in the app singleton and, unless it already reports
     * CONNECTED, initialises it through InitTask; if getting the instance throws, it logs and
     * returns without touching the reader.
     */
    public void initReader() {

        try {
            IceAdvance.getInstance().setReaderUHF(RFIDWithUHFUART.getInstance());
        } catch (Exception ex) {
            Log.e("VM TAG", "initReader: " + ex.getMessage());
            return;
        }
        if (IceAdvance.getInstance().getReaderUHF() != null)
            if (IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED)
                new InitTask().execute();
    }


    /**
     * Opens MainActivity and finishes, so back does not return to the login screen.
     */
    @Override
    public void callStartActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Shows an error dialog with only title and content; no confirm listener is set here.
     */
    private void showErrorDialog(String title, String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                .setTitleText(title)
                .setContentText(message)
                .show();
    }

    /**
     * Shows a success dialog whose confirm button dismisses it.
     */
    private void showSuccessDialog(String title, String message) {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmClickListener(SweetAlertDialog::dismiss)
                .show();
    }

    /**
     * Runs the reader's init off the main thread behind a spinner: onPreExecute shows it,
     * doInBackground calls init, and onPostExecute cancels it and toasts "init fail" when init
     * returns false.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Created in onPreExecute, which AsyncTask runs before the other two callbacks, so it is
         * set when onPostExecute cancels it.
         */
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            // Reads the reader from the app singleton at run time, so initReader must have stored
            // it before this task executes.
            boolean result = IceAdvance.getInstance().getReaderUHF().init();
            Log.e(LoginActivity.TAG, "doInBackground: init" + result);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mypDialog.cancel();

            if (!result) {
                Toast.makeText(LoginActivity.this, "init fail", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(LoginActivity.TAG, "onPostExecute: reader is set");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(LoginActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            // Only outside touches are ignored; the dialog stays cancelable otherwise.
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

    /**
     * Runs on every return to the foreground, so both permission requests and the version check
     * repeat each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        requestAllPermission();
        requestPhoneStatePermission();
        checkVersionAndReset();
    }

    /**
     * When the stored version name differs from "14.1.2", clears the map-saved flag and records
     * "14.1.2", so the reset runs once per change of the stored string.
     */
    private void checkVersionAndReset() {
        if (!preferences.getVersionName(this).equals("14.1.2")) {
             preferences.putisMapSaved(this, false);
            preferences.putVersionName(this, "14.1.2");
            Log.e(TAG, "checkVersionAndReset: "+preferences.getisMapSaved(this));
        }
    }

    /**
     * Makes sure a "Stock Check" folder exists under the app-specific external "Tagit Ice Advance"
     * directory each time the screen resumes; mkdirs just returns false when it already exists.
     */
    @Override
    protected void onResume() {
        super.onResume();

        File dir = null;
        String t1 = this.getExternalFilesDir("Tagit Ice Advance").getAbsolutePath();
        dir = new File(t1 + File.separator + "Stock Check" + File.separator);
        dir.mkdirs();
    }

    /**
     * Requests phone state, external storage write and camera together. The listener acts only
     * when READ_PHONE_STATE is among the permanently denied ones, showing a dialog that leads to
     * app settings. Other permanent denials pass silently, Dexter errors show a toast, and any
     * exception thrown is swallowed.
     */
    private void requestAllPermission() {

        try {
            Dexter.withActivity(this)
                    .withPermissions(

                            Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.CAMERA

                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                    if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                        if (isPhoneStatePermanentlyDenied(multiplePermissionsReport)) {
                            SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE, true);
                            dialog.setTitleText(getResources().getString(R.string.w_permission_denied))
                                    .setContentText(getResources().getString(R.string.s_permission_request))
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        openSettings();
                                        sweetAlertDialog.dismissWithAnimation();

                                    });
                            // Not cancelable, so confirm, which opens settings, is the only way to
                            // close it.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Continues the request without showing a rationale first.
                    permissionToken.continuePermissionRequest();
                }
            }).withErrorListener(error -> Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.e_error), Toast.LENGTH_SHORT)
                    .show())
                    .onSameThread()
                    .check();
        } catch (Exception ignored) {

        }
    }

    /**
     * Requests READ_PHONE_STATE alone; every denial shows a toast, and a permanent one also shows
     * a non-cancelable dialog leading to settings.
     */
    private void requestPhoneStatePermission() {
        // One-element array so the anonymous listener can assign it: granted sets true, denied
        // sets false.
        final boolean[] result = {false};
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_PHONE_STATE)
                .withListener(new PermissionListener() {

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        result[0] = true;

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        result[0] = false;

                        if (permissionDeniedResponse.isPermanentlyDenied()) {
                            SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                                    .setTitleText(getResources().getString(R.string.w_permission_denied))
                                    .setContentText(getResources().getString(R.string.s_phone_permission))
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        openSettings();
                                        sweetAlertDialog.dismissWithAnimation();

                                    });
                            dialog.setCancelable(false);
                            dialog.show();


                        }
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.e_phone_permission), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Continues the request without showing a rationale first.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * True only when some denied response names READ_PHONE_STATE and is flagged permanent; an
     * empty denied list gives false.
     */
    private boolean isPhoneStatePermanentlyDenied(MultiplePermissionsReport report) {
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            if (response.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE) && response.isPermanentlyDenied()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system app-details screen for the package name given here, where permissions can
     * be granted by hand.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.solravia.iceadvance", null));
        startActivity(intent);

    }

}
