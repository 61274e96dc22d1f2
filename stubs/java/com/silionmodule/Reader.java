/*
 * Stand-in for the Silion UHF module SDK (com.silionmodule; not served by any registry). The app
 * only declares a field of this type and never creates one, so the type has no members.
 */
package com.silionmodule;

public class Reader {
    private Reader() {
    }
}
