/*
 * Checks that the contact screen's WebView loads the URL held in the contact_url string resource.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.contact.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Options → Contact us: the contact page opens in the screen's WebView. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void theContactPageOpens() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.webView);
        // The shadow WebView records the last URL passed to it, so this checks what was requested,
        // not what was rendered.
        assertEquals(screen.getString(R.string.contact_url), shadowOf(page).getLastLoadedUrl());
    }
}
