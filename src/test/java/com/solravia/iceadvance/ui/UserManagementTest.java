/*
 * Robolectric tests of the user list (UserManagementActivity) and of one user's tabs
 * (UserManagementTabActivity), run against a ReplacementServer that answers with DATA. The helpers
 * read the screens only through view text. rows renders the list as name|email|last-login strings,
 * and openUser taps a row and builds the tab activity from the intent that the tap records. page,
 * ticks, assertTicks, row and save move through the pager's fragments and their checkbox lists,
 * and reopening a user shows whether a save lasted.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.UserManagementActivity;
import com.solravia.iceadvance.ui.activity.UserManagementTabActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Options → User management: the sub-users, the seat check, deleting, and each user's tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {
    /**
     * The owner holds three modules; anna and ben were made by owner, and carl by someone else.
     * ben holds one of the modules, Annex of the two locations, and stock points 11 and 12, of
     * which only 11 is listed; he also has a saved mail setup.
     */
    private static final String DATA = "{\"erpType\": \"Wingold\", "
            + "\"locations\": [{\"id\": \"1\", \"name\": \"Main Store\"}, {\"id\": \"2\", \"name\": \"Annex\"}], "
            + "\"stockpoints\": {\"10\": \"Vault\", \"11\": \"Counter\"}, "
            + "\"accounts\": [{\"User_Name\": \"owner\", \"Created_By\": \"SIGNUP\", "
            + "\"Modules\": [\"USER MANAGEMENT\", \"DEFINE ZONE\", \"SEARCH\"]}, "
            + "{\"User_Name\": \"anna\", \"Email\": \"anna@shop.test\", \"Created_By\": \"owner\", "
            + "\"LastLoginDate\": \"03/02/2025 09:15:00\"}, "
            + "{\"User_Name\": \"ben\", \"Email\": \"ben@shop.test\", \"Created_By\": \"owner\", "
            + "\"LastLoginDate\": \"04/02/2025 18:00:00\", \"Modules\": [\"SEARCH\"], "
            + "\"LocationList\": {\"2\": \"Annex\"}, \"StockpointList\": {\"11\": \"Counter\", \"12\": \"Safe\"}, "
            + "\"Mail\": {\"User\": \"ben\", \"Type\": \"Email\", \"Smtp\": \"smtp.shop.test\", \"Port\": \"2525\", "
            + "\"Email\": \"ben@shop.test\", \"Password\": \"m\", \"To\": \"hq@shop.test\", \"Cc\": \"cc@shop.test\"}}, "
            + "{\"User_Name\": \"carl\", \"Created_By\": \"someone\"}]}";

    private ReplacementServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listsSubUsersRefusesASeatAndDeletesBySwipe() throws Exception {
        server = TestSupport.startServer(DATA);
        TestSupport.signIn("owner", "AB", "USER MANAGEMENT");
        UserManagementActivity screen = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.act_usermgmt_rv);
        // Two rows, not four: the owner and carl, whose Created_By is not owner, stay out of the
        // list.
        TestSupport.await(() -> rows(list).size() == 2);
        assertEquals(List.of("anna|anna@shop.test|03/02/2025 09:15:00", "ben|ben@shop.test|04/02/2025 18:00:00"), rows(list));

        // the server never has a free seat, so adding stops at the seat check
        screen.findViewById(R.id.add_user).performClick();
        SweetAlertDialog refusal = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.t_max_license_limit), refusal.getTitleText());
        refusal.dismiss();

        // the first row of the filtered list is the one deleted
        ((EditText) screen.findViewById(R.id.search)).setText("ben");
        TestSupport.await(() -> rows(list).size() == 1);
        TestSupport.swipeOpenAndTapDelete(list, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ben" + screen.getString(R.string.w_deleted), done.getContentText());
        TestSupport.confirm(done);
        // A single row that is anna's shows both that ben is gone and that the search text "ben"
        // no longer filters the list, since it would otherwise leave no row.
        TestSupport.await(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("anna|"));

        // the reload drops the filter: the first row is anna's
        TestSupport.swipeOpenAndTapDelete(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The earlier result dialog, done, is also a SweetAlertDialog, so without the identity
        // check the wait would pass at once on the old dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != done && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("anna" + screen.getString(R.string.w_deleted), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void eachUsersTabsShowAndSaveItsMailModulesLocationsAndStockPoints() throws Exception {
        server = TestSupport.startServer(DATA);
        TestSupport.signIn("owner", "AB", "USER MANAGEMENT");
        PrefUtils prefUtils = new PrefUtils();
        // With the connection marked as made and the test-connection spinner set to WINGOLD, ben's
        // tabs have five pages; the anna test sets neither pref and sees three.
        prefUtils.putConnectionEstablished(TestSupport.app(), true);
        prefUtils.putTestConnSpinner(TestSupport.app(), "WINGOLD");
        UserManagementTabActivity tabs = openUser("ben");
        ViewPager pager = tabs.findViewById(R.id.viewpager_userModule_vp);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(tabs.getString(R.string.w_stock_point), pager.getAdapter().getPageTitle(4));
        EditText smtp = tabs.findViewById(R.id.configure_mail_smtp);
        // The field is filled from ben's Mail block only after the tab has loaded it, hence the
        // wait.
        TestSupport.await(() -> smtp.getText().toString().equals("smtp.shop.test"));
        // ben's saved mail has its own SMTP host, and it shows under the other-server choice
        // rather than gmail.
        assertTrue(((RadioButton) tabs.findViewById(R.id.fr_scb_mail_other)).isChecked());

        // Pages 2 and 3 list the owner's modules and locations, each ticked where ben holds it.
        assertTicks("DEFINE ZONE=false SEARCH=true USER MANAGEMENT=false ", tabs, 2, R.id.usrmgtmodloc_listview);
        row(tabs, 2, R.id.usrmgtmodloc_listview, "DEFINE ZONE").performClick();
        save(tabs, R.id.modules_save_btn);
        assertTicks("Annex=true Main Store=false ", tabs, 3, R.id.usrmgtmodloc_listview);
        // Select all also ticks Main Store, which the reopened tab shows.
        tabs.findViewById(R.id.loc_select_all).performClick();
        save(tabs, R.id.location_save_btn);
        // ben holds as many stock points as the list has, but 12 is not among them: no select-all
        assertTicks("Counter=true Vault=false ", tabs, 4, R.id.usrmgtmod_sp_listview);
        // Unticking Counter leaves ben with no listed stock point.
        row(tabs, 4, R.id.usrmgtmod_sp_listview, "Counter").performClick();
        save(tabs, R.id.sp_save_btn);

        // This builds a new list and tab activity, so the ticks below come from what the saves
        // stored, not from the views just clicked.
        UserManagementTabActivity again = openUser("ben");
        assertTicks("DEFINE ZONE=true SEARCH=true USER MANAGEMENT=false ", again, 2, R.id.usrmgtmodloc_listview);
        assertTicks("Annex=true Main Store=true ", again, 3, R.id.usrmgtmodloc_listview);
        assertTicks("Counter=false Vault=false ", again, 4, R.id.usrmgtmod_sp_listview);
    }

    @Test
    public void subUserGetsAtSignInTheSettingsAndMailItsSuperuserSaved() throws Exception {
        server = TestSupport.startServer(DATA);
        TestSupport.signIn("owner", "AB", "USER MANAGEMENT");
        UserManagementTabActivity tabs = openUser("anna");
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.viewpager_userModule_vp)).getAdapter().getCount());
        ((Switch) tabs.findViewById(R.id.sub_setting_sound)).setChecked(true);
        ((Switch) tabs.findViewById(R.id.sub_setting_session)).setChecked(true);
        ((EditText) tabs.findViewById(R.id.sub_setting_power)).setText("55");
        // Saves the two switches and power level 55 for anna; the test waits for the Saved dialog
        // before going on.
        tabs.findViewById(R.id.sub_setting_save).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Saved", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        tabs.findViewById(R.id.fr_scb_mail_gmail).performClick();
        ((EditText) tabs.findViewById(R.id.gmail_from)).setText("anna@shop.test");
        ((EditText) tabs.findViewById(R.id.gmail_password)).setText("secret");
        ((EditText) tabs.findViewById(R.id.gmail_to)).setText("hq@shop.test");
        ((EditText) tabs.findViewById(R.id.gmail_cc)).setText("cc@shop.test");
        tabs.findViewById(R.id.gmail_save_config).performClick();
        // The title Saved! tells this save apart from the settings save, whose dialog had Saved as
        // content text.
        TestSupport.await(() -> "Saved!".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));

        // Now anna signs in with only SEARCH. The created-by pref is set to owner by hand, and
        // starting the main screen is expected to copy what owner saved for her into her own
        // prefs.
        TestSupport.signIn("anna", "AB", "SEARCH");
        PrefUtils prefUtils = new PrefUtils();
        prefUtils.putCreatedBy(TestSupport.app(), "owner");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> prefUtils.getSubUserPowerLevel(TestSupport.app()) == 55);
        assertTrue(prefUtils.getSoundSetting(TestSupport.app()));
        assertTrue(PrefUtils.getSessionStatus(TestSupport.app()));
        // Lower-cased so that the check does not depend on the case in which the mail method is
        // stored.
        assertEquals("gmail", PrefUtils.getMailMethod(TestSupport.app()).toLowerCase());
        assertEquals("hq@shop.test", PrefUtils.getEmailTo(TestSupport.app()));
    }

    /** Opens the user list and taps the user's row, as the user does. */
    private static UserManagementTabActivity openUser(String user) {
        UserManagementActivity screen = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.act_usermgmt_rv);
        // Waits until the user's row is shown, as the list fills after setup returns.
        TestSupport.await(() -> rows(list).stream().anyMatch(r -> r.startsWith(user + "|")));
        // Every row with that name is clicked; names are unique in DATA, so a single tap takes
        // place.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txt_Username).equals(user)) {
                list.getChildAt(i).performClick();
            }
        }
        // Robolectric records a started activity instead of creating it, so the tab activity is
        // built here from the recorded intent, which carries the user under USER.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(user, next.getStringExtra("USER"));
        UserManagementTabActivity tabs = Robolectric.buildActivity(UserManagementTabActivity.class, next).setup().get();
        TestSupport.await(() -> true);
        return tabs;
    }

    /** Checks a tab's rows, "name=ticked " by name, once they are loaded and laid out. */
    private static void assertTicks(String expected, UserManagementTabActivity tabs, int page, int listId) {
        ListView list = page(tabs, page).findViewById(listId);
        try {
            TestSupport.await(() -> {
                TestSupport.idle(20);
                return ticks(list).equals(expected);
            });
        } catch (AssertionError e) {
            // If the wait ends in an AssertionError, this assertEquals fails again but shows the
            // expected and the actual text side by side.
            assertEquals(expected, ticks(list));
        }
    }

    private static String ticks(ListView list) {
        // A TreeMap sorts rows by name, so list order does not matter; two rows give, for example,
        // "Annex=true Main Store=false " with the trailing space that the expected strings carry.
        // A name shown twice keeps only its last row.
        TreeMap<String, Boolean> rows = new TreeMap<>();
        // getChildCount counts only the rows the ListView has laid out, so rows scrolled out of
        // view are not read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(text(row, R.id.txtmodlocname), ((SmoothCheckBox) row.findViewById(R.id.scb_enabled)).isChecked());
        }
        StringBuilder out = new StringBuilder();
        rows.forEach((name, ticked) -> out.append(name).append('=').append(ticked).append(' '));
        return out.toString();
    }

    /**
     * Returns the checkbox inside the named row, which is the view the tests click to toggle it,
     * and throws AssertionError when no laid-out row has that name.
     */
    private static View row(UserManagementTabActivity tabs, int page, int listId, String name) {
        ListView list = page(tabs, page).findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txtmodlocname).equals(name)) {
                return list.getChildAt(i).findViewById(R.id.scb_enabled);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View page(UserManagementTabActivity tabs, int page) {
        ViewPager pager = tabs.findViewById(R.id.viewpager_userModule_vp);
        // No smooth scroll, so the pager moves to the page at once.
        pager.setCurrentItem(page, false);
        TestSupport.await(() -> true);
        // Finds the page's fragment by the tag FragmentPagerAdapter gives it, built from the pager
        // id and the item id, which by default is the position; a missing fragment makes getView
        // throw a NullPointerException.
        return tabs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_userModule_vp + ":" + page).getView();
    }

    private static void save(UserManagementTabActivity tabs, int button) {
        tabs.findViewById(button).performClick();
        // Matching the s_updated_permission text keeps some other SweetAlertDialog from ending the
        // wait.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && tabs.getString(R.string.s_updated_permission).equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(text(row, R.id.txt_Username) + "|" + text(row, R.id.email) + "|" + text(row, R.id.last_login_date));
        }
        return out;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
