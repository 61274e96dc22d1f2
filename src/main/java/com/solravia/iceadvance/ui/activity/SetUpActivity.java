/*
 * Settings screen for the server URL and its connection test, the image source (a device folder or
 * a base URL), the company name, a logo image and one of three mail setups (default alert
 * recipients, Gmail, or a custom SMTP server) or none. Every setting is kept through PrefUtils.
 * onCreate loads the saved values into the views and wires the buttons, and onStart loads the
 * logo. onActivityResult receives the folder and image picks, and the radio helpers switch which
 * panel is visible. Each mail save checks its fields, stores them, then offers to send a test mail
 * on a background thread. The logo file path is built the same way in onCreate, onStart and
 * resizeImage, so all three must stay in step.
 */
package com.solravia.iceadvance.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.configuremail.AlertMailService;
import com.solravia.iceadvance.configuremail.EmailMailService;
import com.solravia.iceadvance.configuremail.GmailMailService;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses prefUtils, permissionUtil and apiCall, which it does not declare and takes as inherited
 * from BaseActivity. The static PrefUtils getters are called with the activity as the context.
 */
public class SetUpActivity extends BaseActivity {
    /**
     * Request code for the document-tree folder picker. onActivityResult tells the two pick
     * results apart only by request code, so this value must differ from PROFILE_IMAGE_REQUEST.
     */
    private final int PICKFILE_RESULT_CODE = 999;
    /**
     * Request code for the logo image chooser. It is passed on to resizeImage, which writes the
     * logo only for this code.
     */
    private final int PROFILE_IMAGE_REQUEST = 3;
    private TextInputEditText etUrl;
    private Button btnTest, btnDefaultSave, btnGmailSave, btnConfigureSave, btn_setPath, btnComapnyName;
    ImageView ivLogo, ivEdit;
    TextInputLayout gmail_password_Toggle, email_password_Toggle;
    /**
     * The helper methods set the checked state of each button in a group one by one, so each
     * helper must uncheck the other buttons of its group itself.
     */
    private RadioButton scb_imgUrl, scb_imgPath, scb_default, scb_gmail, scb_other, scb_none;
    /**
     * Panels shown or hidden as a group by the radio helpers: one panel per mail method and one
     * per image source.
     */
    private LinearLayout llDefault, llGmail, llOther, llImgDevice, llImgUrl;
    /**
     * Built once in onCreate and reused on every connection test; it is shown while a request is
     * in flight.
     */
    private SpotsDialog spotAlertDialogLoad;
    /**
     * Read only by onResume, which updates the first item's title only when this is non-null.
     */
    private Menu menu;
    private EditText editTextPathLocation, et_imgUrl, etCompanyName;
    private Button changeImagePath;
    private EditText etDefaultTo, etDefaultCC;

    private EditText etGmailTo, etGmailCC, etGmailFrom, etGmailPassword;

    private EditText etConfigureSMTP, etConfigureFrom, etConfigurePassword, etConfigurePort, etConfigureTo, etConfigureCC;
    /**
     * Set by onActivityResult before it calls resizeImage, which resolves it to a file path to
     * decide whether to rotate the bitmap.
     */
    private Uri selectedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view lookup below depends on the layout being set first; findViewById before
        // setContentView would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        setTitle(getString(R.string.w_set_up));
        // The loading dialog is created once here so that testConnection can show it and both
        // callbacks can dismiss the same instance.
        spotAlertDialogLoad = new SpotsDialog(SetUpActivity.this, getResources().getString(R.string.connecting), R.style.SpotsDialogDefault);
        scb_imgUrl = findViewById(R.id.fr_scb_url);
        scb_imgPath = findViewById(R.id.fr_scb_path);
        btn_setPath = findViewById(R.id.fr_set_img_path);
        btnComapnyName = findViewById(R.id.btn_company_name);
        editTextPathLocation = findViewById(R.id.fr_Image_Path);
        etCompanyName = findViewById(R.id.et_company_name);
        changeImagePath = findViewById(R.id.frchange_Image_Path);
        et_imgUrl = findViewById(R.id.fr_et_url_image);
        llImgDevice = findViewById(R.id.act_set_up_ll_img_device);
        llImgUrl = findViewById(R.id.act_set_up_ll_img_url);
        etUrl = findViewById(R.id.act_set_up_et_url);
        btnTest = findViewById(R.id.act_set_up_btn_test);
        gmail_password_Toggle = findViewById(R.id.gmail_password_Toggle);
        email_password_Toggle = findViewById(R.id.email_password_Toggle);

        scb_default = findViewById(R.id.fr_scb_mail_default);
        llDefault = findViewById(R.id.act_setUp_ll_default);

        scb_gmail = findViewById(R.id.fr_scb_mail_gmail);
        llGmail = findViewById(R.id.act_setUp_ll_gmail);

        scb_other = findViewById(R.id.fr_scb_mail_other);
        llOther = findViewById(R.id.act_setUp_ll_other);

        scb_none = findViewById(R.id.fr_scb_mail_none);

        // The saved URL is restored into the field, so Test can be pressed at once without
        // retyping. The field's current text, not the saved value, is what gets tested.
        etUrl.setText(PrefUtils.getConnectionString(SetUpActivity.this));

        etDefaultTo = findViewById(R.id.to_default_alert_mail);
        etDefaultCC = findViewById(R.id.cc_default_alert_mail);
        btnDefaultSave = findViewById(R.id.btn_default_save_config);

        etGmailTo = findViewById(R.id.gmail_to);
        etGmailCC = findViewById(R.id.gmail_cc);
        etGmailFrom = findViewById(R.id.gmail_from);
        etGmailPassword = findViewById(R.id.gmail_password);
        btnGmailSave = findViewById(R.id.gmail_save_config);

        etConfigureSMTP = findViewById(R.id.configure_mail_smtp);
        etConfigureFrom = findViewById(R.id.configure_mail_from);
        etConfigurePassword = findViewById(R.id.configure_mail_password);
        etConfigurePort = findViewById(R.id.configure_mail_port);
        etConfigureTo = findViewById(R.id.configure_mail_to);
        etConfigureCC = findViewById(R.id.configure_mail_cc);
        btnConfigureSave = findViewById(R.id.configure_mail_save);

        ivLogo = findViewById(R.id.act_set_up_iv_logo);
        ivEdit = findViewById(R.id.act_set_up_iv_edit);

        // The listener returns true, so every touch is consumed: the path field cannot be focused
        // or typed into. Its text comes only from the saved preference or from the folder picker
        // result.
        editTextPathLocation.setOnTouchListener((v, event) -> true);
        // A saved folder is shown in readable form by combining it with the saved SD card path.
        // With no saved folder, a placeholder string is shown instead.
        if (!UserUtils.isEmpty(PrefUtils.getStockImagesPath(SetUpActivity.this))) {
            editTextPathLocation.setText(UserUtils.getPathLocation(PrefUtils.getStockImagesPath(this), PrefUtils.getSdCardPath(this)));
        } else {
            editTextPathLocation.setText(R.string.path_location);
        }

        // The device path wins if its flag is set, then the URL, and the device path is also the
        // fallback. Both helpers write both flags, so opening the screen with neither flag saved
        // stores the device path as selected.
        if (PrefUtils.getRadioDevicePath(SetUpActivity.this)) {
            callScbPath();
        } else if (PrefUtils.getRadioUrl(SetUpActivity.this)) {
            callScbUrl();
        } else {
            callScbPath();
        }

        // The default-configuration flag is checked before the mail method. The method is then
        // compared case-insensitively against "gmail" and "email". Anything else goes to
        // nothingSelected, which also writes a null method and a false flag. For example, a method
        // of "alert" with the flag false is cleared this way.
        if (PrefUtils.getDefaultMailConfiguration(SetUpActivity.this)) {
            etDefaultTo.setText(PrefUtils.getEmailTo(SetUpActivity.this));
            etDefaultCC.setText(PrefUtils.getEmailCc(SetUpActivity.this));
            callScbDefault();
        } else if (PrefUtils.getMailMethod(SetUpActivity.this) != null && PrefUtils.getMailMethod(SetUpActivity.this).equalsIgnoreCase("gmail")) {
            etGmailFrom.setText(PrefUtils.getEmailFrom(SetUpActivity.this));
            etGmailPassword.setText(PrefUtils.getEmailPassword(SetUpActivity.this));
            etGmailTo.setText(PrefUtils.getEmailTo(SetUpActivity.this));
            etGmailCC.setText(PrefUtils.getEmailCc(SetUpActivity.this));
            callScbGmail();
            // The password field's end icon is hidden unless the getCreatedBy value contains
            // "SIGNUP". In that case the stored password, which is filled in just above, cannot be
            // revealed with the icon.
            if (!prefUtils.getCreatedBy(SetUpActivity.this).contains("SIGNUP")) {
                gmail_password_Toggle.setEndIconVisible(false);
            }
        } else if (PrefUtils.getMailMethod(SetUpActivity.this) != null && PrefUtils.getMailMethod(SetUpActivity.this).equalsIgnoreCase("email")) {
            etConfigureSMTP.setText(PrefUtils.getEmailHost(SetUpActivity.this));
            etConfigureFrom.setText(PrefUtils.getEmailFrom(SetUpActivity.this));
            etConfigurePassword.setText(PrefUtils.getEmailPassword(SetUpActivity.this));
            etConfigurePort.setText(PrefUtils.getEmailPort(SetUpActivity.this));
            etConfigureTo.setText(PrefUtils.getEmailTo(SetUpActivity.this));
            etConfigureCC.setText(PrefUtils.getEmailCc(SetUpActivity.this));
            callScbOther();
            // Same rule as for the Gmail panel: unless getCreatedBy contains "SIGNUP", the SMTP
            // password loses its end icon.
            if (!prefUtils.getCreatedBy(SetUpActivity.this).contains("SIGNUP")) {
                email_password_Toggle.setEndIconVisible(false);
            }
        } else {
            nothingSelected();
        }

        // Picking Default, Gmail or Other only switches the visible panel; nothing is stored until
        // that panel's save button is pressed. Picking None stores its state at once (see
        // nothingSelected).
        scb_default.setOnClickListener(view -> callScbDefault());
        scb_gmail.setOnClickListener(view -> callScbGmail());
        scb_other.setOnClickListener(view -> callScbOther());
        scb_none.setOnClickListener(view -> nothingSelected());

        // Both image-source radios store their choice as soon as they are clicked, through the
        // helpers.
        scb_imgUrl.setOnClickListener(view -> callScbUrl());
        scb_imgPath.setOnClickListener(view -> callScbPath());


        // The base URL is stored exactly as typed, without trimming, so text made only of spaces
        // passes the emptiness check. An empty field shows a warning and leaves the stored URL as
        // it was.
        btn_setPath.setOnClickListener(view -> {
            Debug.e("path", et_imgUrl.getText().toString().isEmpty());
            if (et_imgUrl != null && !et_imgUrl.getText().toString().isEmpty()) {
                prefUtils.putImgBaseUrl(SetUpActivity.this, et_imgUrl.getText().toString());
                Toast.makeText(SetUpActivity.this, getString(R.string.s_path_set), Toast.LENGTH_SHORT).show();
                UserUtils.hideKeyboard(SetUpActivity.this);
            } else {
                new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.t_image_path_not_found))
                        .setContentText(getString(R.string.s_image_path_not_found))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        });
        // Without the storage permission the tap only asks for it, and the user must tap again
        // after granting it. If storage is not mounted, nothing happens. On API 21 and later the
        // system folder picker opens, and its result comes back to onActivityResult under
        // PICKFILE_RESULT_CODE.
        changeImagePath.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionUtil.requestStoragePermission();
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, PICKFILE_RESULT_CODE);
                } else {
                    UserUtils.showChangePathError(SetUpActivity.this);

                }
            }
        });
        // The test posts whatever the URL field holds at the moment of the tap.
        btnTest.setOnClickListener(view -> testConnection());

        // The stored name is shown as saved, which is uppercase if it was saved from this screen.
        etCompanyName.setText(PrefUtils.getCompanyName(SetUpActivity.this));
        // The name is uppercased before it is stored, for example "acme ltd" becomes "ACME LTD".
        // The field keeps the typed case until the screen is opened again.
        btnComapnyName.setOnClickListener(view -> {
            prefUtils.setCompanyName(SetUpActivity.this, etCompanyName.getText().toString().toUpperCase());
            Toast.makeText(SetUpActivity.this, "Saved", Toast.LENGTH_SHORT).show();
        });

        btnDefaultSave.setOnClickListener(v -> defaultSave());
        btnGmailSave.setOnClickListener(v -> gmailSave());
        btnConfigureSave.setOnClickListener(v -> configureSave());
        // IceAdvance.UserControlSaveConfig decides whether the Gmail and SMTP save buttons work;
        // alpha 0.5 dims them when disabled. The default save button is not affected by this
        // setting.
        if (IceAdvance.UserControlSaveConfig) {
            btnGmailSave.setEnabled(true);
            btnConfigureSave.setEnabled(true);
            btnGmailSave.setAlpha(1f);
            btnConfigureSave.setAlpha(1f);
        } else {
            btnGmailSave.setEnabled(false);
            btnConfigureSave.setEnabled(false);
            btnGmailSave.setAlpha(0.5f);
            btnConfigureSave.setAlpha(0.5f);
        }


        // The logo lives at logo.jpg inside the app's external files folder "Tagit Ice Advance".
        // The same path is rebuilt in onStart and resizeImage. The logo itself gets a click
        // listener only if no logo file exists when the screen is created. The edit icon below
        // always opens the chooser.
        String mPath = getExternalFilesDir("Tagit Ice Advance").getAbsolutePath() + File.separator + "logo.jpg";
        File root = new File(mPath);
        if (!root.exists()) {
            ivLogo.setOnClickListener(view -> {
                Log.e("TAG", "ivlogo clicked: ");
                startActivityForResult(UserUtils.getPickImageChooserIntent(), PROFILE_IMAGE_REQUEST);
            });

        }

        ivEdit.setOnClickListener(view -> {
            startActivityForResult(UserUtils.getPickImageChooserIntent(), PROFILE_IMAGE_REQUEST);

        });
    }

    @Override
    protected void onStart() {
        // Both permissions are requested on every start, before super.onStart.
        permissionUtil.requestStoragePermission();
        permissionUtil.requestCameraPermission();
        super.onStart();
        String mPath = getExternalFilesDir("Tagit Ice Advance").getAbsolutePath() + File.separator + "logo.jpg";
        File root = new File(mPath);
        // Caching is turned off in both loads, so a logo.jpg rewritten at the same path shows its
        // new content rather than a cached copy. The edit icon is visible only when a logo file
        // exists.
        if (root.exists()) {
            Glide.with(SetUpActivity.this)
                    .load(new File(root.getAbsolutePath()))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivLogo);
            ivEdit.setVisibility(View.VISIBLE);
        } else {
            Glide.with(SetUpActivity.this)
                    .load(R.drawable.ic_add_black_24dp)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivLogo);
            ivEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Host, from, password, port and to are required, checked in that order; only the first empty
     * one is reported. CC is optional. Emptiness is checked on the trimmed text, as the values are
     * stored trimmed.
     */
    private void configureSave() {
        if (etConfigureSMTP.getText().toString().trim().length() > 0) {
            if (etConfigureFrom.getText().toString().trim().length() > 0) {
                if (etConfigurePassword.getText().toString().trim().length() > 0) {
                    if (etConfigurePort.getText().toString().trim().length() > 0) {
                        if (etConfigureTo.getText().toString().trim().length() > 0) {

                            // The trimmed values are stored. Mail method "email" with the default
                            // flag false is the pair that onCreate reads to reopen the SMTP panel.
                            // CC may be stored empty.
                            prefUtils.putEmailHost(SetUpActivity.this, etConfigureSMTP.getText().toString().trim());
                            prefUtils.putEmailFrom(SetUpActivity.this, etConfigureFrom.getText().toString().trim());
                            prefUtils.putEmailPassword(SetUpActivity.this, etConfigurePassword.getText().toString().trim());
                            prefUtils.putEmailPort(SetUpActivity.this, etConfigurePort.getText().toString().trim());
                            prefUtils.putEmailTo(SetUpActivity.this, etConfigureTo.getText().toString().trim());
                            prefUtils.putEmailCc(SetUpActivity.this, etConfigureCC.getText().toString().trim());
                            prefUtils.putMailMethod(SetUpActivity.this, "email");
                            prefUtils.putDefaultMailConfiguration(SetUpActivity.this, false);

                            // The dialogs form a chain: a success dialog, then on confirm a prompt
                            // offering a test mail, then on OK a send. Cancel only dismisses. The
                            // settings are already stored whether or not the test is sent.
                            new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                                    .setTitleText(getString(R.string.w_email_configuration))
                                    .setContentText(getString(R.string.s_sucessfully_saved_config))
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                                .setTitleText(getString(R.string.w_email_configuration))
                                                .setContentText(getString(R.string.s_test_mail_config))
                                                .setConfirmText(getString(R.string.dialog_ok))
                                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                                    sweetAlertDialog1.dismissWithAnimation();
                                                    final String emailSubject = getString(R.string.t_test_mail);
                                                    final String emailBody = getString(R.string.hi) + "\n" + getString(R.string.s_test_mail_from_tagit) + "\n" + "\n" + "\n" + getString(R.string.report_generated_by);
                                                    // Sending runs on its own thread because Android
                                                    // forbids network access on the main thread. The
                                                    // sender shows a success or an error dialog.
                                                    Thread sender = new Thread() {
                                                        public void run() {
                                                            try {
                                                                // The sender reads the values back from preferences
                                                                // rather than from the fields, so it uses exactly
                                                                // what was just stored, trimmed. The attachment list
                                                                // is empty. The inner catch logs send failures; the
                                                                // outer catch logs failures while building the
                                                                // service.
                                                                EmailMailService sm = new EmailMailService(SetUpActivity.this,
                                                                        PrefUtils.getEmailHost(SetUpActivity.this),
                                                                        PrefUtils.getEmailFrom(SetUpActivity.this),
                                                                        PrefUtils.getEmailPassword(SetUpActivity.this),
                                                                        PrefUtils.getEmailPort(SetUpActivity.this),
                                                                        PrefUtils.getEmailTo(SetUpActivity.this),
                                                                        PrefUtils.getEmailCc(SetUpActivity.this),
                                                                        emailSubject, emailBody, new ArrayList<>());
                                                                try {
                                                                    sm.sendAuthenticated();
                                                                } catch (Exception e) {
                                                                    Log.e("asdf", "Failed sending email.", e);
                                                                }
                                                            } catch (Exception e) {
                                                                Log.e("SendMail", e.getMessage(), e);
                                                            }
                                                        }
                                                    };
                                                    sender.start();// start new thread to mail send
                                                }).setCancelText(getString(R.string.dialog_cancel))
                                                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation).show();
                                    }).show();

                        } else {
                            // Each empty required field gets its own error dialog, and nothing is
                            // stored in any of these branches.
                            new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                                    .setTitleText(getString(R.string.t_empty_field))
                                    .setContentText(getString(R.string.s_please_enter_to_mail))
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                        }

                    } else {
                        new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(getString(R.string.t_empty_field))
                                .setContentText(getString(R.string.s_please_enter_port))
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                    }
                } else {
                    new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.t_empty_field))
                            .setContentText(getString(R.string.s_please_enter_password))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                }
            } else {
                new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_empty_field))
                        .setContentText(getString(R.string.s_please_enter_from_mail))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            }
        } else {
            new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                    .setTitleText(getString(R.string.t_empty_field))
                    .setContentText(getString(R.string.s_please_enter_host))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        }

    }

    /**
     * From, password and to are required, checked in that order; CC is optional. As with SMTP, the
     * check uses the trimmed text, as the values are stored trimmed.
     */
    private void gmailSave() {
        if (etGmailFrom.getText().toString().trim().length() > 0) {
            if (etGmailPassword.getText().toString().trim().length() > 0) {
                if (etGmailTo.getText().toString().trim().length() > 0) {
                    // Only sender, password, recipients and CC are stored; no host or port is
                    // written, as GmailMailService takes none. The mail method is set to "gmail"
                    // and the default flag to false.
                    prefUtils.putEmailFrom(SetUpActivity.this, etGmailFrom.getText().toString().trim());
                    prefUtils.putEmailPassword(SetUpActivity.this, etGmailPassword.getText().toString().trim());
                    prefUtils.putEmailTo(SetUpActivity.this, etGmailTo.getText().toString().trim());
                    prefUtils.putEmailCc(SetUpActivity.this, etGmailCC.getText().toString().trim());
                    prefUtils.putMailMethod(SetUpActivity.this, "gmail");
                    prefUtils.putDefaultMailConfiguration(SetUpActivity.this, false);
                    // Same dialog chain as the SMTP save: confirm the success dialog, then choose
                    // OK to send a test mail or Cancel to skip it.
                    new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getString(R.string.w_email_configuration))
                            .setContentText(getString(R.string.s_sucessfully_saved_config))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                        .setTitleText(getString(R.string.w_email_configuration))
                                        .setContentText(getString(R.string.s_test_mail_config))
                                        .setConfirmText(getString(R.string.dialog_ok))
                                        .setConfirmClickListener(sweetAlertDialog1 -> {
                                            sweetAlertDialog1.dismissWithAnimation();
                                            final String emailSubject = getString(R.string.t_test_mail);
                                            final String emailBody = getString(R.string.hi) + "\n" + getString(R.string.s_test_mail_from_tagit) + "\n" + "\n" + "\n" + getString(R.string.report_generated_by);
                                            Thread sender = new Thread() {
                                                public void run() {
                                                    try {
                                                        // Values are read back from preferences, as in the
                                                        // SMTP test. Send failures and construction failures
                                                        // are logged by separate catches.
                                                        GmailMailService sm = new GmailMailService(SetUpActivity.this,
                                                                PrefUtils.getEmailFrom(SetUpActivity.this),
                                                                PrefUtils.getEmailPassword(SetUpActivity.this),
                                                                PrefUtils.getEmailTo(SetUpActivity.this),
                                                                PrefUtils.getEmailCc(SetUpActivity.this),
                                                                emailSubject, emailBody, new ArrayList<>());
                                                        try {
                                                            sm.sendAuthenticated();
                                                        } catch (Exception e) {
                                                            Log.e("asdf", "Failed sending email.", e);
                                                        }
                                                    } catch (Exception e) {
                                                        Log.e("SendMail", e.getMessage(), e);
                                                    }
                                                }
                                            };
                                            sender.start();// start new thread to mail send
                                        }).setCancelText(getString(R.string.dialog_cancel))
                                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation).show();
                            }).show();
                } else {
                    // Error branches for To, then password, then From, checked from the inside
                    // out; only the first empty field in From, password, To order gets a dialog.
                    new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.e_empty_fields))
                            .setContentText(getString(R.string.s_please_enter_to_mail))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                }
            } else {
                new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.e_empty_fields))
                        .setContentText(getString(R.string.s_please_enter_password))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            }
        } else {
            new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                    .setTitleText(getString(R.string.e_empty_fields))
                    .setContentText(getString(R.string.s_please_enter_from_mail))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        }
    }

    /**
     * Only To is required here, and the check uses the untrimmed length, so a field of spaces
     * passes. To and CC are stored untrimmed. Mail method "alert" with the default flag true is
     * the state onCreate checks first when it restores the mail panel.
     */
    private void defaultSave() {
        if (etDefaultTo.getText().length() > 0) {
            prefUtils.putEmailTo(SetUpActivity.this, etDefaultTo.getText().toString());
            prefUtils.putEmailCc(SetUpActivity.this, etDefaultCC.getText().toString());
            prefUtils.putMailMethod(SetUpActivity.this, "alert");
            prefUtils.putDefaultMailConfiguration(SetUpActivity.this, true);

            // The same confirm-then-test chain follows; the test mail goes to the stored To and CC
            // through AlertMailService, which takes no sender or password.
            new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText(getString(R.string.w_email_configuration))
                    .setContentText(getString(R.string.s_sucessfully_saved_config))
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText(getString(R.string.w_email_configuration))
                                .setContentText(getString(R.string.s_test_mail_config))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    final String emailSubject = getString(R.string.t_test_mail);
                                    final String emailBody = getString(R.string.hi) + "\n" + getString(R.string.s_test_mail_from_tagit) + "\n" + "\n" + "\n" + getString(R.string.report_generated_by);
                                    Thread sender = new Thread() {
                                        public void run() {
                                            try {
                                                // Failures are written with Debug.e and not Log.e,
                                                // and the exception is added to the message text.
                                                AlertMailService sm = new AlertMailService(SetUpActivity.this,
                                                        PrefUtils.getEmailTo(SetUpActivity.this),
                                                        PrefUtils.getEmailCc(SetUpActivity.this),
                                                        emailSubject, emailBody, new ArrayList<>());
                                                try {
                                                    sm.sendAuthenticated();
                                                } catch (Exception e) {
                                                    Debug.e("asdf", "Failed sending email. " + e);
                                                }
                                            } catch (Exception e) {
                                                Debug.e("SendMail", e.getMessage() + " " + e);
                                            }
                                        }
                                    };
                                    sender.start();// start new thread to mail send
                                }).setCancelText(getString(R.string.dialog_cancel))
                                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation).show();
                    }).show();
        } else {
            // With an empty To field, two dialogs are shown one after the other: the empty-field
            // error, then a warning to check the mail settings. Nothing is stored.
            new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                    .setTitleText(getString(R.string.e_empty_fields))
                    .setContentText(getString(R.string.s_please_enter_to_mail))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(getString(R.string.w_email_configuration))
                    .setContentText(getString(R.string.s_please_check_your_mail))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder URI is turned into a directory path, and an SD card path is derived from it.
        // Both are stored, the path field shows their combined readable form, and
        // UserUtils.getChangeImagesPathMsg is then called with the activity.
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == RESULT_OK) {
            Uri folderUri;
            folderUri = data.getData();
            String folderPath = UserUtils.convertToDirPath(SetUpActivity.this, String.valueOf(folderUri));
            String sdPath = UserUtils.getSdCardPath(folderPath);
            prefUtils.putStockImagesPath(SetUpActivity.this, folderPath);
            prefUtils.putSdCardPath(SetUpActivity.this, sdPath);
            editTextPathLocation.setText(UserUtils.getPathLocation(folderPath, sdPath));
            UserUtils.getChangeImagesPathMsg(SetUpActivity.this);
            Debug.e("folderUri" + folderUri);
            Debug.e("FolderPath" + folderPath);
            Debug.e("location: " + UserUtils.getPathLocation(folderPath, sdPath));

        }
        // The picked image URI is kept in selectedImageUri before decoding, because resizeImage
        // needs it for the rotation check. try-with-resources closes the stream. If the data
        // cannot be decoded, decodeStream returns null, and resizeImage shows a no-image toast for
        // it.
        if (requestCode == PROFILE_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (UserUtils.getPickImageResultUri(data) != null) {

                selectedImageUri = UserUtils.getPickImageResultUri(data);

                try (InputStream in = getContentResolver().openInputStream(selectedImageUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);

                    resizeImage(bitmap, requestCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The first menu item shows the connected commander's device name, otherwise the connected
     * reader's host name, otherwise a connect prompt. Each early return keeps a later check from
     * overwriting the title. With a null menu, nothing is changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            if (menu != null) {
                menu.getItem(0).setTitle(IceAdvance.getInstance().getCommander().getConnectedDeviceName());
                return;
            }
        }
        if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            if (menu != null) {
                menu.getItem(0).setTitle(IceAdvance.getInstance().getReader().getHostName());
                return;
            }
        }
        if (menu != null)
            menu.getItem(0).setTitle(getResources().getString(R.string.w_connect_scanner));
    }

    /**
     * Scales the longer side down to 400 pixels, keeping the aspect ratio. For example, 1200x800
     * gives a ratio of 3.0 and a height of 266 (800/3 truncated), so the result is 400x266. A
     * portrait 600x900 gives a ratio of 2.25 and a result of 266x400. Square images use the width
     * branch, and images already within 400 are kept as they are.
     */
    private void resizeImage(Bitmap bmp, int requestCode) {
        if (bmp != null) {
            Bitmap bitmap;
            int tempHeight = bmp.getHeight();
            int tempWidth = bmp.getWidth();
            int MAX_HEIGHT = 400;
            int MAX_WIDTH = 400;
            if (tempWidth >= tempHeight) {
                if (tempWidth > MAX_WIDTH) {
                    double ratio = tempWidth * 1.0 / MAX_WIDTH;
                    int height = (int) (tempHeight / ratio);
                    bitmap = Bitmap.createScaledBitmap(bmp, MAX_WIDTH, height, true);
                } else {
                    bitmap = bmp;
                }
            } else {
                if (tempHeight > MAX_HEIGHT) {
                    double ratio = tempHeight * 1.0 / MAX_HEIGHT;
                    int width = (int) (tempWidth / ratio);
                    bitmap = Bitmap.createScaledBitmap(bmp, width, MAX_HEIGHT, true);
                } else {
                    bitmap = bmp;
                }
            }

            String mPath1 = getExternalFilesDir("Tagit Ice Advance").getAbsolutePath();
            File file1 = new File(mPath1);
            // Only the last folder level is created, and the result is ignored; a folder that
            // already exists makes mkdir return false with no effect.
            file1.mkdir();
            File file = new File(file1.getAbsolutePath() + File.separator + "logo.jpg");
            // The content URI is resolved to a file path. When that path is empty, the rotation
            // step below is skipped and the bitmap is saved as it was decoded.
            String realPath = UserUtils.getRealPathFromURI(SetUpActivity.this, selectedImageUri);

            if (requestCode == PROFILE_IMAGE_REQUEST) {

                //Store the file in storage
                OutputStream out;
                try {

                    if (!UserUtils.isEmpty(realPath)) {
                        bitmap = UserUtils.rotateImageIfRequired(bitmap, realPath);
                    }
                    // The stream overwrites any earlier logo.jpg. The image is compressed as JPEG
                    // at quality 100, then the stream is closed before the toast and reload.
                    out = new FileOutputStream(file.getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    Toast.makeText(SetUpActivity.this, R.string.s_save_success, Toast.LENGTH_SHORT).show();

                    // The new file is reloaded with caching off, for the same reason as in
                    // onStart, so the replaced logo appears at once.
                    Glide.with(SetUpActivity.this)
                            .load(new File(file.getAbsolutePath()))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.placeholders)
                            .into(ivLogo);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(SetUpActivity.this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached when the picked data could not be decoded into a bitmap.
            Toast.makeText(SetUpActivity.this, R.string.no_image_selected, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike the other mail radios, None stores its state at once: a null method and a false
     * default flag. On the next onCreate this falls through to this same branch.
     */
    private void nothingSelected() {
        scb_other.setChecked(false);
        scb_gmail.setChecked(false);
        scb_default.setChecked(false);
        scb_none.setChecked(true);

        llOther.setVisibility(View.GONE);
        llGmail.setVisibility(View.GONE);
        llDefault.setVisibility(View.GONE);
        prefUtils.putMailMethod(SetUpActivity.this, null);
        prefUtils.putDefaultMailConfiguration(SetUpActivity.this, false);
    }

    /**
     * View-only switch to the SMTP panel; no preference is written until configureSave runs.
     */
    private void callScbOther() {
        scb_other.setChecked(true);
        scb_gmail.setChecked(false);
        scb_default.setChecked(false);
        scb_none.setChecked(false);

        llOther.setVisibility(View.VISIBLE);
        llGmail.setVisibility(View.GONE);
        llDefault.setVisibility(View.GONE);
    }

    /**
     * View-only switch to the Gmail panel; the stored configuration is left as it is until
     * gmailSave runs.
     */
    private void callScbGmail() {
        scb_other.setChecked(false);
        scb_gmail.setChecked(true);
        scb_default.setChecked(false);
        scb_none.setChecked(false);

        llOther.setVisibility(View.GONE);
        llGmail.setVisibility(View.VISIBLE);
        llDefault.setVisibility(View.GONE);
    }

    /**
     * View-only switch to the default panel; defaultSave is what stores the flag that selects this
     * panel on reopening.
     */
    private void callScbDefault() {
        scb_other.setChecked(false);
        scb_gmail.setChecked(false);
        scb_default.setChecked(true);
        scb_none.setChecked(false);

        llOther.setVisibility(View.GONE);
        llGmail.setVisibility(View.GONE);
        llDefault.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the URL source and clears the device flag. It disables the folder button, enables the
     * set-URL button and loads the saved base URL into the field, replacing any text that was
     * typed but not saved.
     */
    private void callScbUrl() {
        prefUtils.putRadioUrl(SetUpActivity.this, true);
        prefUtils.putRadioDevicePath(SetUpActivity.this, false);
        scb_imgUrl.setChecked(true);
        llImgDevice.setVisibility(View.GONE);
        llImgUrl.setVisibility(View.VISIBLE);
        editTextPathLocation.setEnabled(false);
        changeImagePath.setEnabled(false);
        changeImagePath.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        btn_setPath.setEnabled(true);
        btn_setPath.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        et_imgUrl.setEnabled(true);
        et_imgUrl.setText(PrefUtils.getImgBaseUrl(SetUpActivity.this));
        scb_imgPath.setChecked(false);
    }

    /**
     * Mirror of callScbUrl: stores the device source, enables the folder button and disables the
     * URL field and its button. The URL text is left in the field.
     */
    private void callScbPath() {
        scb_imgUrl.setChecked(false);
        scb_imgPath.setChecked(true);
        llImgDevice.setVisibility(View.VISIBLE);
        llImgUrl.setVisibility(View.GONE);
        prefUtils.putRadioDevicePath(SetUpActivity.this, true);
        prefUtils.putRadioUrl(SetUpActivity.this, false);
        changeImagePath.setEnabled(true);
        changeImagePath.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        btn_setPath.setEnabled(false);
        btn_setPath.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        et_imgUrl.setEnabled(false);
    }

    /**
     * Shows the loading dialog and blocks touches on the window until a callback clears the flag.
     * The path "/api/TagitIce/TestConnection" is appended to the field text as it stands, without
     * trimming. Retrofit on Android runs these callbacks on the main thread, so they can touch
     * views directly.
     */
    private void testConnection() {
        spotAlertDialogLoad.show();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Call<String> response = apiCall.connectERP(etUrl.getText().toString() +
                "/api/TagitIce/TestConnection");
        response.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                spotAlertDialogLoad.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Success means status 200 with a non-null body.
                if (response.code() == 200 && response.body() != null) {
                    String result = response.body();
                    // The first matching marker in the order listed sets the type, so a body
                    // containing two markers takes the earlier one. A body with none of them
                    // stores an empty string.
                    String mType = "";
                    if (result.contains("Wingold")) {
                        mType = "WINGOLD";
                    } else if (result.contains("Suntech")) {
                        mType = "SUNTECH";
                    } else if (result.contains("Malabar")) {
                        mType = "Malabar";
                    } else if (result.contains("Success")) {
                        mType = "EFFISION";
                    } else if (result.contains("SUNTECH-TYPE")) {
                        mType = "SUNTECH-TYPE";
                    }

                    // The type is stored as soon as the response arrives. The connection flag and
                    // the URL are stored only when the user confirms the success dialog.
                    prefUtils.putTestConnSpinner(SetUpActivity.this, mType);

                    new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getResources().getString(R.string.t_established_conn))
                            .setContentText(getResources().getString(R.string.s_succesful_erp))
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                prefUtils.putConnectionEstablished(SetUpActivity.this, true);
                                prefUtils.putConnectionString(SetUpActivity.this, etUrl.getText().toString());
                            }).show();
                } else {
                    // Any other status, or a null body, clears the stored type and the connection
                    // flag; the URL field's text is not stored.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    prefUtils.putTestConnSpinner(SetUpActivity.this, null);
                    prefUtils.putConnectionEstablished(SetUpActivity.this, false);
                    new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.t_conn_failed))
                            .setContentText(getString(R.string.e_fail_connect) + "\n"
                                    + getResources().getString(R.string.e_try_different_url)).show();

                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Unlike onResponse, both the dialog dismissal and the touch unblock happen here
                // before anything else, so a transport error leaves the window usable.
                spotAlertDialogLoad.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The request URL and the error message are logged to help tell a malformed URL
                // from an unreachable host.
                Log.e("TAG", "onFailure: " + call.request().url());
                Log.e("TAG", "onFailure: " + t.getMessage());
                // A transport error such as an unreachable host resets the same two preferences
                // as an error response; the saved URL stays.
                prefUtils.putTestConnSpinner(SetUpActivity.this, null);
                prefUtils.putConnectionEstablished(SetUpActivity.this, false);
                new SweetAlertDialog(SetUpActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_conn_failed))
                        .setContentText(getString(R.string.e_fail_connect) + "\n"
                                + getResources().getString(R.string.e_try_different_url)).show();
            }
        });
    }

    /**
     * Up navigation closes this screen; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
