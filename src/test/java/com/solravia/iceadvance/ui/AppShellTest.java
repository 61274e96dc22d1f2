package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.ConsignmentActivity;
import com.solravia.iceadvance.ui.activity.CustomizeItemViewActivity;
import com.solravia.iceadvance.ui.activity.EncodeTagActivity;
import com.solravia.iceadvance.ui.activity.ItemLookUpActivity;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.ui.activity.QuotationCatalogActivity;
import com.solravia.iceadvance.ui.activity.ReactivationTagsActivity;
import com.solravia.iceadvance.ui.activity.SetUpActivity;
import com.solravia.iceadvance.ui.activity.SettingsActivity;
import com.solravia.iceadvance.ui.activity.StockFileMappingActivity;
import com.solravia.iceadvance.ui.activity.UserManagementActivity;
import com.solravia.iceadvance.ui.activity.ZoneAllocationActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.ui.activity.login.LoginActivity;
import com.solravia.iceadvance.ui.fragment.DashboardTabFragment;
import com.solravia.iceadvance.ui.fragment.OptionsFragment;
import com.solravia.iceadvance.ui.fragment.SearchFragmentNew;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.ui.fragment.StockReportTabFragment;
import com.solravia.iceadvance.ui.fragment.contact.ContactActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app starts to its sign-in screen; behind sign-in the main screen, its tabs and options open. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void appStartsToSignIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView version = login.findViewById(R.id.login_version);
        assertEquals(login.getString(R.string.title_version) + " 14.1.2", version.getText().toString());
        assertNotNull(login.findViewById(R.id.login_sign_in));
    }

    @Test
    public void mainScreenShowsEachTabAndOpensEachOption() throws Exception {
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", "
                + "\"Created_By\": \"SIGNUP\", \"Zones\": {\"Main Store\": [\"Z1\"]}}]}");
        TestSupport.signIn("owner", "AB", "REACTIVATE TAGS", "CONSIGNMENT", "USER MANAGEMENT", "ENCODE TAGS",
                "DEFINE ZONE", "STOCK FILE MAPPING", "DAILY REPORTS", "SEARCH");
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // a rotation: the screen is built again and still holds one set of tabs
        controller.recreate();
        MainActivity main = controller.get();
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_search, R.id.navigation_home,
                R.id.navigation_notifications, R.id.navigation_options};
        Class<?>[] fragments = {DashboardTabFragment.class, SearchFragmentNew.class, StockCheckFragmentNew.class,
                StockReportTabFragment.class, OptionsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            TestSupport.await(() -> true);
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == fragments[i], !fragment.isHidden());
            }
        }

        int[] options = {R.id.frag_option_setting, R.id.frag_option_stock_mapping, R.id.frag_option_set_up,
                R.id.frag_option_customize_view, R.id.frag_option_reactivate_tags, R.id.frag_option_consignment,
                R.id.frag_option_catalog, R.id.frag_option_quotation, R.id.frag_option_user_mgmt,
                R.id.frag_option_encode_tags, R.id.frag_option_item_lookup, R.id.frag_option_contact,
                R.id.frag_option_define_zone};
        Class<?>[] screens = {SettingsActivity.class, StockFileMappingActivity.class, SetUpActivity.class,
                CustomizeItemViewActivity.class, ReactivationTagsActivity.class, ConsignmentActivity.class,
                QuotationCatalogActivity.class, QuotationActivity.class, UserManagementActivity.class,
                EncodeTagActivity.class, ItemLookUpActivity.class, ContactActivity.class, ZoneAllocationActivity.class};
        for (int i = 0; i < options.length; i++) {
            main.findViewById(options[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
            TestSupport.await(() -> true);
        }

        main.findViewById(R.id.toolbar_bt_connect).performClick();
        assertEquals(BlueetoothScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.nav_view).isShown());
    }

    /** Sub-user settings without a power level keep the stored level; the start goes on to the item view. */
    @Test
    public void subUserSettingsWithoutPowerLevelStillStart() throws Exception {
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"clerk\", \"Password\": \"pw\", "
                + "\"Created_By\": \"owner\", \"Settings\": {\"getSoundSetting\": \"true\"}, "
                + "\"CustomView\": {\"HEADING_NAME\": \"Design\"}}]}");
        TestSupport.signIn("clerk", "AB");
        PrefUtils prefs = new PrefUtils();
        prefs.putCreatedBy(TestSupport.app(), "owner");
        prefs.putSubUserPowerLevel(TestSupport.app(), 12);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> "Design".equals(prefs.getHeadingName(TestSupport.app())));
        assertTrue(prefs.getSoundSetting(TestSupport.app()));
        assertEquals(12, prefs.getSubUserPowerLevel(TestSupport.app()));
    }
}
