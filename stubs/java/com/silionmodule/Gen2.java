/*
 * Stand-in for the Silion UHF module SDK (com.silionmodule; not served by any registry). The app
 * only declares a field of type Gen2.SessionE and never sets it.
 */
package com.silionmodule;

public class Gen2 {
    private Gen2() {
    }

    public enum SessionE {
    }
}
