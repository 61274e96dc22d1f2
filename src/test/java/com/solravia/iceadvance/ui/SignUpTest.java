/*
 * Opens RegisterActivity from LoginActivity's sign-up button, fills the form and checks how the
 * replacement server, which already holds owner, replies. A new user gets a success alert and the
 * form closes, yet signing in as that user is refused as not activated. A mismatched password pair
 * is caught inline with no new dialog, and a taken name is refused by an alert. The form is
 * reached through its data binding and through its EditTexts in layout order, which fill relies
 * on.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.databinding.ActivityRegisterBinding;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.login.LoginActivity;
import com.solravia.iceadvance.ui.activity.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sign up from the sign-in screen: a new user is stored (not activated), a taken name refused. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private ReplacementServer server;
    private Activity login;

    @Before
    public void openSignUp() throws Exception {
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\"}]}");
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fresh LoginActivity for each test; its sign-up button is the way into the form.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newUserIsStoredAndAwaitsActivation() {
        Activity register = openRegister();
        SweetAlertDialog done = submit(register, "newbie", "secret1", "secret1");
        assertEquals(register.getString(R.string.t_registration_successful), done.getTitleText());
        TestSupport.confirm(done);
        // Confirming the success alert finishes the form.
        assertTrue(register.isFinishing());

        ((EditText) login.findViewById(R.id.login_user_name)).setText("newbie");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        TestSupport.await(() -> true);
        // The new account exists but is not activated, so signing in with it is refused.
        SweetAlertDialog refusal = TestSupport.nextAlert(() -> login.findViewById(R.id.login_sign_in).performClick());
        assertEquals(login.getString(R.string.t_acc_not_activated), refusal.getTitleText());
    }

    @Test
    public void takenNameAndMismatchedPasswordsAreRefused() {
        Activity register = openRegister();
        // The binding hangs off the first child of the content view, the layout root the activity
        // inflated.
        ActivityRegisterBinding binding = DataBindingUtil.findBinding(
                ((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0));
        // The latest dialog before submitting; if it is unchanged afterwards, the mismatch raised
        // no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        fill(register, "newbie", "secret1", "secret2");
        binding.registerButton.performClick();
        TestSupport.await(() -> true);
        assertEquals(View.VISIBLE, binding.registerError.getVisibility());
        assertEquals(register.getString(R.string.e_password_mismatch), binding.registerError.getText().toString());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // owner already exists on the server, so the same form with matching passwords gets the
        // user-exists alert.
        SweetAlertDialog taken = submit(register, "owner", "secret1", "secret1");
        assertEquals(register.getString(R.string.e_user_exists), taken.getTitleText());
    }

    private Activity openRegister() {
        login.findViewById(R.id.login_sign_up).performClick();
        // Drains the recorded activity starts until one targets RegisterActivity and builds that
        // activity from its intent; if none does, the test fails.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(RegisterActivity.class.getName())) {
                return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("sign up did not open");
    }

    /** Fills client name, user name, both passwords, e-mail and mobile number, in the form's order. */
    private static void fill(Activity register, String user, String password, String again) {
        List<EditText> fields = TestSupport.views(register.findViewById(android.R.id.content), EditText.class);
        String[] values = {"Shop One", user, password, again, user + "@shop.example", "98765432"};
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        TestSupport.await(() -> true);
    }

    private static SweetAlertDialog submit(Activity register, String user, String password, String again) {
        fill(register, user, password, again);
        // The binding is looked up after filling, and the register click runs inside nextAlert so
        // the alert it raises is returned.
        ActivityRegisterBinding binding = DataBindingUtil.findBinding(
                ((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0));
        return TestSupport.nextAlert(() -> binding.registerButton.performClick());
    }
}
