/*
 * Runs LoginActivity against a replacement server that knows one account, owner with password pw,
 * and checks the refusals a sign-in can get. Refusals arrive as error-type SweetAlertDialogs read
 * through refusal, except for the empty form, which is reported in an inline error view. The
 * offline test fills PrefUtils with a stored reply and an offline count before signing in and
 * reads the count afterwards. Each test ends by checking that no MainActivity start was recorded.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.login.LoginActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Sign in on the launcher: the server's refusals, the empty form, and the offline sign-in's limits. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\"}]}");
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInRefusesUnknownUserWrongPasswordAndAccountNotActivated() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        signIn(login, "", "pw");
        TextView error = login.findViewById(R.id.login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.e_empty_fields), error.getText().toString());

        // The refusals in order: a user the server lacks, owner with a wrong password, and owner
        // with the right password, whose account the server treats as not activated.
        assertEquals(login.getString(R.string.t_non_exist_user), refusal(login, "stranger", "pw"));
        assertEquals(login.getString(R.string.t_incorrect_password), refusal(login, "owner", "wrong"));
        assertEquals(login.getString(R.string.t_acc_not_activated), refusal(login, "owner", "pw"));
        assertNoMainScreen(login);
    }

    /**
     * A reply without a body (here the ERP's 404: the TagitCounter setting points at the ERP) is
     * taken as an unreachable server: the offline sign-in refuses an expired stored reply, and a
     * fourth offline sign-in after the three a server sign-in allows.
     */
    @Test
    public void offlineSignInRefusesExpiredReplyAndFourthAttempt() {
        PrefUtils prefUtils = new PrefUtils();
        prefUtils.putTagitCounterConnectionString(TestSupport.app(), server.erpUrl() + "/api/TagitIce/");
        // A stored reply that expired yesterday; with the server unreachable, sign-in is refused
        // with the expired title.
        prefUtils.putUserLoginDetails(TestSupport.app(), storedReply(-1));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(login.getString(R.string.t_subs_expired), refusal(login, "owner", "pw"));

        // With a reply valid until tomorrow and the offline count at 0, sign-in is still refused
        // with the server error title and the count stays 0.
        prefUtils.putUserLoginDetails(TestSupport.app(), storedReply(1));
        prefUtils.putOfflineCount(TestSupport.app(), 0);
        assertEquals(login.getString(R.string.t_server_error), refusal(login, "owner", "pw"));
        assertEquals(0, prefUtils.getOfflineCount(TestSupport.app()));
        assertNoMainScreen(login);
    }

    /** The reply a sign-in stores for offline use, for an account that is not activated. */
    private static String storedReply(int expiresInDays) {
        // Expiry is today moved by the given number of days, so -1 gives yesterday and 1 gives
        // tomorrow, formatted as two-digit day, English short month and four-digit year.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_YEAR, expiresInDays);
        return "{\"User_Name\": \"owner\", \"Password\": \"pw\", \"Client_Code\": \"NO_KEY\", \"Expiry_Date\": \""
                + new SimpleDateFormat("dd MMM yyyy", Locale.US).format(expiry.getTime()) + "\"}";
    }

    private static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Lets the text changes settle before the click, and the second wait lets the click's work
        // run.
        TestSupport.await(() -> true);
        login.findViewById(R.id.login_sign_in).performClick();
        TestSupport.await(() -> true);
    }

    /** Signs in and returns the title of the refusal shown; the screen takes touches again. */
    private static String refusal(Activity login, String user, String password) {
        // nextAlert captures the dialog the sign-in raises; the dialog is dismissed before its
        // title is returned.
        SweetAlertDialog dialog = TestSupport.nextAlert(() -> signIn(login, user, password));
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlertType());
        // FLAG_NOT_TOUCHABLE must be cleared, or the screen would stay blocked after the refusal.
        assertEquals(0, login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        dialog.dismiss();
        return dialog.getTitleText();
    }

    private static void assertNoMainScreen(Activity login) {
        // Drains every activity start the login screen recorded and fails if any targets
        // MainActivity; an intent without a component compares as an empty class name.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
    }
}
