package com.solravia.iceadvance.util;

public class TEncrypt {
    int xdecimal = 0;

    public String convertToKey(String ls_TagitData)
    {
        try
        {
            String ls_key = "";
            // Only the first 14 characters are used, giving a 7-character key. Shorter or null
            // input, or a non-hex pair, returns null through the catch.
            ls_TagitData = ls_TagitData.substring(0,14);
            // each pair of hex digits becomes one character of the key
            while(ls_TagitData.length() != 0)
            {
                String key = ls_TagitData.substring(0,2);
                ls_key+=convertToDecimaltoASCII(key);
                ls_TagitData = ls_TagitData.substring(2);
            }//end of while
            return ls_key;
        }//end try
        catch (Exception e)
        {
            return null;
        }
    }//end method

    public String  convertToDecimaltoASCII(String hexString)
    {
        // For example "41" parses to 65, giving 'A'.
        xdecimal = Integer.parseInt(hexString, 16);
        Character decimal = new Character((char) xdecimal);
        String s1 = ""+decimal;
        String s = new String(s1);
        return s;
    }//end of method
}
