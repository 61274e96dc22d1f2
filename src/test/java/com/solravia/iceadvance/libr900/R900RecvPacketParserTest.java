package com.solravia.iceadvance.libr900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** Cutting what the TPS reader sends into the packets IceAdvance pops. */
public class R900RecvPacketParserTest {

    private static final String EPC = "E2000017221101441890ABCD";
    private static final String TAG_PACKET = "3000" + EPC + "1F2E";

    private static int feed(R900RecvPacketParser parser, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        return parser.addRecvData(bytes, bytes.length);
    }

    @Test
    public void bytesSplitAnywhereComeOutAsWholePacketsInOrder() {
        R900RecvPacketParser parser = new R900RecvPacketParser();

        assertEquals(0, feed(parser, "ok,8"));
        assertNull(parser.popPacket());
        assertEquals(1, feed(parser, "5\r\n" + TAG_PACKET.substring(0, 10)));
        assertEquals(2, feed(parser, TAG_PACKET.substring(10) + "\r\n\r\nend\n"));

        assertEquals("ok,85", parser.popPacket());
        String tag = parser.popPacket();
        assertEquals(32, tag.length());
        assertEquals(EPC, tag.substring(4, 28));
        assertEquals("end", parser.popPacket());
        assertNull(parser.popPacket());
    }
}
