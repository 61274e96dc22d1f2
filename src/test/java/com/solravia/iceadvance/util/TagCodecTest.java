/*
 * Plain JUnit tests of the tag codecs. THSEncoder turns an item code into 24 uppercase hex
 * characters with a part that changes on each call, TagitEncrypt reads the code back as the text
 * before '?', and TEncrypt and MaisonEncrypt turn one hex EPC into keys of different lengths.
 */
package com.solravia.iceadvance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solravia.iceadvance.inventory.MaisonEncrypt;

import org.junit.Test;

/** The tag codecs that encoding and counting rest on. */
public class TagCodecTest {

    @Test
    public void encodedTagDecodesToItsItemCode() {
        THSEncoder encoder = new THSEncoder();
        String first = encoder.EncodeTheTag("AB123");
        String second = encoder.EncodeTheTag("AB123");
        assertEquals(24, first.length());
        assertTrue(first.matches("[0-9A-F]+"));
        assertNotEquals(first, second);
        for (String epc : new String[]{first, second}) {
            String text = new TagitEncrypt().PerformDecodeOperation(epc);
            assertEquals("AB123", text.substring(0, text.indexOf('?')));
        }
        // An input one character short decodes to null.
        assertNull(new TagitEncrypt().PerformDecodeOperation(first.substring(1)));
    }

    @Test
    public void plainEpcTurnsIntoItsKey() {
        String epc = "4B3130303132334142434445";
        assertEquals("K100123", new TEncrypt().convertToKey(epc));
        assertEquals("K100123ABCDE", new MaisonEncrypt().convertToKey(epc));
        assertNull(new MaisonEncrypt().convertToKey(epc.substring(2)));
    }
}
