/*
 * Walks the Set up screen reached from the Options tab: an ERP connection test against the
 * replacement server, the image URL, the company name, the logo picker and the mail settings, each
 * checked through the values PrefUtils stores. A GreenMail SMTP server on a dynamic loopback port
 * receives the test mail. Native graphics mode gives real bitmap encoding and decoding, so the
 * stored logo's size can be measured. Two shorter tests build SetUpActivity directly, one for a
 * failed connection test and one for a remembered default mail method.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.SetUpActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.mail.internet.MimeMessage;

/** Options → Set up: the ERP connection test, image source, company name and logo, and the mail set-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetUpTest {
    private ReplacementServer server;
    private GreenMail mail;
    private Context app;

    @Before
    public void startServers() throws Exception {
        app = TestSupport.app();
        // The server reports the Suntech ERP type, which the screen later stores upper-cased as
        // SUNTECH.
        server = TestSupport.startServer("{\"erpType\": \"Suntech\", \"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\"}]}");
        TestSupport.signIn("owner", "AB");
        // Port 0 with dynamicPort lets GreenMail pick a free port; the mail form later types in
        // whatever port it got.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        // The mailbox login and password match what the mail form sends later, so SMTP
        // authentication can succeed.
        mail.setUser("shop@example.test", "shop@example.test", "secret");
        IceAdvance.UserControlSaveConfig = true;
        // Storage and camera permissions are granted on the application shadow before any screen
        // is built.
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopServers() {
        mail.stop();
        server.stop();
    }

    @Test
    public void setUpConnectsErpStoresImagesCompanyLogoAndSendsTestMail() throws Exception {
        // The stored connection string is emptied first, so the check after the connection test
        // passes only if the typed URL was stored.
        new PrefUtils().putConnectionString(app, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_options);
        TestSupport.await(() -> true);
        main.findViewById(R.id.frag_option_set_up).performClick();
        // SetUpActivity is built from the intent MainActivity started on the Set up click.
        Activity setUp = Robolectric.buildActivity(SetUpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        type(setUp, R.id.act_set_up_et_url, server.erpUrl());
        // nextAlert runs the click and returns the SweetAlertDialog it brings up.
        SweetAlertDialog connected = TestSupport.nextAlert(() -> setUp.findViewById(R.id.act_set_up_btn_test).performClick());
        assertEquals(setUp.getString(R.string.t_established_conn), connected.getTitleText());
        TestSupport.confirm(connected);
        // A successful test stores the URL, the ERP type and the established flag.
        assertEquals(server.erpUrl(), PrefUtils.getConnectionString(app));
        assertEquals("SUNTECH", PrefUtils.getTestConnSpinner(app));
        assertTrue(PrefUtils.getConnectionEstablished(app));

        // Choosing the URL option for images and saving stores both the base URL and the radio
        // choice.
        setUp.findViewById(R.id.fr_scb_url).performClick();
        type(setUp, R.id.fr_et_url_image, "http://images.example/stock/");
        setUp.findViewById(R.id.fr_set_img_path).performClick();
        assertEquals("http://images.example/stock/", PrefUtils.getImgBaseUrl(app));
        assertTrue(PrefUtils.getRadioUrl(app));

        type(setUp, R.id.et_company_name, "Gold House");
        setUp.findViewById(R.id.btn_company_name).performClick();
        // The company name is stored upper-cased: Gold House becomes GOLD HOUSE.
        assertEquals("GOLD HOUSE", PrefUtils.getCompanyName(app));

        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 800 by 400 picture; the logo stored from it is expected at 400 by 200, half on
            // each side, so the 2 to 1 aspect ratio is kept.
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        setUp.findViewById(R.id.act_set_up_iv_logo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(setUp).getNextStartedActivityForResult();
        // The result carries the file URI; the screen writes logo.jpg into the app's external
        // files folder, which is read back below.
        shadowOf(setUp).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap logo;
        try (FileInputStream in = new FileInputStream(new File(app.getExternalFilesDir("Tagit Ice Advance"), "logo.jpg"))) {
            logo = BitmapFactory.decodeStream(in);
        }
        assertEquals(400, logo.getWidth());
        assertEquals(200, logo.getHeight());

        // Other selects the SMTP form; its host and port point at the GreenMail server.
        setUp.findViewById(R.id.fr_scb_mail_other).performClick();
        type(setUp, R.id.configure_mail_smtp, "127.0.0.1");
        type(setUp, R.id.configure_mail_port, String.valueOf(mail.getSmtp().getPort()));
        type(setUp, R.id.configure_mail_from, "shop@example.test");
        type(setUp, R.id.configure_mail_password, "secret");
        type(setUp, R.id.configure_mail_to, "boss@example.test");
        SweetAlertDialog saved = TestSupport.nextAlert(() -> setUp.findViewById(R.id.configure_mail_save).performClick());
        // Saving marks the mail method as email; confirming the saved alert then offers a test
        // mail, and confirming that sends it.
        assertEquals("email", PrefUtils.getMailMethod(app));
        SweetAlertDialog sendTest = TestSupport.nextAlert(() -> TestSupport.confirm(saved));
        TestSupport.confirm(sendTest);
        // Exactly one message must arrive; its subject and first recipient are checked next.
        TestSupport.await(() -> mail.getReceivedMessages().length == 1);
        MimeMessage test = mail.getReceivedMessages()[0];
        assertEquals(setUp.getString(R.string.t_test_mail), test.getSubject());
        assertEquals("boss@example.test", test.getAllRecipients()[0].toString());
    }

    /** A failed test leaves the saved URL and the screen usable. */
    @Test
    public void failedTestKeepsTheSavedUrl() {
        Activity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Port 1 on loopback is an address the connection test fails against.
        type(setUp, R.id.act_set_up_et_url, "http://127.0.0.1:1");
        SweetAlertDialog failed = TestSupport.nextAlert(() -> setUp.findViewById(R.id.act_set_up_btn_test).performClick());
        assertEquals(setUp.getString(R.string.t_conn_failed), failed.getTitleText());
        // The connection string still holds the replacement server's URL, not the failed one typed
        // in.
        assertEquals(server.erpUrl(), PrefUtils.getConnectionString(app));
        // The failure must also clear FLAG_NOT_TOUCHABLE, so the screen accepts touches again.
        assertEquals(0, setUp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** The default ("alert") mail method chosen and saved is still chosen on the next visit. */
    @Test
    public void defaultMailMethodStaysChosen() {
        Activity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Picks the default method and saves it with a recipient; a fresh SetUpActivity must show
        // the same choice and address.
        setUp.findViewById(R.id.fr_scb_mail_default).performClick();
        type(setUp, R.id.to_default_alert_mail, "boss@example.test");
        TestSupport.nextAlert(() -> setUp.findViewById(R.id.btn_default_save_config).performClick());

        Activity again = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.fr_scb_mail_default)).isChecked());
        assertEquals("boss@example.test", ((EditText) again.findViewById(R.id.to_default_alert_mail)).getText().toString());
        assertEquals("alert", PrefUtils.getMailMethod(app));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
