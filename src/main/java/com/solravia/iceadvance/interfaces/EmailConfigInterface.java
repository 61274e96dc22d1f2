/*
 * Contract for email configuration screens: saving settings for a sub-user, receiving a saved
 * config holder, and loading settings as a string map.
 */
package com.solravia.iceadvance.interfaces;

import com.solravia.iceadvance.holders.SaveEmailConfigHolder;

import java.util.HashMap;

public interface EmailConfigInterface {

    public void saveSubUserSettings(String subUser);
    public void setHolder(SaveEmailConfigHolder holder);
    public void setSubUserSettings(HashMap<String, String> settings);
}
