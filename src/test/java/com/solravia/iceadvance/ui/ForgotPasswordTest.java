package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.ForgotPasswordActivity;
import com.solravia.iceadvance.ui.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password from the sign-in screen: the server checks the user name with its e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * Assigned inside the test rather than in a setup method, so the after-hook depends on the
     * test having started the server.
     */
    private ReplacementServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void resetIsSentOnlyForStoredNameAndEmail() throws Exception {
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", "
                + "\"Email\": \"owner@shop.example\"}]}");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click may start more than one activity, and Robolectric records them in order.
        // getNextStartedActivity removes one intent per call, so the loop drops intents until it
        // reaches the forgot-password one.
        login.findViewById(R.id.login_forgot_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(ForgotPasswordActivity.class.getName())) {
            next = shadowOf(login).getNextStartedActivity();
        }
        // Builds the screen from the captured intent, so it receives whatever extras the sign-in
        // screen passed to it.
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();

        SweetAlertDialog sent = send(forgot, "owner", "owner@shop.example");
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sent.getAlertType());
        assertEquals(forgot.getString(R.string.passwordresetsentomail), sent.getContentText());

        // The user name matches but the e-mail does not, so the server's check of the
        // name-and-e-mail pair must reject it.
        SweetAlertDialog unknown = send(forgot, "owner", "other@shop.example");
        assertEquals(SweetAlertDialog.ERROR_TYPE, unknown.getAlertType());
        assertEquals(forgot.getString(R.string.usernameoremaildntexist), unknown.getContentText());

        // With no "@", the rejection shows up in the dialog's title rather than in its content
        // text.
        SweetAlertDialog malformed = send(forgot, "owner", "owner.shop.example");
        assertEquals(forgot.getString(R.string.emailinvalid), malformed.getTitleText());

        // the screen is closed (e.g. rotated) before the answer: no dialog comes up on it
        ActivityController<ForgotPasswordActivity> closed =
                Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup();
        ((EditText) closed.get().findViewById(R.id.forgotpassUserName)).setText("owner");
        ((EditText) closed.get().findViewById(R.id.forgotpassemail)).setText("owner@shop.example");
        // The request count is taken before the click, so the wait below ends only when this
        // click's request has reached the server.
        int asked = server.requests().size();
        closed.get().findViewById(R.id.forgotpass_register).performClick();
        // The latest dialog just after the click is the one the screen shows while the request is
        // pending.
        Dialog loader = ShadowDialog.getLatestDialog();
        // The screen is torn down before the server's answer can be handled.
        closed.pause().stop().destroy();
        // Waits until the server has seen the new request, so that any handling of its answer has
        // had a chance to run.
        TestSupport.settle(() -> server.requests().size() > asked);
        // The latest dialog is still the pending one, so the answer did not open a new dialog on
        // the destroyed screen.
        assertSame(loader, ShadowDialog.getLatestDialog());
    }

    /**
     * Fills both fields, clicks send, and returns the alert produced by that click. The alert is
     * dismissed first, so the next call's alert becomes the latest one.
     */
    private static SweetAlertDialog send(Activity forgot, String user, String email) {
        ((EditText) forgot.findViewById(R.id.forgotpassUserName)).setText(user);
        ((EditText) forgot.findViewById(R.id.forgotpassemail)).setText(email);
        SweetAlertDialog dialog = TestSupport.nextAlert(() -> forgot.findViewById(R.id.forgotpass_register).performClick());
        dialog.dismiss();
        return dialog;
    }
}
