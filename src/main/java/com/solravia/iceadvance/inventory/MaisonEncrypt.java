/*
 * Turns the first 24 hex digits of an EPC into a 12-character string, taking each pair of digits
 * as one character code. For example "41" becomes 'A'. An EPC shorter than 24 characters, or one
 * with non-hex digits, makes it return null.
 */
package com.solravia.iceadvance.inventory;

public class MaisonEncrypt {
    /**
     * Instance state holding the last parsed byte, so one instance shouldn't be shared across
     * threads.
     */
    int xdecimal = 0;

    public String convertToKey(String rfidEPC) {
        try {
            String key = "";
            String epc = rfidEPC;
            epc = epc.substring(0, 24);
            // Each pair of hex digits becomes one character
            while (epc.length() != 0)
            {
                String a = epc.substring(0, 2);
                System.out.println("key="+epc);
                key = key + convertToDecimaltoASCII(a);
                epc = epc.substring(2);
            }
            return key;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String convertToDecimaltoASCII(String value)
    {
        // Two hex digits give 0 to 255, so the cast to char always maps to a single character.
        xdecimal = Integer.parseInt(value, 16);

        char mychar = (char) xdecimal;
        return new String("" + mychar);
    }
}
