/*
 * Robolectric tests for the tag encoding screen, run against a fake TSL commander. Before each
 * test the hook signs in with the encode permission, connects the commander and builds the screen.
 * write() scripts the reader's replies to read and write commands, types the text, taps write and
 * waits for the success dialog. It then parses the last write command sent, checks that it targets
 * the blank tag's EPC and returns the data written. readBack turns that data back into text with
 * TagitEncrypt, as the stock count does.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.ui.activity.EncodeTagActivity;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Options → Encode tags: the item code or zone typed is written THS-encoded to the one tag the TSL reader finds. */
@RunWith(RobolectricTestRunner.class)
public class EncodeTagTest {
    /**
     * The EPC the fake reader reports for the read command; write() checks that the write command
     * targets it.
     */
    private static final String BLANK = "E28011700000020A1B2C3D4E";
    private AsciiCommander reader;
    private EncodeTagActivity screen;

    @Before
    public void open() {
        TestSupport.signIn("owner", "AB", "ENCODE TAGS");
        reader = TestSupport.connectTsl();
        screen = Robolectric.buildActivity(EncodeTagActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Cleared so the fake commander does not carry over into other tests.
        IceAdvance.getInstance().setCommander(null);
    }

    @Test
    public void itemCodeAndZoneAreWrittenToTheTagFoundAndReadBack() {
        // "1234" is written with the signed-in client code in front, and decodes to "AB1234".
        assertEquals("AB1234", readBack(write("1234")));
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.s_encoded_success), done.getContentText());
        // Confirming the success dialog empties the code field ready for the next tag.
        TestSupport.confirm(done);
        assertEquals("", ((EditText) screen.findViewById(R.id.serialno)).getText().toString());

        // Switches to zone mode: "7" is then written as "ABZONE7".
        screen.findViewById(R.id.act_scb_zTag).performClick();
        assertEquals("ABZONE7", readBack(write("7")));
    }

    @Test
    public void codesTooLongForTheTagAreRefusedUnwritten() {
        ((EditText) screen.findViewById(R.id.serialno)).setText("12345678901234");
        screen.findViewById(R.id.writec).performClick();
        assertEquals(screen.getString(R.string.s_max_allowed_length_is) + 13,
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        screen.findViewById(R.id.act_scb_zTag).performClick();
        ((EditText) screen.findViewById(R.id.serialno)).setText("1234567890");
        screen.findViewById(R.id.writec).performClick();
        assertEquals(screen.getString(R.string.s_max_allowed_length_is) + 9,
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // Neither refusal sent a read or write command to the reader.
        assertTrue(reader.getSentLines().stream().noneMatch(l -> l.startsWith(".rd") || l.startsWith(".ws")));
    }

    /** Types the text, taps write with one blank tag in the field, and returns the EPC written to it. */
    private String write(String text) {
        // Scripted replies: one tag found for the read command, and success for the write command.
        reader.replyTo(".rd", "EP: " + BLANK);
        reader.replyTo(".ws", "ME: Write Success");
        ((EditText) screen.findViewById(R.id.serialno)).setText(text);
        screen.findViewById(R.id.writec).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        String write = writes().get(writes().size() - 1);
        // Group 1 is the word after "-da" (the data written) and group 2 the word after the last
        // "-sd" (the target EPC).
        Matcher m = Pattern.compile("-da (\\w+) .* -sd (\\w+) ").matcher(write);
        // The command line is the failure message, so a mismatch shows what was actually sent.
        assertTrue(write, m.find());
        assertEquals(BLANK, m.group(2));
        return m.group(1);
    }

    private List<String> writes() {
        return reader.getSentLines().stream().filter(l -> l.startsWith(".ws")).collect(Collectors.toList());
    }

    /** The code a reader decodes from the EPC, as the stock count does. */
    private static String readBack(String epc) {
        String text = new TagitEncrypt().PerformDecodeOperation(epc);
        // Keeps the text before the first '?'; the decoded text must contain one, or substring
        // throws.
        return text.substring(0, text.indexOf('?'));
    }
}
