package com.solravia.iceadvance.libr900;

import java.nio.charset.StandardCharsets;

/**
 * Builds the command lines the TPS/R900 reader takes over its RFCOMM link. A command is one ASCII
 * line: the command name, then each parameter after a comma, in the order given, and CR LF at the
 * end. A parameter of -1 (int) or null (String) is not set and goes out as an empty field, so
 * the others keep their place: {@code makeProtocol("Iparam", new int[]{1, -1, -1})} gives
 * "Iparam,1,,\r\n"; {@code makeProtocol("ver")} gives "ver\r\n".
 */
public class R900Protocol {

    private static final String SEPARATOR = ",";
    private static final String END = "\r\n";

    public static final byte[] OPEN_INTERFACE_1 = makeProtocol("open", new int[]{1});
    public static final byte[] OPEN_INTERFACE_2 = makeProtocol("open", new int[]{2});
    public static final byte[] BYE = makeProtocol("bye");

    public static byte[] makeProtocol(String cmd) {
        return finish(new StringBuilder(cmd));
    }

    /**
     * A null array sends the command alone ("s").
     */
    public static byte[] makeProtocol(String cmd, int[] params) {
        StringBuilder line = new StringBuilder(cmd);
        appendInts(line, params);
        return finish(line);
    }

    /**
     * Takes a String[] ("g"). The parameter is declared Object so that a bare null, as in
     * makeProtocol("s", null), resolves to the int[] form above instead of being ambiguous.
     */
    public static byte[] makeProtocol(String cmd, Object params) {
        StringBuilder line = new StringBuilder(cmd);
        appendStrings(line, (String[]) params);
        return finish(line);
    }

    public static byte[] makeProtocol(String cmd, String param, int[] params) {
        StringBuilder line = new StringBuilder(cmd);
        appendString(line, param);
        appendInts(line, params);
        return finish(line);
    }

    public static byte[] makeProtocol(String cmd, int[] params1, String param, int[] params2) {
        StringBuilder line = new StringBuilder(cmd);
        appendInts(line, params1);
        appendString(line, param);
        appendInts(line, params2);
        return finish(line);
    }

    public static byte[] makeProtocol(String cmd, int[] params1, String[] params, int[] params2) {
        StringBuilder line = new StringBuilder(cmd);
        appendInts(line, params1);
        appendStrings(line, params);
        appendInts(line, params2);
        return finish(line);
    }

    public static byte[] makeProtocol(String cmd, int[] params, String param1, String param2) {
        StringBuilder line = new StringBuilder(cmd);
        appendInts(line, params);
        appendString(line, param1);
        appendString(line, param2);
        return finish(line);
    }

    private static void appendInts(StringBuilder line, int[] params) {
        if (params == null)
            return;
        for (int param : params) {
            line.append(SEPARATOR);
            if (param != -1)
                line.append(param);
        }
    }

    private static void appendStrings(StringBuilder line, String[] params) {
        if (params == null)
            return;
        for (String param : params)
            appendString(line, param);
    }

    private static void appendString(StringBuilder line, String param) {
        line.append(SEPARATOR);
        if (param != null)
            line.append(param);
    }

    private static byte[] finish(StringBuilder line) {
        return line.append(END).toString().getBytes(StandardCharsets.US_ASCII);
    }
}
