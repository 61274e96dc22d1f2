package com.solravia.iceadvance.libr900;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The command lines the app sends to the TPS reader. */
public class R900ProtocolTest {

    private static String text(byte[] line) {
        return new String(line, StandardCharsets.US_ASCII);
    }

    @Test
    public void commandsCarryTheirParametersInOrderAndLeaveUnsetOnesEmpty() {
        // IceAdvance.sendCmdInventory / sendCmdStop / sendSetSession / sendGettingBatteryLevel
        assertEquals("I,1,0,0\r\n", text(R900Protocol.makeProtocol("I", new int[]{1, 0, 0})));
        assertEquals("s\r\n", text(R900Protocol.makeProtocol("s", null)));
        assertEquals("Iparam,2,,\r\n", text(R900Protocol.makeProtocol("Iparam", new int[]{2, -1, -1})));
        assertEquals("Br.batt,0\r\n", text(R900Protocol.makeProtocol("Br.batt", new int[]{0})));
        // BluetoothActivity.sendGettingParameter, sendWriteTag, sendKillTag, sendSetSelectAction
        assertEquals("g,a,b\r\n", text(R900Protocol.makeProtocol("g", new String[]{"a", "b"})));
        assertEquals("W,1,2,6,00000000,ABCD,0,2,500\r\n", text(R900Protocol.makeProtocol("W",
                new int[]{1, 2, 6}, new String[]{"00000000", "ABCD"}, new int[]{0, 2, 500})));
        assertEquals("Kill,1234,1,0,0\r\n", text(R900Protocol.makeProtocol("Kill", "1234", new int[]{1, 0, 0})));
        assertEquals("M,0,1,2,3,3000,,16\r\n", text(R900Protocol.makeProtocol("M",
                new int[]{0, 1, 2, 3}, "3000", new int[]{-1, 16})));
        assertEquals("bye\r\n", text(R900Protocol.BYE));
    }
}
