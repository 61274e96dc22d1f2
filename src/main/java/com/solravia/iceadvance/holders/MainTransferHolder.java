/*
 * Holds two string lists, Out and In, each stored and returned by reference and null until its
 * setter runs.
 */
package com.solravia.iceadvance.holders;

import java.util.List;

public class MainTransferHolder {
    private List<String> Out;
    private List<String> In;

    public List<String> getOut() {
        return Out;
    }

    public void setOut(List<String> out) {
        Out = out;
    }

    public List<String> getIn() {
        return In;
    }

    public void setIn(List<String> in) {
        In = in;
    }
}
