/*
 * Keeps the app's settings, login details, scan counters, field choices, checkbox states and
 * spinner selections as key-value pairs in Android SharedPreferences, with a writer and a reader
 * for nearly every key. Two backing files are used: the private file named by PREFS_NAME, opened
 * through context.getSharedPreferences, and the package's default preferences file, opened through
 * getSharedPreferenceInstanced. A getter sees a value only if it uses the same file and the exact
 * same key string as the writer. Each writer calls apply(), which updates the in-memory map at
 * once and writes to disk in the background, so a getter called right after sees the new value. No
 * method keeps state between calls; each needs a non-null Context, and each getter returns a fixed
 * default when its key is missing, while clearSharedPreference empties only the PREFS_NAME file.
 */
package com.solravia.iceadvance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.IceAdvance;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Mixes instance methods with static ones, and both kinds reach the same two files, so a value
 * written through an instance method is read correctly by a static getter, as with
 * saveQuotationCategory and getQuotationCategory. An instance holds no data, so any PrefUtils
 * object gives the same results, and the static methods need only a Context.
 */
public class PrefUtils  {
    /**
     * Public so code outside this class can address the same entry. The value stored under it
     * lives in the PREFS_NAME file, not the default file, so looking it up in the default
     * preferences finds nothing.
     */
    public static final String PREF_CLIENT_UID = "ClientUID";
    /**
     * Name of the private file behind every method that passes it to context.getSharedPreferences.
     * Changing this string points those methods at a new, empty file, so each would return its
     * default, for example null from getClientUid and 29 from getPowerLevel.
     */
    private static final String PREFS_NAME = "Tagit_ICE_THS_PREFS";

    private static Context context;

    /**
     * Takes no arguments and sets nothing, since all storage lives in the preferences files; two
     * instances made at different times read and write the same values.
     */
    public PrefUtils() {

    }

    /**
     * Writes the UID under PREF_CLIENT_UID in the PREFS_NAME file. A null argument removes the
     * entry rather than storing text, so a later getClientUid returns null exactly as if nothing
     * had been saved.
     */
    public void putClinetUid(Context context, String clientUID){
        // Each call takes a fresh Editor from the file; nothing it holds reaches the stored map
        // until apply() runs on it.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString(PREF_CLIENT_UID, clientUID);
        // apply() queues the disk write and returns at once without a success result, unlike
        // commit(), so a failed write is not reported to the caller; the in-memory value is
        // already updated.
        editor.apply();
    }

    /**
     * Returns null both before the first putClinetUid and after clearSharedPreference, so callers
     * must handle null before using the UID.
     */
    public String getClientUid(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString(PREF_CLIENT_UID, null);
    }    public void putSerialNo(Context context, String editName){
        // Stores the serial text under SERIAL_NO in the PREFS_NAME file. The RFID serial and the
        // consignment-map serial use other keys, the latter in the default file, so neither
        // overwrites this one.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("SERIAL_NO", editName);
        editor.apply();
    }

    /**
     * Returns null when no serial has been stored; unlike the label-style getters further down,
     * there is no display fallback.
     */
    public String getSerialNo(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("SERIAL_NO", null);
    }
    /**
     * Queues the name under EDITNAME with no checks; empty text is stored as empty and read back
     * as empty, not as null.
     */
    public void putEditName(Context context, String editName){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("EDITNAME", editName);
        editor.apply();
    }

    /**
     * Null marks an unset name, while an empty stored string comes back empty, so a caller that
     * treats both as missing has to test for each.
     */
    public String getEditName(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("EDITNAME", null);
    }
    /**
     * Writes under DESCRIPTION. The Description_CHECK flag further down is a different key, so
     * saving description text leaves that checkbox state as it was.
     */
    public void putEdiDescription(Context context, String description){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("DESCRIPTION", description);
        editor.apply();
    }

    /**
     * Reads DESCRIPTION from the PREFS_NAME file, returning null until putEdiDescription runs or
     * after the file is cleared.
     */
    public String getEdiDescription(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("DESCRIPTION", null);
    }
    /**
     * Category text under CATEGORY in the PREFS_NAME file. It is distinct from CATEGORY_POSITION
     * and SP-Category in the default file, so the three are set and read independently.
     */
    public void putEditCategory(Context context, String category){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("CATEGORY", category);
        editor.apply();
    }

    /**
     * Returns null when no category text has been saved.
     */
    public String getEditCategory(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("CATEGORY", null);
    }
    /**
     * The price is kept as a String, so it is stored and returned without parsing or rounding; a
     * caller that needs a number converts it and handles malformed text itself.
     */
    public void putEditPrice(Context context, String price){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("PRICE", price);
        editor.apply();
    }

    /**
     * Falls back to the literal Price instead of null, so the result is always displayable; a
     * value deliberately saved as Price cannot be told apart from an unset one.
     */
    public String getEditPrice(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("PRICE", "Price");
    }
    /**
     * Stores the quantity text under QUANTITY, again without parsing, so text such as 1.5 or an
     * empty string is kept exactly as given.
     */
    public void putEditQuantity(Context context, String qty){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("QUANTITY", qty);
        editor.apply();
    }

    /**
     * Defaults to the text Quantity, following the same label-as-default pattern as getEditPrice;
     * clearSharedPreference brings this default back.
     */
    public String getEditQuantity(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("QUANTITY", "Quantity");
    }
    /**
     * Queues the gross-weight text under GROSSWEIGHT; because apply() updates memory first,
     * getEditGrossWeight returns it immediately, before the disk write has finished.
     */
    public void putEditGrossWeight(Context context, String grossweight){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("GROSSWEIGHT", grossweight);
        editor.apply();
    }
    /**
     * Defaults to Gross Weight when the key is missing.
     */
    public String getEditGrossWeight(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("GROSSWEIGHT", "Gross Weight");
    }

    /**
     * Writes its argument to NETWEIGHT, the key getEditNetWeight reads; the parameter's name has
     * no bearing on which key is used.
     */
    public void putEditNetWeightt(Context context, String grossweight){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("NETWEIGHT", grossweight);
        editor.apply();
    }
    /**
     * Defaults to Net Weight when nothing was saved.
     */
    public String getEditNetWeight(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("NETWEIGHT", "Net Weight");
    }
    /**
     * Stores under DIAWEIHT, and getEditDiaWeight reads that same string. Keys are matched
     * character for character, so changing the key in one method only would leave the getter
     * returning its default and orphan values already saved.
     */
    public void putEditDiaWeight(Context context, String diaweight){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("DIAWEIHT", diaweight);
        editor.apply();
        }
    /**
     * Returns Dia Weight when DIAWEIHT is absent.
     */
    public String getEditDiaWeight(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("DIAWEIHT", "Dia Weight");
    }
    /**
     * Same open, put, apply sequence as the weight writers above, keyed STWEIHT; the closing brace
     * sharing the apply() line changes nothing.
     */
    public void putEditStWeight(Context context, String stweight){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("STWEIHT", stweight);
        editor.apply();}
    /**
     * Defaults to St Weight.
     */
    public String getEditStWeight(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("STWEIHT", "St Weight");
    }

    /**
     * Stores the gold and other weight text under GOLDOTHWEIGHT.
     */
    public void putEditGoldWeight(Context context, String gold_oth_weight){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("GOLDOTHWEIGHT", gold_oth_weight);
        editor.apply();}
    /**
     * Falls back to Gold Oth Weight when the key is missing.
     */
    public String getEditGoldWeight(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("GOLDOTHWEIGHT", "Gold Oth Weight");
    }

    /**
     * Location text for the edit fields, under LOCATION. The scanned and processed locations below
     * have their own keys, so writing them does not touch this value.
     */
    public void putEditLocation(Context context, String location){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("LOCATION", location);
        editor.apply();
    }

    /**
     * Returns Location when unset, following the label-default pattern.
     */
    public String getEditLocation(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("LOCATION", "Location");
    }

    /**
     * Stores the scanned location under SCANNED_LOC in the PREFS_NAME file.
     */
    public void putScannedLoc(Context context,String loc)
    {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("SCANNED_LOC", loc);
        editor.apply();
    }
    /**
     * Returns null when no scanned location has been saved.
     */
    public String getScannedLoc(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("SCANNED_LOC", null);
    }

    /**
     * Records the processed location under PROCESSED_LOC, separate from SCANNED_LOC, so the two
     * can hold different values at the same time.
     */
    public void putProcessedLoc(Context context,String proloc)
    {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("PROCESSED_LOC", proloc);
        editor.apply();
    }
    /**
     * Returns null when unset.
     */
    public String getProcessedLoc(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("PROCESSED_LOC", null);
    }
    /**
     * Writes the zone under ZONE. The parameter name matches putProcessedLoc but the key differs,
     * so the two calls never overwrite each other.
     */
    public void putZone(Context context,String proloc)
    {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("ZONE", proloc);
        editor.apply();
    }
    /**
     * Returns null by default; the zone spinner choice in the default file, SP-Zone, is a separate
     * value.
     */
    public String getZone(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("ZONE", null);
    }
    /**
     * Stores the whole quotation list as one string. Any structure inside it is for the caller to
     * build and parse, since nothing here checks the format.
     */
    public void putQuotationList(Context context, String quotList){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("QUOTATION_LIST", quotList);
        editor.apply();
    }
    /**
     * Returns the stored text or null; an empty list saved as an empty string comes back empty,
     * not null.
     */
    public String getQuotationList(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("QUOTATION_LIST", null);
    }
    /**
     * Stores the client key under CLIENT_KEY in the PREFS_NAME file; getClientKey further down
     * reads it.
     */
    public void putClientKey(Context context,String client_key)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("CLIENT_KEY", client_key);
        editor.apply();

    }
    /**
     * Defaults to false, so a quotation counts as unchanged until putQuotValueChanged(true) is
     * called; clearSharedPreference also resets it to false.
     */
    public boolean isQuotValueChanged(Context context)
    {

    return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("IS_QUOTATION_CHANGED", false);
}
    /**
     * Sets the flag read by isQuotValueChanged. Nothing here resets it, so it stays true until a
     * caller writes false.
     */
    public void putQuotValueChanged(Context context,boolean fromValueChanged)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("IS_QUOTATION_CHANGED", fromValueChanged);
        editor.apply();

    }
    /**
     * Returns null when no client key has been stored.
     */
    public String getClientKey(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("CLIENT_KEY", null);
    }
    /**
     * Stores the user name under USER_NAME in the PREFS_NAME file; loginClientName and client_name
     * are separate entries and are not updated by this call.
     */
    public void putUserName(Context context,String user_name)
    {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("USER_NAME",user_name);
        editor.apply();
    }
    /**
     * Returns null when no user name has been stored.
     */
    public String getUserName(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("USER_NAME", null);
    }
    /**
     * Stores the last search text. A null argument removes the entry, after which getSearchText
     * returns the empty string.
     */
    public void putSearchText(Context context,String searchtxt)
    {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("SEARCH_TEXT",searchtxt);
        editor.apply();
    }
    /**
     * Defaults to an empty string rather than null, so callers can pass the result straight to
     * string operations such as length or contains.
     */
    public String getSearchText(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("SEARCH_TEXT", "");
    }
    /**
     * Stores the rated flag under ISRATED in the PREFS_NAME file.
     */
    public void putisRated(Context context, boolean israted){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("ISRATED", israted);
        editor.apply();
    }
    /**
     * Returns false until putisRated(true) has been called, and again after the file is cleared.
     */
    public boolean getisRated(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("ISRATED", false);
    }
    /**
     * Records whether the hint has been shown, under the mixed-case key isShownHint, which must
     * match the reader exactly.
     */
    public void putisShownHint(Context context, boolean isShown){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("isShownHint", isShown);
        editor.apply();
    }
    /**
     * Returns false on first run or after clearSharedPreference, so the hint state starts as not
     * shown.
     */
    public boolean getisShownHint(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("isShownHint", false);
    }

    /**
     * Stores the password string as passed under PASSWORD in the PREFS_NAME file;
     * clearSharedPreference deletes it along with the rest of that file.
     */
    public void putPassword(Context context, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("PASSWORD", password);
        editor.apply();
    }

    /**
     * Returns null when no password has been stored.
     */
    public String getPassword(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("PASSWORD", null);
    }

    /**
     * Login mobile number in the PREFS_NAME file. This is a different entry from mobile_number,
     * which putMobileNumber writes to the default file, so each getter returns only its own.
     */
    public void putLoginMobileNo(Context context, String mobileno) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("loginMobileNo", mobileno);
        editor.apply();
    }

    /**
     * Returns null until a login mobile number is stored.
     */
    public String getLoginMobileNo(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("loginMobileNo", null);
    }

    /**
     * Login client name in the PREFS_NAME file, separate from client_name in the default file.
     */
    public void putLoginClientName(Context context, String clientName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("loginClientName", clientName);
        editor.apply();
    }

    public String getLoginClientName(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("loginClientName", null);
    }

    /**
     * Login email in the PREFS_NAME file; client_email in the default file is a different value.
     */
    public void putLoginEmail(Context context, String email) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("loginEmail", email);
        editor.apply();
    }

    public String getLoginEmail(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("loginEmail", null);
    }

    /**
     * Stores the session text under SESSION.
     */
    public void putSession(Context context, String session) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("SESSION", session);
        editor.apply();
    }

    /**
     * Returns s1 when no session has been stored, so a fresh install or a cleared file reads as
     * that session rather than as null.
     */
    public String getSession(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("SESSION", "s1");
    }

    /**
     * Stores the count as an int. The entry keeps that type, and reading a key with getInt after
     * it was written as another type throws ClassCastException.
     */
    public void putScanCount(Context context, int ScanCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("SCAN_COUNT", ScanCount);
        editor.apply();
    }

    /**
     * Returns 0 when no count has been saved.
     */
    public int getScanCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("SCAN_COUNT", 0);
    }

    /**
     * Found count under FOUND_COUNT, a separate key from FOUND_LIST_COUNT; nothing here keeps the
     * two equal.
     */
    public void putFoundCount(Context context, int FoundCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("FOUND_COUNT", FoundCount);
        editor.apply();
    }

    public int getFoundCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("FOUND_COUNT", 0);
    }

    /**
     * Stores the sound on or off choice under SOUND in the PREFS_NAME file.
     */
    public void putSoundSetting(Context context, boolean isSoundSetting) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("SOUND", isSoundSetting);
        editor.apply();
    }

    /**
     * Defaults to true, so sound counts as on until putSoundSetting(false) is called, and again
     * after the file has been cleared.
     */
    public boolean getSoundSetting(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("SOUND", true);
    }
    /**
     * Unlike its neighbours this goes through getSharedPreferenceInstanced, so the flag lives in
     * the default file and survives clearSharedPreference.
     */
    public void putOnlineOffline(Context context, boolean Online){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("putOnlineOffline", Online);
        editor.apply();
    }

    /**
     * Returns false when never set; reads the same default-file key that putOnlineOffline writes.
     */
    public boolean getOnlineOffline(Context context){
        return getSharedPreferenceInstanced(context).getBoolean("putOnlineOffline", false);
    }

    /**
     * Stores the stock-check clear flag under STOCK_CLEAR in the PREFS_NAME file.
     */
    public void putStockCheckClear(Context context, boolean isStockCheckClear) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("STOCK_CLEAR", isStockCheckClear);
        editor.apply();
    }

    public boolean getStockCheckClear(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("STOCK_CLEAR", false);
    }
    /**
     * Stores the power level as an int with no range check, so any int, including a negative one,
     * is kept as given.
     */
    public void putPowerLevel(Context context, int PowerLevel) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("PowerLevel", PowerLevel);
        editor.apply();
    }
    /**
     * Returns 29 when no level has been saved, and again after clearSharedPreference.
     */
    public int getPowerLevel(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("PowerLevel", 29);
    }

    /**
     * Missing count. Like the other counters below, it is a separate int key that the caller has
     * to keep in step with whatever it counts; nothing here links one counter to another.
     */
    public void putMissingCount(Context context, int MissingCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("MISSING_COUNT", MissingCount);
        editor.apply();
    }

    public int getMissingCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("MISSING_COUNT", 0);
    }

    /**
     * Extra count under EXTRA_COUNT, independent of EXTRA_LIST_COUNT.
     */
    public void putExtraCount(Context context, int ExtraCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("EXTRA_COUNT", ExtraCount);
        editor.apply();
    }

    public int getExtraCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("EXTRA_COUNT", 0);
    }

    /**
     * List-size counters are kept apart from the plain counters, so FOUND_LIST_COUNT and
     * FOUND_COUNT can differ.
     */
    public void putFoundListCount(Context context, int FoundListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("FOUND_LIST_COUNT", FoundListCount);
        editor.apply();
    }

    public int getFoundListCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("FOUND_LIST_COUNT", 0);
    }

    public void putMissingListCount(Context context, int MissingListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("MISSING_LIST_COUNT", MissingListCount);
        editor.apply();
    }

    public int getMissingListCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("MISSING_LIST_COUNT", 0);
    }

    public void putExtraListCount(Context context, int ExtraListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("EXTRA_LIST_COUNT", ExtraListCount);
        editor.apply();
    }

    public int getExtraListCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("EXTRA_LIST_COUNT", 0);
    }

    /**
     * Stores the move-to-found count under MOVETOFOUND_COUNT; the moved_to_found boolean in the
     * default file is unrelated storage.
     */
    public void putMoveToFoundCount(Context context, int MoveToFoundCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("MOVETOFOUND_COUNT", MoveToFoundCount);
        editor.apply();
    }

    public int getMoveToFoundCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("MOVETOFOUND_COUNT", 0);
    }

    /**
     * Mismatch count under MISSMATCH_COUNT; the key's spelling is matched exactly by
     * getMissmatchCount.
     */
    public void putMissmatchCount(Context context, int MissmatchCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("MISSMATCH_COUNT", MissmatchCount);
        editor.apply();
    }

    public int getMissmatchCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("MISSMATCH_COUNT", 0);
    }
    public void putMissmatchListCount(Context context, int MissmatchListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("MISSMATCH_LIST_COUNT", MissmatchListCount);
        editor.apply();
    }

    public int getMissmatchListCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("MISSMATCH_LIST_COUNT", 0);
    }

    /**
     * Consignment count, paired only with getConsignmentCount.
     */
    public void putConsignmentCount(Context context, int ConsignmentCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("CONSIGNMENT_COUNT", ConsignmentCount);
        editor.apply();
    }

    public int getConsignmentCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("CONSIGNMENT_COUNT", 0);
    }

    public void putConsignmentListCount(Context context, int ConsignmentListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("CONSIGNMENT_LIST_COUNT", ConsignmentListCount);
        editor.apply();
    }

    public int getConsignmentListCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("CONSIGNMENT_LIST_COUNT", 0);
    }

    /**
     * Stock-transfer count under STOCKTRANSFER_COUNT.
     */
    public void putStockTransferCount(Context context, int StockTransferCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("STOCKTRANSFER_COUNT", StockTransferCount);
        editor.apply();
    }

    public int getStockTransferCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("STOCKTRANSFER_COUNT", 0);
    }

    public void putStockTransferListCount(Context context, int StockTransferListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("STOCKTRANSFER_LIST_COUNT", StockTransferListCount);
        editor.apply();
    }

    public int getStockTransferListCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("STOCKTRANSFER_LIST_COUNT", 0);
    }
    /**
     * Quotation count under QUOTATION_COUNT, independent of the quotation_index value in the
     * default file.
     */
    public void putQuotationCount(Context context, int QuotationCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("QUOTATION_COUNT", QuotationCount);
        editor.apply();
    }
    public int getQuotationCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("QUOTATION_COUNT", 0);
    }

    /**
     * Stores the quotation list size under QUOTATION_LIST_COUNT; it is not derived from the text
     * saved by putQuotationList.
     */
    public void putQuotationListCount(Context context, int QuotationListCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("QUOTATION_LIST_COUNT", QuotationListCount);
        editor.apply();
    }
    public int getQuotationListCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("QUOTATION_LIST_COUNT", 0);
    }
    /**
     * Stores the isChangedorALL flag in the PREFS_NAME file; the reader returns false when it was
     * never written.
     */
    public void putisChangedorALL(Context context, boolean ischangedallocate){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("isChangedorALL",ischangedallocate);
        editor.apply();
    }
    public boolean getisChangedorALL(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("isChangedorALL",false);
    }public void putCloudCount(Context context, int Tagitcloudcount){
        // Stores the cloud count as an int under CLOUD_COUNT in the PREFS_NAME file; getCloudCount
        // returns 0 when unset.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("CLOUD_COUNT",Tagitcloudcount);
        editor.apply();
    }
    public int getCloudCount(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("CLOUD_COUNT", 0);
    }
    /**
     * Removes every key in the PREFS_NAME file in one edit. Keys kept in the default file, such as
     * BASE_URL, the SP- spinner choices and the Quotation column flags, are untouched. Afterwards
     * each PREFS_NAME getter returns its default: getEditPrice gives Price, getPowerLevel 29,
     * getSoundSetting true and getClientUid null.
     */
    public void clearSharedPreference(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        // clear() marks all existing entries of this file for removal, and the following apply()
        // carries that out.
        editor.clear();
        editor.apply();
    }

    /**
     * Stores the image URL under Img_url in the PREFS_NAME file.
     */
    public void putEditImg_url(Context context, String img_url){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Img_url", img_url);
        editor.apply();
    }

    /**
     * Returns null when unset, unlike most neighbouring edit getters, which fall back to a label.
     */
    public String getEditImg_url(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Img_url", null);
    }
    /**
     * Stores carat text under Carat; the parameter name is shared with the image writer, but the
     * key is Carat.
     */
    public void putEditCarat(Context context, String img_url){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Carat", img_url);
        editor.apply();
    }

    /**
     * Returns Carat when unset.
     */
    public String getEditCarat(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Carat", "Carat");
    }
    public void putEditDia_pcs(Context context, String dia_pcs){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Dia_pcs", dia_pcs);
        editor.apply();
    }
    /**
     * Defaults to Dia_pcs, the same text as its key.
     */
    public String getEditDia_pcs(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Dia_pcs", "Dia_pcs");
    }
    public void putEditOt_st_Wt(Context context,String Ot_st_Wt){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Ot_st_Wt", Ot_st_Wt);
        editor.apply();
    }
    /**
     * Defaults to Ot_st_Wt when nothing was saved.
     */
    public String getEditOt_st_Wt(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Ot_st_Wt", "Ot_st_Wt");
    }
    public void putEditDesign_code(Context context,String Design_code){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Design_code", Design_code);
        editor.apply();
    }
    /**
     * Returns null when no design code was stored.
     */
    public String getEditDesign_code(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Design_code", null);
    }
    public void putEditDia_color(Context context,String Dia_color){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Dia_color", Dia_color);
        editor.apply();
    }
    public String getEditDia_color(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Dia_color", null);
    }
    /**
     * Tray number is stored as text, so leading zeros such as 007 are kept.
     */
    public void putEditTray_no(Context context,String Tray_no){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Tray_no", Tray_no);
        editor.apply();
    }
    public String getEditTray_no(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Tray_no", null);
    }
    public void putEditDia_desc(Context context,String Dia_desc){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Dia_desc", Dia_desc);
        editor.apply();
    }
    public String getEditDia_desc(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Dia_desc", null);
    }
    public void putEditSt_desc(Context context,String St_desc){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("St_desc", St_desc);
        editor.apply();
    }
    public String getEditSt_desc(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("St_desc", null);
    }
    /**
     * Document number as text under Doc_No in the PREFS_NAME file.
     */
    public void putEditDoc_No(Context context,String Doc_No){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Doc_No", Doc_No);
        editor.apply();
    }
    public String getEditDoc_No(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Doc_No", null);
    }
    public void putEditPrice_2(Context context,String Price_2){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Price_2", Price_2);
        editor.apply();
    }
    public String getEditPrice_2(Context context){
        // Defaults to Price_2 when nothing was saved.
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Price_2", "Price_2");
    }
    /**
     * Stores the date as text, so its format is whatever the caller passes; nothing here parses or
     * checks it.
     */
    public void putEditDate(Context context,String Date){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Date", Date);
        editor.apply();
    }
    public String getEditDate(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Date", null);
    }
    public void putEditSilver_Wt(Context context,String Silver_Wt){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Silver_Wt", Silver_Wt);
        editor.apply();
    }
    public String getEditSilver_Wt(Context context){
        // Defaults to Silver_Wt.
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Silver_Wt", "Silver_Wt");
    }
    public void putEditPearl_wt(Context context,String Pearl_wt){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Pearl_wt", Pearl_wt);
        editor.apply();
    }
    public String getEditPearl_wt(Context context){
        // Returns Pearl_wt_pcs when unset, a default that differs from the key Pearl_wt; callers
        // comparing against the default must use Pearl_wt_pcs.
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Pearl_wt", "Pearl_wt_pcs");
    }
    public void putEditSeason(Context context,String Season){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Season", Season);
        editor.apply();
    }
    public String getEditSeason(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Season", null);
    }
    public void  putEditSieve(Context context,String Sieve){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Sieve",Sieve);
        editor.apply();
    }
    public String getEditSieve(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Sieve", null);
    }
    public void  putEditPurity(Context context,String Purity){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Purity",Purity);
        editor.apply();
    }
    public String getEditPurity(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Purity", null);
    }
    /**
     * Time is stored as text in the caller's own format.
     */
    public void  putEditTime(Context context,String Time){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Time",Time);
        editor.apply();
    }
    public String getEditTime(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Time", null);
    }
    public void  putEditSize(Context context,String Size){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Size",Size);
        editor.apply();
    }
    public String getEditSize(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Size", null);
    }
    public void  putEditShape(Context context,String Shape){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Shape",Shape);
        editor.apply();
    }
    public String getEditShape(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Shape", null);
    }
    public void  putEditCert(Context context,String Cert){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("Cert",Cert);
        editor.apply();
    }
    public String getEditCert(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("Cert", null);
    }
    /**
     * First of a run of per-field check flags in the PREFS_NAME file, each under its own key and
     * each read back as false when missing.
     */
    public void putSerialNoCheck(Context context, boolean SerialNoCheck) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("SERIAL_NO_CHECK", SerialNoCheck);
        editor.apply();
    }

    /**
     * Returns false until putSerialNoCheck(true).
     */
    public boolean getSerialNoCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("SERIAL_NO_CHECK", false);
    }
    public void putDescriptionCheck(Context context, boolean Description_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("Description_CHECK", Description_CHECK);
        editor.apply();
    }

    public boolean getDescriptionCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("Description_CHECK", false);
    }
    public void putCategoryCheck(Context context, boolean Category_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("Category_CHECK", Category_CHECK);
        editor.apply();
    }

    public boolean getCategoryCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("Category_CHECK", false);
    }
    /**
     * Quantity check flag; qty_CHECK is a different key from the quantity text QUANTITY.
     */
    public void putqtyCheck(Context context, boolean qty_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("qty_CHECK", qty_CHECK);
        editor.apply();
    }

    public boolean getqtyCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("qty_CHECK", false);
    }
    public void putpriceCheck(Context context, boolean price_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("price_CHECK", price_CHECK);
        editor.apply();
    }

    public boolean getpriceCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("price_CHECK", false);
    }
    public void putgrwtCheck(Context context, boolean grwt_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("grwt_CHECK", grwt_CHECK);
        editor.apply();
    }

    public boolean getgrwtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("grwt_CHECK", false);
    }
    public void putnetwtCheck(Context context, boolean netwt_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("netwt_CHECK", netwt_CHECK);
        editor.apply();
    }

    public boolean getnetwtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("netwt_CHECK", false);
    }
    /**
     * Diamond-weight check flag under diawt_CHECK.
     */
    public void putdiawtCheck(Context context, boolean diawt_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("diawt_CHECK", diawt_CHECK);
        editor.apply();
    }

    public boolean getdiawtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("diawt_CHECK", false);
    }
    public void putstwtCheck(Context context, boolean stwt_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("stwt_CHECK", stwt_CHECK);
        editor.apply();
    }

    public boolean getstwtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("stwt_CHECK", false);
    }
    public void putgowtCheck(Context context, boolean gowt_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("gowt_CHECK", gowt_CHECK);
        editor.apply();
    }

    public boolean getgowtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("gowt_CHECK", false);
    }
    public void putitemtypeCheck(Context context, boolean itemtype_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("itemtype_CHECK", itemtype_CHECK);
        editor.apply();
    }

    public boolean getitemtypeCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("itemtype_CHECK", false);
    }
    /**
     * Zone check flag; the zone value itself sits under ZONE.
     */
    public void putzoneCheck(Context context, boolean zone_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("zone_CHECK", zone_CHECK);
        editor.apply();
    }

    public boolean getzoneCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("zone_CHECK", false);
    }
    public void putlocCheck(Context context, boolean loc_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("loc_CHECK", loc_CHECK);
        editor.apply();
    }

    public boolean getlocCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("loc_CHECK", false);
    }
    public void putprlocCheck(Context context, boolean prloc_CHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("prloc_CHECK", prloc_CHECK);
        editor.apply();
    }

    public boolean getprlocCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("prloc_CHECK", false);
    }
    /**
     * The parameter is sclocCHECK, but the value is stored under scloc_CHECK, the key
     * getsclocCheck reads.
     */
    public void putsclocCheck(Context context, boolean sclocCHECK) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("scloc_CHECK", sclocCHECK);
        editor.apply();
    }

    public boolean getsclocCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("scloc_CHECK", false);
    }
    /**
     * Stores whether the map is saved, under ISMAPSAVED in the PREFS_NAME file; the
     * consignment-map flag uses the default file and another key.
     */
    public void putisMapSaved(Context context, boolean isMapSaved){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("ISMAPSAVED", isMapSaved);
        editor.apply();
    }
    /**
     * Returns false by default, so a cleared file reads as no map saved.
     */
    public boolean getisMapSaved(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("ISMAPSAVED", false);
    }
    /**
     * Stores the version name under the key putVersionName, which getVersionName reads.
     */
    public void putVersionName(Context context, String versionName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("putVersionName", versionName);

        editor.apply();
    }

    /**
     * Returns an empty string when no version name is stored.
     */
    public String getVersionName(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("putVersionName", "");
    }
    /**
     * Stores the isPriceAvail flag in the PREFS_NAME file.
     */
    public void putisPriceAvail(Context context, boolean isPriceAvail) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("isPriceAvail", isPriceAvail);

        editor.apply();
    }

    public boolean getisPriceAvail(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("isPriceAvail",false);
    }
    /**
     * Stores the isWtAvail flag; it is independent of isPriceAvail.
     */
    public void putisWtAvail(Context context, boolean isWtAvail) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("isWtAvail", isWtAvail);

        editor.apply();
    }

    public boolean getisWtAvail(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("isWtAvail",false);
    }


    /**
     * The parameter is named isWtAvail, but the value goes to isGenerated, which getisGenerated
     * reads.
     */
    public void putisGenerated(Context context, boolean isWtAvail) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("isGenerated", isWtAvail);

        editor.apply();
    }

    public boolean getisGenerated(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("isGenerated",false);
    }

    /**
     * Entry point for every default-file method. Android caches one SharedPreferences object per
     * file name within a process, so repeated calls get the same instance and see apply() changes
     * at once.
     */
    private static SharedPreferences getSharedPreferenceInstanced(Context context) {
        return context.getSharedPreferences(getDefaultSharedPreferencesName(context), getDefaultSharedPreferencesMode());
    }

    // Same file name that PreferenceManager uses for the default preferences
    private static String getDefaultSharedPreferencesName(Context context) {
        // For a package named a.b this yields a.b_preferences.
        return context.getPackageName() + "_" + "preferences";
    }

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private static int getDefaultSharedPreferencesMode() {
        return Context.MODE_PRIVATE;
    }


    /**
     * value is a boxed Boolean handed to putBoolean, which takes a primitive, so a null argument
     * throws NullPointerException on unboxing before anything is stored.
     */
    public static void saveAlarmStatus(Context context, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("alarmStatus", value);
        editor.apply();
    }
    /**
     * Returns false until an alarm status has been saved.
     */
    public static boolean getSaveAlarmStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("alarmStatus", false);
    }

    /**
     * Stores the alarm time as text in the default file; a null value removes the entry, so
     * getSaveAlarmTime then returns null.
     */
    public static void saveAlarmTime(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("alarmTime", value);

        editor.apply();
    }

    /**
     * Has package access only, unlike the other getters, so code outside com.solravia.iceadvance.util
     * cannot call it. Returns null when no alarm time has been saved.
     */
    static String getSaveAlarmTime(Context context) {
        return getSharedPreferenceInstanced(context).getString("alarmTime", null);
    }
    /**
     * Quotation column flags: each writer is an instance method and its reader is static, but both
     * go through getSharedPreferenceInstanced to the default file, so each pair stays consistent.
     */
    public void saveQuotationCategory(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationCategory", isChecked);

        editor.apply();
    }
    /**
     * Defaults to true, so the category column is included until explicitly turned off.
     */
    public static boolean getQuotationCategory(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationCategory", true);
    }
    public void saveQuotationItemName(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationItemName", isChecked);

        editor.apply();
    }
    /**
     * Defaults to true, like the other quotation column flags.
     */
    public static boolean getQuotationItemName(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationItemName", true);
    }
    public void saveQuotationDescription(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDescription", isChecked);

        editor.apply();
    }
    public static boolean getQuotationDescription(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDescription", true);
    }
    public void saveQuotationQuantity(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationQuantity", isChecked);

        editor.apply();
    }
    /**
     * Returns true when unset.
     */
    public static boolean getQuotationQuantity(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationQuantity", true);
    }
    public void saveQuotationPrice(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationPrice", isChecked);

        editor.apply();
    }
    public static boolean getQuotationPrice(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationPrice", true);
    }
    public void saveQuotationgrwt(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("Quotationgrwt", isChecked);

        editor.apply();
    }
    /**
     * Key Quotationgrwt, lower case after the prefix, matched exactly by this reader.
     */
    public static boolean getQuotationgrwt(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("Quotationgrwt", true);
    }
    public void saveQuotationnetwt(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("Quotationnetwt", isChecked);

        editor.apply();
    }
    public static boolean getQuotationnetwt(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("Quotationnetwt", true);
    }
    public void saveQuotationDiaweight(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDiaweight", isChecked);

        editor.apply();
    }
    /**
     * The reader's name uses lower-case diaweight, but the key is QuotationDiaweight, the same one
     * saveQuotationDiaweight writes.
     */
    public static boolean getQuotationdiaweight(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDiaweight", true);
    }
    public void saveQuotationstWeight(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationstWeight", isChecked);

        editor.apply();
    }
    public static boolean getQuotationstWeight(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationstWeight", true);
    }
    public void saveQuotationgoldOthWeight(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationgoldOthWeight", isChecked);

        editor.apply();
    }
    /**
     * Gold and other weight flag; true by default.
     */
    public static boolean getQuotationgoldOthWeight(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationgoldOthWeight", true);
    }
    public void saveQuotationlocation(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("Quotationlocation", isChecked);

        editor.apply();
    }
    public static boolean getQuotationlocation(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("Quotationlocation", true);
    }
    /**
     * Stored under getQuotationImage, the same string the static reader uses; the key text is
     * independent of the method names.
     */
    public void saveQuotationImage(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("getQuotationImage", isChecked);

        editor.apply();
    }
    public static boolean getQuotationImage(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("getQuotationImage", true);
    }
    public void saveQuotationcarat(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("Quotationcarat", isChecked);

        editor.apply();
    }
    /**
     * Carat column flag; true when unset.
     */
    public static boolean getQuotationcarat(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("Quotationcarat", true);
    }

    public void saveQuotationDia_pcs(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDia_pcs", isChecked);

        editor.apply();
    }
    public static boolean getQuotationDia_pcs(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDia_pcs", true);
    }
    /**
     * The key is QuotationOt_st_wt with a lower-case wt, matching the reader exactly; a key
     * written with a capital W would be a different entry.
     */
    public void saveQuotationOt_st_Wt(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationOt_st_wt", isChecked);

        editor.apply();
    }
    public static boolean getQuotationOt_st_Wt(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationOt_st_wt", true);
    }
    public void saveQuotationDesign_code(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDesign_code", isChecked);

        editor.apply();
    }
    public static boolean getQuotationDesign_code(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDesign_code", true);
    }
    public void saveQuotationDia_color(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDia_color", isChecked);

        editor.apply();
    }
    public static boolean getQuotationDia_color(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDia_color", true);
    }
    /**
     * Tray number column flag under QuotationTray_no.
     */
    public void saveQuotationTray_no(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationTray_no", isChecked);

        editor.apply();
    }
    public static boolean getQuotationTray_no(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationTray_no", true);
    }
    public void saveQuotationDia_desc(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDia_desc", isChecked);

        editor.apply();
    }
    public static boolean getQuotationDia_desc(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDia_desc", true);
    }
    public void saveQuotationSt_desc(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationSt_desc", isChecked);

        editor.apply();
    }
    public static boolean getQuotationSt_desc(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationSt_desc", true);
    }
    /**
     * Document number column flag.
     */
    public void saveQuotationDoc_no(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDoc_no", isChecked);

        editor.apply();
    }
    public static boolean getQuotationDoc_no(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDoc_no", true);
    }

    public void saveQuotationPrice_2(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationPrice_2", isChecked);

        editor.apply();
    }
    public static boolean getQuotationPrice_2(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationPrice_2", true);
    }
    /**
     * The key ends in an underscore, QuotationDate_, and the reader uses the same string.
     */
    public void saveQuotationDate_(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationDate_", isChecked);

        editor.apply();
    }
    public static boolean getQuotationDate_(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationDate_", true);
    }
    public void saveQuotationSilver_wt(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationSilver_wt", isChecked);

        editor.apply();
    }
    public static boolean getQuotationSilver_wt(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationSilver_wt", true);
    }

    /**
     * Pearl weight column flag; defaults to true.
     */
    public void saveQuotationPearl_wt(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationPearl_wt", isChecked);

        editor.apply();
    }
    public static boolean getQuotationPearl_wt(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationPearl_wt", true);
    }
    public void saveQuotationSeason(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationSeason", isChecked);

        editor.apply();
    }
    public static boolean getQuotationSeason(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationSeason", true);
    }
    public void saveQuotationSieve(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationSieve", isChecked);

        editor.apply();
    }
    public static boolean getQuotationSieve(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationSieve", true);
    }
    /**
     * Purity column flag under QuotationPurity.
     */
    public void saveQuotationPurity(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationPurity", isChecked);

        editor.apply();
    }
    public static boolean getQuotationPurity(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationPurity", true);
    }
    public void saveQuotationTime(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationTime", isChecked);

        editor.apply();
    }
    public static boolean getQuotationTime(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationTime", true);
    }
    public void saveQuotationSize(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationSize", isChecked);

        editor.apply();
    }
    public static boolean getQuotationSize(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationSize", true);
    }
    /**
     * Shape column flag; defaults to true.
     */
    public void saveQuotationShape(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationShape", isChecked);

        editor.apply();
    }
    public static boolean getQuotationShape(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationShape", true);
    }
    /**
     * Certificate column flag under Quotationcert.
     */
    public void saveQuotationcert(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("Quotationcert", isChecked);

        editor.apply();
    }
    public static boolean getQuotationcert(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("Quotationcert", true);
    }
    /**
     * Saves the map flag for quotations under QuotationMap in the default file.
     */
    public void saveQuotationMap(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("QuotationMap", isChecked);

        editor.apply();
    }
    /**
     * Defaults to false, unlike the quotation column flags above, which default to true.
     */
    public static boolean getQuotationMap(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("QuotationMap", false);
    }

    /**
     * Only records the given value under ServerConnect; no connection is attempted, so the flag
     * reflects whatever the caller last passed.
     */
    public static void checkServerConnection(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("ServerConnect", value);

        editor.apply();
    }
    /**
     * Returns false until a value has been stored.
     */
    public static boolean getServerConnect(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("ServerConnect", false);
    }
    /**
     * Instance writer for catalogId; the static getCatalogId reads the same default-file key.
     */
    public void putCatalogId(Context context, String catalogId) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("catalogId", catalogId);

        editor.apply();
    }

    /**
     * Returns null when no catalog id has been stored.
     */
    public static String getCatalogId(Context context) {
        return getSharedPreferenceInstanced(context).getString("catalogId", null);
    }

    /**
     * Stores under BASE_URL. Keys are case-sensitive, so this is a different entry from base_url
     * used by putConnectionString, and each getter sees only its own.
     */
    public static void saveBaseUrl(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("BASE_URL", value);

        editor.apply();
    }

    /**
     * Returns null when no base URL has been saved.
     */
    public static String getBaseUrl(Context context) {
        return getSharedPreferenceInstanced(context).getString("BASE_URL", null);
    }
    /**
     * Stores the stock position under STOCK_POSITION, which getStockLocation reads back.
     */
    public void saveLocationFromStock(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("STOCK_POSITION", value);

        editor.apply();
    }

    /**
     * Returns 0 when no position has been saved.
     */
    public static int getStockLocation(Context context) {
        return getSharedPreferenceInstanced(context).getInt("STOCK_POSITION", 0);
    }
    /**
     * Category position under CATEGORY_POSITION, independent of the CATEGORY text in the
     * PREFS_NAME file.
     */
    public void saveCategoryLocation(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("CATEGORY_POSITION", value);

        editor.apply();
    }

    public static int getCategoryLocation(Context context) {
        return getSharedPreferenceInstanced(context).getInt("CATEGORY_POSITION", 0);
    }
    /**
     * Serialises the array with JSONArray.toString, which gives compact JSON text such as
     * ["a","b"]; a null array throws NullPointerException before anything is written.
     */
    public void savePermission(Context context, JSONArray value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("PERMISSION", value.toString());
        editor.apply();
    }
    /**
     * Returns the JSON text or null. A caller rebuilds the array with new JSONArray(text), which
     * throws JSONException on malformed text.
     */
    public static String getPermission(Context context) {
        return getSharedPreferenceInstanced(context).getString("PERMISSION", null);
    }
    /**
     * Stores the battery level as an int with no range check.
     */
    public void saveBatteryLevel(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("BATTERY_LEVEL", value);
        editor.apply();
    }
    /**
     * Returns 0 when no level has been stored.
     */
    public static int getBatteryLevel(Context context) {
        return getSharedPreferenceInstanced(context).getInt("BATTERY_LEVEL", 0);
    }
    /**
     * Stored with putLong under SCAN_TIME, so getTimeDiff must read it with getLong; reading a
     * long entry with getInt throws ClassCastException.
     */
    public void saveTimeDiff(Context context,long value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putLong("SCAN_TIME", value);
        editor.apply();
    }
    /**
     * Same as saveTimeDiff but under TOTAL_SCAN_TIME; the two values are stored separately and
     * nothing here adds one to the other.
     */
    public void saveTotalTimeDiff(Context context,long value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putLong("TOTAL_SCAN_TIME", value);
        editor.apply();
    }
    /**
     * Returns 0 when unset; the int literal 0 is widened to long.
     */
    public static long getTimeDiff(Context context) {
        return getSharedPreferenceInstanced(context).getLong("SCAN_TIME",0);
    }
    public static long getTotalTimeDiff(Context context) {
        return getSharedPreferenceInstanced(context).getLong("TOTAL_SCAN_TIME",0);
    }
    /**
     * Stores the beep choice under scan_tone; the doubled parentheses around context change
     * nothing.
     */
    public void saveBeepStatus(Context context,boolean isChecked)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced((context)).edit();
        editor.putBoolean("scan_tone",isChecked);
        editor.apply();
    }
    /**
     * Returns false when scan_tone was never written.
     */
    public static boolean getBeepStatus(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("scan_tone",false);
    }
    /**
     * Stores its int under scan_tag_id, the key getScanTagId reads. The method and parameter names
     * differ from the key, but only the key string links writer and reader.
     */
    public void putScanIndex(Context context, int scanCount) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("scan_tag_id", scanCount);
        editor.apply();
    }
    public static int getScanTagId(Context context) {
        return getSharedPreferenceInstanced(context).getInt("scan_tag_id", 0);
    }
    /**
     * Stores the moved-to-found flag under moved_to_found in the default file.
     */
    public void putMovedToFound(Context context,boolean moved)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("moved_to_found",moved);

        editor.apply();
    }
    /**
     * Returns false until putMovedToFound(true).
     */
    public static boolean getMovedToFound(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("moved_to_found",false);
    }
    /**
     * Stored in the default file under mobile_number, distinct from loginMobileNo in the
     * PREFS_NAME file, so clearing that file leaves this number in place.
     */
    public void putMobileNumber(Context context, String mobile){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("mobile_number", mobile);

        editor.apply();
    }

    /**
     * Returns an empty string rather than null when no number is stored.
     */
    public static String getMobileNumber(Context context) {
        return getSharedPreferenceInstanced(context).getString("mobile_number", "");
    }


    /**
     * Client name under client_name in the default file; loginClientName in the PREFS_NAME file is
     * a separate value.
     */
    public void putClientName(Context context, String clientName){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("client_name", clientName);

        editor.apply();
    }

    public static String getClientName(Context context) {
        return getSharedPreferenceInstanced(context).getString("client_name", "");
    }

    /**
     * Reads order_created_by from the default file, with an empty-string default.
     */
    public static String getOrderCreatedBy(Context context) {
        return getSharedPreferenceInstanced(context).getString("order_created_by", "");
    }

    /**
     * Client email under client_email, returned as an empty string when absent.
     */
    public void putClientEmail(Context context, String cl_email){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("client_email", cl_email);

        editor.apply();
    }

    public static String getClientEmail(Context context) {
        return getSharedPreferenceInstanced(context).getString("client_email", "");
    }public void puticodeSpinner(Context context, String spinnericode){
        // Spinner selections are kept in the default file under keys prefixed SP-, one per field,
        // each read back by a static getter whose default is the text Select.
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-icode", spinnericode);
        editor.apply();
    }

    /**
     * Returns Select when nothing was chosen, so comparing the result with Select tells an unset
     * choice from a set one, unless Select itself was stored.
     */
    public static String geticodeSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-icode", "Select");
    }

    public void putDescriptionSpinner(Context context, String spinnerDescription){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Description", spinnerDescription);
        editor.apply();
    }

    public static String getDescriptionSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Description", "Select");
    }

    public void putCategorySpinner(Context context, String spinnerCategory){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Category", spinnerCategory);
        editor.apply();
    }

    public static String getCategorySpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Category", "Select");
    }

    public void putQuantitySpinner(Context context, String spinnerQuantity){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Quantity", spinnerQuantity);
        editor.apply();
    }

    public static String getQuantitySpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Quantity", "Select");
    }

    public void putPriceSpinner(Context context, String spinnerPrice){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Price", spinnerPrice);
        editor.apply();
    }

    public static String getPriceSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Price", "Select");
    }

    /**
     * Gross-weight spinner choice under SP-Gross; GROSSWEIGHT in the PREFS_NAME file is a separate
     * value.
     */
    public void putGrossSpinner(Context context, String spinnerGross){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Gross", spinnerGross);
        editor.apply();
    }

    public static String getGrossSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Gross", "Select");
    }

    public void putNetSpinner(Context context, String spinnerNet){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Net", spinnerNet);
        editor.apply();
    }

    public static String getNetSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Net", "Select");
    }

    public void putDiaSpinner(Context context, String spinnerDia){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Dia", spinnerDia);
        editor.apply();
    }

    public static String getDiaSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Dia", "Select");
    }
    public void putStSpinner(Context context, String spinnerSt){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-St", spinnerSt);
        editor.apply();
    }

    public static String getStSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-St", "Select");
    }
    public void putGoldSpinner(Context context, String spinnerGold){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Gold", spinnerGold);
        editor.apply();
    }

    public static String getGoldSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Gold", "Select");
    }
    /**
     * Name spinner choice under SP-Name.
     */
    public void putNameSpinner(Context context, String spinnerName){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Name", spinnerName);
        editor.apply();
    }

    public static String getNameSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Name", "Select");
    }
    public void putZoneSpinner(Context context, String spinnerZone){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Zone", spinnerZone);
        editor.apply();
    }

    public static String getZoneSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Zone", "Select");
    }
    /**
     * Location spinner choice; the SP-Location key does not touch LOCATION or SelectedLocation.
     */
    public void putLocationSpinner(Context context, String spinnerLocation){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-Location", spinnerLocation);
        editor.apply();
    }

    public static String getLocationSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-Location", "Select");
    }
    public void putimgurlSpinner(Context context, String spinnerimgurl){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-imgurl", spinnerimgurl);
        editor.apply();
    }

    public static String getimgurlSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-imgurl", "Select");
    }
    public void putcaratSpinner(Context context, String spinnercarat){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-carat", spinnercarat);
        editor.apply();
    }

    public static String getcaratSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-carat", "Select");
    }
    /**
     * Diamond pieces spinner choice under SP-dia_pcs.
     */
    public void putdia_pcsSpinner(Context context, String spinnerdia_pcs){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-dia_pcs", spinnerdia_pcs);
        editor.apply();
    }

    public static String getdia_pcsSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-dia_pcs", "Select");
    }
    public void putot_st_wtSpinner(Context context, String spinnerot_st_wt){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-ot_st_wt", spinnerot_st_wt);
        editor.apply();
    }

    public static String getot_st_wtSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-ot_st_wt", "Select");
    }
    public void putdesigncodeSpinner(Context context, String spinnerdesigncode){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-designcode", spinnerdesigncode);
        editor.apply();
    }

    public static String getdesigncodeSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-designcode", "Select");
    }
    public void putdia_colorSpinner(Context context, String spinnerdia_color){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-dia_color", spinnerdia_color);
        editor.apply();
    }
    public static String getdia_colorSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-dia_color", "Select");
    }

    /**
     * Tray number spinner choice under SP-tray_no; the default Select is returned when unset.
     */
    public void puttray_noSpinner(Context context, String spinnertray_no){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-tray_no", spinnertray_no);
        editor.apply();
    }
    public static String gettray_noSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-tray_no", "Select");
    }

    public void putdia_descSpinner(Context context, String spinnerdia_desc){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-dia_desc", spinnerdia_desc);
        editor.apply();
    }

    public static String getdia_descSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-dia_desc", "Select");
    }

    public void putst_descSpinner(Context context, String spinnerst_desc){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-st_desc", spinnerst_desc);
        editor.apply();
    }

    public static String getst_descSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-st_desc", "Select");
    }

    public void putdoc_noSpinner(Context context, String spinnerdoc_no){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-doc_no", spinnerdoc_no);
        editor.apply();
    }

    public static String getdoc_noSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-doc_no", "Select");
    }
    public void putprice_2Spinner(Context context, String spinnerprice_2){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-price_2", spinnerprice_2);
        editor.apply();
    }

    public static String getprice_2Spinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-price_2", "Select");
    }
    /**
     * Date spinner choice under SP-date; this stores the chosen option's text, not a date value.
     */
    public void putdateSpinner(Context context, String spinnerdate){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-date", spinnerdate);
        editor.apply();
    }

    public static String getdateSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-date", "Select");
    }

    public void putsilver_wtSpinner(Context context, String spinnersilver_wt){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-silver_wt", spinnersilver_wt);
        editor.apply();
    }

    public static String getsilver_wtSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-silver_wt", "Select");
    }


    public void putpearl_wtSpinner(Context context, String spinnerpearl_wt){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-pearl_wt", spinnerpearl_wt);
        editor.apply();
    }

    public static String getpearl_wtSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-pearl_wt", "Select");
    }
    public void putseasonSpinner(Context context, String spinnerseason){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-season", spinnerseason);
        editor.apply();
    }

    public static String getseasonSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-season", "Select");
    }
    public void putsieveSpinner(Context context, String spinnersieve){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-sieve", spinnersieve);
        editor.apply();
    }

    public static String getsieveSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-sieve", "Select");
    }

    public void putpuritySpinner(Context context, String spinnerpurity){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-purity", spinnerpurity);
        editor.apply();
    }

    public static String getpuritySpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-purity", "Select");
    }
    /**
     * Time spinner choice under SP-time.
     */
    public void puttimeSpinner(Context context, String spinnertime){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-time", spinnertime);
        editor.apply();
    }

    public static String gettimeSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-time", "Select");
    }
    public void putsizeSpinner(Context context, String spinnersize){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-size", spinnersize);
        editor.apply();
    }

    public static String getsizeSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-size", "Select");
    }
    public void putshapeSpinner(Context context, String spinnershape){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-shape", spinnershape);
        editor.apply();
    }

    public static String getshapeSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-shape", "Select");
    }
    public void putcertSpinner(Context context, String spinnercert){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-cert", spinnercert);
        editor.apply();
    }

    public static String getcertSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-cert", "Select");
    }
    /**
     * Type spinner choice under SP-type.
     */
    public void putTypeSpinner(Context context, String spinnerType){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-type", spinnerType);
        editor.apply();
    }

    public static String getTypeSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-type", "Select");
    }



    /**
     * Main brand spinner choice; the parameter keeps the name spinnerType, but the key is
     * SP-mainBrand.
     */
    public void putMainBrandSpinner(Context context, String spinnerType){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-mainBrand", spinnerType);
        editor.apply();
    }

    public static String getMainBrandSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-mainBrand", "Select");
    }



    /**
     * Sub-brand choice under SP-subBrand.
     */
    public void putSubBrandSpinner(Context context, String spinnerType){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-subBrand", spinnerType);
        editor.apply();
    }

    public static String getSubBrandSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-subBrand", "Select");
    }

    /**
     * Stored under SP-MakingChares, the exact string getMakingChargeSpinner reads.
     */
    public void putMakingChargeSpinner(Context context, String spinnerType){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SP-MakingChares", spinnerType);
        editor.apply();
    }

    public static String getMakingChargeSpinner(Context context) {
        return getSharedPreferenceInstanced(context).getString("SP-MakingChares", "Select");
    }

    /**
     * Stores the column count under ColumnCount in the default file.
     */
    public void putColumnCount(Context context, int columnCount) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("ColumnCount", columnCount);
        editor.apply();
    }

    /**
     * Returns 0 when unset, so callers that divide by it or size a grid with it must handle zero.
     */
    public static int getColumnCount(Context context) {
        return getSharedPreferenceInstanced(context).getInt("ColumnCount", 0);
    }

    /**
     * Stores category JSON text as given; nothing here parses it.
     */
    public void putCategoryJson(Context context, String categoryJson) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("CategoryJson", categoryJson);

        editor.apply();
    }

    /**
     * Returns the JSON text or null when none was saved.
     */
    public static String getCategoryJson(Context context) {
        return getSharedPreferenceInstanced(context).getString("CategoryJson", null);
    }
    // Does not store anything; the stock check count is never persisted here
    public void putStockCheckCount(Context context, int columnCount) {
    }
    /**
     * Stores the maximum under MaxStockCheckCount; the parameter is named columnCount, but the key
     * is what getMaxStockCheckCount reads.
     */
    public void putMaxStockCheckCount(Context context, int columnCount) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("MaxStockCheckCount", columnCount);
        editor.apply();
    }
    /**
     * Returns 0 when no maximum has been stored.
     */
    public static int getMaxStockCheckCount(Context context) {
        return getSharedPreferenceInstanced(context).getInt("MaxStockCheckCount", 0);
    }
    public static int getStockCheckCount(Context context) {
        return getSharedPreferenceInstanced(context).getInt("StockCheckCount", 0);
    }public void saveVatUpdate(Context context, boolean value) {
        // Stores the VAT flag under vatBoolean, which getVatStatus reads.
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("vatBoolean",value);

        editor.apply();
    }

    /**
     * Returns false when unset.
     */
    public static boolean getVatStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("vatBoolean", false);
    }
    /**
     * Stores the index count under IndexCount in the default file.
     */
    public void putIndexCount(Context context, int indexcount) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("IndexCount", indexcount);
        editor.apply();
    }

    public static int getIndexCount(Context context) {
        return getSharedPreferenceInstanced(context).getInt("IndexCount", 0);
    }
    /**
     * Stores the lock state under saveLockBoolean.
     */
    public void saveLockBoolean(Context context, boolean locked) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("saveLockBoolean", locked);

        editor.apply();
    }

    /**
     * Returns false until a lock state is saved, so the default is unlocked.
     */
    public static boolean getLockBoolean(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("saveLockBoolean", false);
    }
    /**
     * Catalog count under catalogCount, independent of catalogId.
     */
    public void putCatalogCount(Context context, int catalogcount) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("catalogCount", catalogcount);
        editor.apply();
    }

    public static int getCatalogCount(Context context) {
        return getSharedPreferenceInstanced(context).getInt("catalogCount", 0);
    }
    /**
     * Stores the quotation email under Quot_email.
     */
    public void putQuottEmail(Context context, String emailid){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("Quot_email", emailid);

        editor.apply();
    }

    /**
     * Returns an empty string when unset.
     */
    public static String getQuotEmail(Context context) {
        return getSharedPreferenceInstanced(context).getString("Quot_email", "");
    }
    /**
     * Returns true when switch_move is absent, so the move switch counts as on until turned off.
     */
    public static boolean getMoveSwitchStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("switch_move", true);
    }
    public void setMoveSwitchStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("switch_move",value);

        editor.apply();
    }
    /**
     * Defaults to true; the reader uses the stored value, not IceAdvance.isExtraMismatch.
     */
    public static boolean getMismatchStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("switch_mismatch", true);
    }
    /**
     * The flag is queued for storage first and the static field set afterwards, so once both lines
     * have run the stored value and the in-memory copy agree.
     */
    public void setMismatchStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("switch_mismatch",value);

        editor.apply();
        // The extra and mismatch tiles and counts follow the mismatch setting.
        IceAdvance.isExtraMismatch = value;
    }
    /**
     * Backup switch; true by default.
     */
    public static boolean getBackupStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("switch_back_up", true);
    }
    public void setBackupStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("switch_back_up",value);

        editor.apply();
    }
    /**
     * Returns true when SaveZoneForMissing is absent.
     */
    public static boolean getSaveZoneForMissing(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("SaveZoneForMissing", true);
    }
    public void setSaveZoneForMissing(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("SaveZoneForMissing",value);

        editor.apply();
    }


    /**
     * Stores the formula list as one string under formula_editor; getFormulaList returns null when
     * absent.
     */
    public void putFormulaList(Context context, String formula) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("formula_editor", formula);
        editor.apply();
    }

    public String getFormulaList(Context context) {
        return getSharedPreferenceInstanced(context).getString("formula_editor", null);
    }
    /**
     * Selected columns are stored under lhs_columns as given text.
     */
    public void putSelectedColumn(Context context, String column) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("lhs_columns", column);
        editor.apply();
    }
    public String getSelectedColumn(Context context) {
        return getSharedPreferenceInstanced(context).getString("lhs_columns", null);
    }
    /**
     * Formula holders under formula_holders in the default file.
     */
    public void putFormulaHolder(Context context, String formulaHolder) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("formula_holders", formulaHolder);
        editor.apply();
    }

    public String getFormulaHolder(Context context) {
        return getSharedPreferenceInstanced(context).getString("formula_holders", null);
    }
    /**
     * Missing remarks live in the PREFS_NAME file, so clearSharedPreference erases them, unlike
     * the formula entries above, which sit in the default file.
     */
    public String getMissingRemarks(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MissingRemarks", null);
    }

    public void putMissingRemarks(Context context,String missingRemark)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MissingRemarks", missingRemark);
        editor.apply();
    }

    /**
     * Consignment-map entries use the default file under map_consign_ keys, apart from SERIAL_NO
     * and QUANTITY in the PREFS_NAME file.
     */
    public void putConsignmentMapSerialNo(Context context, String serial) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("map_consign_serial", serial);
        editor.apply();
    }

    /**
     * Returns null when no consignment serial has been saved.
     */
    public String getConsignmentSerialNo(Context context) {
        return getSharedPreferenceInstanced(context).getString("map_consign_serial", null);
    }
    /**
     * Serial check for the consignment map, under map_consign_serialBool.
     */
    public void putConsignmentMapSerialNoCheck(Context context, boolean serialCheck) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("map_consign_serialBool", serialCheck);
        editor.apply();
    }

    public boolean getConsignmentSerialNoCheck(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("map_consign_serialBool", false);
    }

    /**
     * Stores the quantity text under map_consign_qty.
     */
    public void putConsignmentMapEditQuantity(Context context, String quantity) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("map_consign_qty", quantity);
        editor.apply();
    }

    public String getConsignmentEditQuantity(Context context) {
        return getSharedPreferenceInstanced(context).getString("map_consign_qty", null);
    }
    /**
     * Quantity check under map_consign_qtyBool; false when unset.
     */
    public void putConsignmentMapqtyCheck(Context context, boolean qtyCheck) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("map_consign_qtyBool", qtyCheck);
        editor.apply();
    }

    public boolean getConsignmentqtyCheck(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("map_consign_qtyBool", false);
    }

    /**
     * Stores whether the consignment map is saved, under consignment_map; the reader's name has
     * one Map fewer than this writer, but both use the same key.
     */
    public void putisConsignmentMapMapSaved(Context context, boolean ismapSaved) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("consignment_map", ismapSaved);
        editor.apply();
    }


    public boolean getisConsignmentMapSaved(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("consignment_map", false);
    }


    /**
     * Tax position under TAX_POSITION.
     */
    public void saveTaxLocation(Context context, int taxPosition) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("TAX_POSITION", taxPosition);

        editor.apply();
    }

    /**
     * Returns 0 when no tax position is stored.
     */
    public static int getTaxLocation(Context context) {
        return getSharedPreferenceInstanced(context).getInt("TAX_POSITION", 0);
    }

    /**
     * Stored with putFloat under TAX_PERCENT. A value such as 0.1 is held as the nearest float, so
     * widening it to double gives 0.10000000149011612.
     */
    public void saveTaxValue(Context context, float taxValue) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putFloat("TAX_PERCENT", taxValue);
        editor.apply();
    }

    /**
     * Returns 0.0f when no tax value has been saved.
     */
    public static float getTaxValue(Context context) {
        return getSharedPreferenceInstanced(context).getFloat("TAX_PERCENT", 0.0f);
    }

    /**
     * Records the skip state under text_skip.
     */
    public void skipped(Context context, boolean value){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("text_skip",value);

        editor.apply();
    }
    /**
     * Returns false until skipped(true) has been called.
     */
    public boolean getSkipped(Context context){
        return getSharedPreferenceInstanced(context).getBoolean("text_skip",false);
    }
    /**
     * Moved-to-quotation flag under moved_quotation.
     */
    public void putMovedToQuotation(Context context,boolean moved)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("moved_quotation",moved);

        editor.apply();
    }
    public boolean getMovedToQuotation(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("moved_quotation",false);
    }
    /**
     * Quotation index under quotation_index; getQuotationIndex returns 0 when absent.
     */
    public void putQuotationIndex(Context context, int scanCount) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("quotation_index", scanCount);
        editor.apply();
    }
    public static int getQuotationIndex(Context context) {
        return getSharedPreferenceInstanced(context).getInt("quotation_index", 0);
    }
    /**
     * Stores the tag to encode as text under TagToEncode.
     */
    public void putTagToEncode(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("TagToEncode",value);
        editor.apply();

    }

    /**
     * Returns an empty string when no tag is waiting.
     */
    public static String getTagToEncode(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("TagToEncode","");
    }
    /**
     * Stores the connection string under base_url, a different key from BASE_URL.
     */
    public void putConnectionString(Context context,String connectionString)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("base_url",connectionString);
        editor.apply();

    }
    /**
     * Defaults to a bare http scheme prefix rather than null, so a caller that concatenates onto
     * it never sees null.
     */
    public static String getConnectionString(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("base_url","http://");
    }
    /**
     * Stores whether the connection was established under base_url_bool; this flag is not checked
     * against base_url.
     */
    public void putConnectionEstablished(Context context,boolean isEstablished)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("base_url_bool",isEstablished);
        editor.apply();

    }
    /**
     * Returns false when never set.
     */
    public static boolean getConnectionEstablished(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("base_url_bool",false);
    }

    /**
     * Stores the stock-file load note as text under stock_file_loaded_at.
     */
    public void putStockFileLoadedAt(Context context,String message)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("stock_file_loaded_at",message);
        editor.apply();
    }
    /**
     * Returns an empty string when no load note is stored.
     */
    public static String getStockFileLoadedAt(Context  context)
    {
        return getSharedPreferenceInstanced(context).getString("stock_file_loaded_at","");
    }


    /**
     * Text and checkbox pairs for extra fields: the text goes under a My…Text key and the checkbox
     * under a My…Check key, both in the PREFS_NAME file, so setting one leaves the other
     * unchanged, and clearSharedPreference resets them to empty and false.
     */
    public void putCaratText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyCaratText", weight);
        editor.apply();
    }

    /**
     * Returns an empty string when unset.
     */
    public String getCaratText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyCaratText", "");
    }

    /**
     * Carat checkbox under MyCaratCheck; false by default.
     */
    public void putScbCaratCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyCaratCheck", check);
        editor.apply();
    }
    public boolean getScbCaratCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyCaratCheck", false);
    }

    public void putDiaPcsText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyDiaPcsText", weight);
        editor.apply();
    }

    public String getDiaPcsText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyDiaPcsText", "");
    }

    public void putScbDiaPcsCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyDiaPcsCheck", check);
        editor.apply();
    }
    public boolean getScbDiaPcsCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyDiaPcsCheck", false);
    }

    /**
     * Stone and other weight text under MyStOthWtText.
     */
    public void putStOthWtText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyStOthWtText", weight);
        editor.apply();
    }

    public String getStOthWtText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyStOthWtText", "");
    }

    public void putScbStOthWtCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyStOthWtCheck", check);
        editor.apply();
    }
    public boolean getScbStOthWtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyStOthWtCheck", false);
    }

    public void putDesignCodeText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyDesignCodeText", weight);
        editor.apply();
    }

    public String getDesignCodeText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyDesignCodeText", "");
    }

    public void putScbDesignCodeCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyDesignCodeCheck", check);
        editor.apply();
    }
    public boolean getScbDesignCodeCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyDesignCodeCheck", false);
    }

    /**
     * Diamond colour text under MyDiaColorText; SP-dia_color and Dia_color are separate entries.
     */
    public void putDiaColorText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyDiaColorText", weight);
        editor.apply();
    }

    public String getDiaColorText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyDiaColorText", "");
    }

    public void putScbDiaColorCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyDiaColorCheck", check);
        editor.apply();
    }
    public boolean getScbDiaColorCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyDiaColorCheck", false);
    }

    public void putTrayNoText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyTrayNoText", weight);
        editor.apply();
    }

    public String getTrayNoText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyTrayNoText", "");
    }

    public void putScbTrayNoCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyTrayNoCheck", check);
        editor.apply();
    }
    public boolean getScbTrayNoCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyTrayNoCheck", false);
    }

    public void putDiaDescText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyDiaDescText", weight);
        editor.apply();
    }

    public String getDiaDescText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyDiaDescText", "");
    }

    public void putScbDiaDescCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyDiaDescCheck", check);
        editor.apply();
    }
    public boolean getScbDiaDescCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyDiaDescCheck", false);
    }

    public void putStDescText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyStDescText", weight);
        editor.apply();
    }

    public String getStDescText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyStDescText", "");
    }

    public void putScbStDescCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyStDescCheck", check);
        editor.apply();
    }
    public boolean getScbStDescCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyStDescCheck", false);
    }

    /**
     * Document number text under MyDocNoText.
     */
    public void putDocNoText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyDocNoText", weight);
        editor.apply();
    }

    public String getDocNoText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyDocNoText", "");
    }

    public void putScbDocNoCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyDocNoCheck", check);
        editor.apply();
    }
    public boolean getScbDocNoCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyDocNoCheck", false);
    }

    public void putPrice2Text(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyPrice2Text", weight);
        editor.apply();
    }

    public String getPrice2Text(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyPrice2Text", "");
    }

    public void putScbPrice2Check(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyPrice2Check", check);
        editor.apply();
    }
    public boolean getScbPrice2Check(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyPrice2Check", false);
    }

    /**
     * Date text, stored as given under MyDateText.
     */
    public void putDateText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyDateText", weight);
        editor.apply();
    }

    public String getDateText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyDateText", "");
    }

    public void putScbDateCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyDateCheck", check);
        editor.apply();
    }
    public boolean getScbDateCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyDateCheck", false);
    }

    public void putSilverWtText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MySilverWtText", weight);
        editor.apply();
    }

    public String getSilverWtText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MySilverWtText", "");
    }

    public void putScbSilverWtCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MySilverWtCheck", check);
        editor.apply();
    }
    public boolean getScbSilverWtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MySilverWtCheck", false);
    }

    public void putPearlWtText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyPearlWtText", weight);
        editor.apply();
    }

    public String getPearlWtText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyPearlWtText", "");
    }

    /**
     * Stored under MyPearlWCheck, the same string getScbPearlWtCheck reads; it lacks the t found
     * in the matching text key.
     */
    public void putScbPearlWtCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyPearlWCheck", check);
        editor.apply();
    }
    public boolean getScbPearlWtCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyPearlWCheck", false);
    }

    public void putSeasonText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MySeasonText", weight);
        editor.apply();
    }

    public String getSeasonText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MySeasonText", "");
    }

    public void putScbSeasonCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MySeasonCheck", check);
        editor.apply();
    }
    public boolean getScbSeasonCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MySeasonCheck", false);
    }

    public void putSieveText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MySieveText", weight);
        editor.apply();
    }

    public String getSieveText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MySieveText", "");
    }

    public void putScbSieveCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MySieveCheck", check);
        editor.apply();
    }
    public boolean getScbSieveCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MySieveCheck", false);
    }

    /**
     * Purity text under MyPurityText.
     */
    public void putPurityText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyPurityText", weight);
        editor.apply();
    }

    public String getPurityText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyPurityText", "");
    }

    public void putScbPurityCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyPurityCheck", check);
        editor.apply();
    }
    public boolean getScbPurityCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyPurityCheck", false);
    }

    public void putTimeText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyTimeText", weight);
        editor.apply();
    }

    public String getTimeText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyTimeText", "");
    }

    public void putScbTimeCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyTimeCheck", check);
        editor.apply();
    }
    public boolean getScbTimeCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyTimeCheck", false);
    }

    public void putSizeText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MySizeText", weight);
        editor.apply();
    }

    public String getSizeText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MySizeText", "");
    }

    public void putScbSizeCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MySizeCheck", check);
        editor.apply();
    }
    public boolean getScbSizeCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MySizeCheck", false);
    }

    public void putShapeText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyShapeText", weight);
        editor.apply();
    }

    public String getShapeText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyShapeText", "");
    }

    public void putScbShapeCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyShapeCheck", check);
        editor.apply();
    }
    public boolean getScbShapeCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyShapeCheck", false);
    }

    /**
     * Certificate text under MyCertText.
     */
    public void putCertText(Context context, String weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("MyCertText", weight);
        editor.apply();
    }

    public String getCertText(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("MyCertText", "");
    }

    /**
     * Certificate checkbox under MyCertCheck; false when unset.
     */
    public void putScbCertCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("MyCertCheck", check);
        editor.apply();
    }
    public boolean getScbCertCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("MyCertCheck", false);
    }
    /**
     * Stores the stock images path under stock_file_images_path in the default file.
     */
    public void putStockImagesPath(Context context,String path)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("stock_file_images_path",path);
        editor.apply();
    }
    /**
     * Returns an empty string when no path is stored.
     */
    public static String getStockImagesPath(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("stock_file_images_path","");
    }
    /**
     * Stores the SD card path under sd_card_path.
     */
    public void putSdCardPath(Context context,String path)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("sd_card_path",path);
        editor.apply();
    }
    public static String getSdCardPath(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("sd_card_path","");
    }
    /**
     * Select-all flag for quotations, in the PREFS_NAME file, so it is reset by
     * clearSharedPreference.
     */
    public void putSelectAllQuotation(Context context, boolean selectAll) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putBoolean("SelectAllQuotation", selectAll);
        editor.apply();
    }
    public boolean getSelectAllQuotation(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getBoolean("SelectAllQuotation", false);
    }
    /**
     * Stores the heading name under HeadingName in the default file.
     */
    public void putHeadingName(Context context,String HeadingName)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("HeadingName",HeadingName);
        editor.apply();
    }
    /**
     * Returns an empty string when unset.
     */
    public String getHeadingName(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("HeadingName","");
    }
    /**
     * Description name under DescriptionName.
     */
    public void putDescriptionName(Context context,String DescriptionName)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("DescriptionName",DescriptionName);
        editor.apply();
    }
    public String getDescriptionName(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("DescriptionName","");
    }
    /**
     * Quantity number kept as text, so the caller parses it if it needs a number.
     */
    public void putQuantityNumber(Context context,String QuantityNumber)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("QuantityNumber",QuantityNumber);
        editor.apply();
    }
    public String getQuantityNumber(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("QuantityNumber","");
    }

    /**
     * Price number as text under PriceNumber.
     */
    public void putPriceNumber(Context context,String PriceNumber)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("PriceNumber",PriceNumber);
        editor.apply();
    }
    public String getPriceNumber(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("PriceNumber","");
    }

    /**
     * Weight number as text under WeightNumber.
     */
    public void putWeightNumber(Context context,String WeightNumber)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("WeightNumber",WeightNumber);
        editor.apply();
    }
    public String getWeightNumber(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("WeightNumber","");
    }

    /**
     * Generic field one under FieldOne.
     */
    public void putFieldOne(Context context,String FieldOne)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("FieldOne",FieldOne);
        editor.apply();
    }
    public String getFieldOne(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("FieldOne","");
    }
    public void putFieldTwo(Context context,String FieldTwo)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("FieldTwo",FieldTwo);
        editor.apply();
    }
    public String getFieldTwo(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("FieldTwo","");
    }
    /**
     * Stored under putTextOne, a key text that carries the writer's name; the reader uses the same
     * string.
     */
    public void putTextOne(Context context,String TextOne)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putTextOne",TextOne);
        editor.apply();
    }
    public String getTextOne(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putTextOne","");
    }
    public void putTextTwo(Context context,String TextTwo)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putTextTwo",TextTwo);
        editor.apply();
    }
    public String getTextTwo(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putTextTwo","");
    }
    public void putTextThree(Context context,String TextThree)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putTextThree",TextThree);
        editor.apply();
    }
    public String getTextThree(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putTextThree","");
    }
    public void putTextFour(Context context,String TextFour)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putTextFour",TextFour);
        editor.apply();
    }
    public String getTextFour(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putTextFour","");
    }

    /**
     * NumOne is stored as a String, so 12 and 012 are kept as different texts.
     */
    public void putNumOne(Context context,String NumOne)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putNumOne",NumOne);
        editor.apply();
    }
    public String getNumOne(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putNumOne","");
    }
    public void putNumTwo(Context context,String NumTwo)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putNumTwo",NumTwo);
        editor.apply();
    }
    public String getNumTwo(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putNumTwo","");
    }
    public void putNumThree(Context context,String NumThree)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putNumThree",NumThree);
        editor.apply();
    }
    public String getNumThree(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putNumThree","");
    }
    /**
     * Stores terms and conditions text under terms.
     */
    public void saveTermsAndConditions(Context context,String Terms)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("terms",Terms);
        editor.apply();
    }

    /**
     * Returns an empty string when no terms are stored.
     */
    public String getTermsAndConditions(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("terms","");
    }

    /**
     * Stores the whole list as one string under getslaveUsernameList; any separator inside it is
     * the caller's choice.
     */
    public void putslaveUsernameList(Context context,String slaveUsernameList)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getslaveUsernameList",slaveUsernameList);
        editor.apply();
    }

    public String getslaveUsernameList(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("getslaveUsernameList","");
    }
    /**
     * Time-taken list as one string under getslaveTimeTakenList.
     */
    public void putslaveTimeTakenList(Context context,String slaveTimeTakenList)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getslaveTimeTakenList",slaveTimeTakenList);
        editor.apply();
    }

    public String getslaveTimeTakenList(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("getslaveTimeTakenList","");
    }
    /**
     * Total-time list as one string.
     */
    public void putslaveTotalTimeList(Context context,String slaveTotalTimeList)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getslaveTotalTimeList",slaveTotalTimeList);
        editor.apply();
    }

    public String getslaveTotalTimeList(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("getslaveTotalTimeList","");
    }
    /**
     * Static, unlike most writers here, so it needs no instance.
     */
    public static void putReportHeader(Context context,String Header)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getReportHeader",Header);
        editor.apply();
    }

    /**
     * Returns an empty string when no header is stored.
     */
    public static String getReportHeader(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("getReportHeader","");
    }
    /**
     * Stores the client TRN under getClientTrn.
     */
    public void putClientTrn(Context context,String trn)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getClientTrn",trn);
        editor.apply();
    }

    public String getClientTrn(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("getClientTrn","");
    }

    /**
     * Returns an empty string when no location is selected.
     */
    public String getSelectedLocation(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("SelectedLocation","");
    }
    public void putSelectedLocation(Context context,String SelectedLocation)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("SelectedLocation",SelectedLocation);
        editor.apply();
    }
    /**
     * Location-all flag; false by default.
     */
    public boolean getLocationAllFlag(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("LocationAllFlag",false);
    }
    public void putLocationAllFlag(Context context,boolean LocationAllFlag)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("LocationAllFlag",LocationAllFlag);
        editor.apply();
    }
    public boolean getERPFlag(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("ERPFlag",false);
    }
    /**
     * The parameter is named LocationAllFlag, but the value is stored under ERPFlag.
     */
    public void putERPFlag(Context context,boolean LocationAllFlag)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("ERPFlag",LocationAllFlag);
        editor.apply();
    }
    /**
     * Returns null when no button mapping is stored.
     */
    public String getButtonMapping(Context context) {
        return getSharedPreferenceInstanced(context).getString("ButtonMapping", null);
    }
    /**
     * Stores the button mapping text under ButtonMapping.
     */
    public void putButtonMapping(Context context, String buttonMapping){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("ButtonMapping", buttonMapping);

        editor.apply();
    }
    /**
     * Stores ERP map text under ERPMap.
     */
    public void putERPMap(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("ERPMap", value);

        editor.apply();
    }

    /**
     * Returns null when no ERP map is stored.
     */
    public static String getERPMap(Context context) {
        return getSharedPreferenceInstanced(context).getString("ERPMap", null);
    }
    /**
     * Stores the URL radio choice under getRadioUrl.
     */
    public void putRadioUrl(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("getRadioUrl",value);
        editor.apply();
    }
    /**
     * Returns false when unset.
     */
    public static boolean getRadioUrl(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("getRadioUrl",false);
    }

    public void putRadioDevicePath(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("getDevicePath",value);
        editor.apply();
    }
    /**
     * Defaults to true, while getRadioUrl defaults to false; the two are separate keys and nothing
     * here keeps exactly one of them true.
     */
    public static boolean getRadioDevicePath(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("getDevicePath",true);
    }
    /**
     * Stores the default-mail flag under DefaultMailConfiguration.
     */
    public void putDefaultMailConfiguration(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("DefaultMailConfiguration",value);
        editor.apply();
    }
    /**
     * The three mail-configuration flags, DefaultMailConfiguration, GmailMailConfiguration and
     * OtherMailConfiguration, are separate keys, each false by default; nothing here keeps only
     * one of them true.
     */
    public static boolean getGmailMailConfiguration(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("GmailMailConfiguration",false);
    }
    public void putGmailMailConfiguration(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("GmailMailConfiguration",value);
        editor.apply();
    }
    public static boolean getOtherMailConfiguration(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("OtherMailConfiguration",false);
    }
    public void putOtherMailConfiguration(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("OtherMailConfiguration",value);
        editor.apply();
    }
    public static boolean getDefaultMailConfiguration(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("DefaultMailConfiguration",false);
    }
    /**
     * Stores the image base URL under getImgBaseUrl.
     */
    public void putImgBaseUrl(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getImgBaseUrl",value);
        editor.apply();
    }
    /**
     * Returns null when no image base URL is stored.
     */
    public static String getImgBaseUrl(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("getImgBaseUrl",null);
    }
    /**
     * Stores the test-connection choice under getTestConnSpinner.
     */
    public void putTestConnSpinner(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getTestConnSpinner",value);
        editor.apply();
    }
    /**
     * Returns null when unset, unlike the SP- spinner getters, which return Select.
     */
    public static String getTestConnSpinner(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("getTestConnSpinner",null);
    }
    /**
     * Stores mismatch data text under putMismatchDataWS.
     */
    public void putMismatchDataWS(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putMismatchDataWS",value);
        editor.apply();
    }
    /**
     * Returns an empty string when unset.
     */
    public String getMismatchDataWS(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putMismatchDataWS","");
    }
    /**
     * Stores the show-only-missing-image flag.
     */
    public void putShowOnlyMissingImage(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("ShowOnlyMissingImage",value);
        editor.apply();
    }
    /**
     * Returns true when ShowOnlyMissingImage is absent.
     */
    public boolean getShowOnlyMissingImage(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("ShowOnlyMissingImage",true);
    }
    /**
     * Stores the reduce-quotation-stock flag under putReduceQuotStock.
     */
    public void putReduceQuotStock(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("putReduceQuotStock",value);
        editor.apply();
    }
    /**
     * Returns false when unset.
     */
    public boolean getReduceQuotStock(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("putReduceQuotStock",false);
    }
    /**
     * Stores the ERP backup flag under ErpBackUp.
     */
    public void putErpBackUp(Context context,boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("ErpBackUp",value);
        editor.apply();
    }
    public static boolean getErpBackUp(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("ErpBackUp",false);
    }
    /**
     * Stores the stock load location under StockLoadLocation.
     */
    public void putStockLoadLocation(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("StockLoadLocation",value);
        editor.apply();
    }
    /**
     * Returns the literal STOCKNOTLOADED when nothing was stored, so a caller can tell an unset
     * location from a stored one, as long as no location is saved with that exact text.
     */
    public static String getStockLoadLocation(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("StockLoadLocation","STOCKNOTLOADED");
    }
    /**
     * Quotation stock load location, a separate key from StockLoadLocation.
     */
    public void putQuotationStockLoadLocation(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("QuotationStockLoadLocation",value);
        editor.apply();
    }
    /**
     * Returns STOCKNOTLOADED when unset, the same default as getStockLoadLocation.
     */
    public static String geQuotationStockLoadLocation(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("QuotationStockLoadLocation","STOCKNOTLOADED");
    }
    /**
     * Stores the recipient text under EmailTo.
     */
    public void putEmailTo(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("EmailTo",value);
        editor.apply();
    }
    /**
     * Returns null when unset, unlike getQuotEmail, which returns an empty string.
     */
    public static String getEmailTo(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("EmailTo",null);
    }
    public void putEmailCc(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("EmailCc",value);
        editor.apply();
    }
    public static String getEmailCc(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("EmailCc",null);
    }
    /**
     * Stores the mail method under MailMethod.
     */
    public void putMailMethod(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("MailMethod",value);
        editor.apply();
    }
    public static String getMailMethod(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("MailMethod",null);
    }
    /**
     * Stores the sender address under EmailFrom.
     */
    public void putEmailFrom(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("EmailFrom",value);
        editor.apply();
    }
    public static String getEmailFrom(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("EmailFrom",null);
    }
    /**
     * Stores the mail password text under EmailPassword in the default file, so
     * clearSharedPreference does not remove it.
     */
    public void putEmailPassword(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("EmailPassword",value);
        editor.apply();
    }
    public static String getEmailPassword(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("EmailPassword",null);
    }
    /**
     * Stores the mail host under EmailHost.
     */
    public void putEmailHost(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("EmailHost",value);
        editor.apply();
    }
    public static String getEmailHost(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("EmailHost",null);
    }
    /**
     * The port is stored as text, so a caller must parse it, and non-numeric text is kept as
     * given.
     */
    public void putEmailPort(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("EmailPort",value);
        editor.apply();
    }
    /**
     * Returns null when no port is stored.
     */
    public static String getEmailPort(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("EmailPort",null);
    }
    /**
     * Stores the previously connected reader id under PreviousConnectedRFID in the PREFS_NAME
     * file.
     */
    public void putPreviousConnectedRFID(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("PreviousConnectedRFID", value);
        editor.apply();
    }
    /**
     * Returns null when no previous reader is stored.
     */
    public String getPreviousConnectedRFID(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("PreviousConnectedRFID", null);
    }

    /**
     * Stores the reader serial under RFIDSerialNo, separate from SERIAL_NO.
     */
    public void putRFIDSerialNo(Context context, String Serialno) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("RFIDSerialNo", Serialno);
        editor.apply();
    }
    public String getRFIDSerialNo(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("RFIDSerialNo", null);
    }
    /**
     * Converts the map to JSON text and stores it under locMap in the default file.
     */
    public void saveHashMap(Context context, HashMap<String, String> inputMap)  {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        Gson gson = new Gson();
        // Gson writes the map as a JSON object, so a map holding A mapped to 1 becomes {"A":"1"};
        // key order follows the HashMap's iteration order.
        String json = gson.toJson(inputMap);
        editor.putString("locMap", json);
        editor.apply();
    }
    /**
     * Builds a new map on each call, so changes to the returned map are not stored until
     * saveHashMap is called with it.
     */
    public HashMap<String, String> getHashMap(Context context) {
        // PreferenceManager.getDefaultSharedPreferences opens the same package_preferences file,
        // in private mode, that saveHashMap writes through getSharedPreferenceInstanced, so the
        // map saved there is found here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString("locMap", null);
        // The TypeToken subclass keeps HashMap<String, String> at runtime so Gson builds that
        // type; when locMap is absent, json is null and fromJson returns null, so callers get null
        // rather than an empty map.
        return gson.fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
    }

    /**
     * Stores the expiry date as text under ExpiryDate; no format is checked.
     */
    public void putExpiryDate(Context context,String date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("ExpiryDate", date);
        editor.apply();
    }

    /**
     * Returns null when no expiry date is stored.
     */
    public String getExpiryDate(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("ExpiryDate", null);
    }

    /**
     * Takes an int but stores it with putLong.
     */
    public void putMaxLicense(Context context, int license) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        // The int is widened to long, so 25 is stored as 25L, and the entry must be read with
        // getLong; getInt on it throws ClassCastException.
        editor.putLong("MaxLicense", license);
        editor.apply();
    }

    /**
     * Returns 0 when unset.
     */
    public long getMaxLicense(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getLong("MaxLicense", 0);
    }

    /**
     * Same int-to-long storage as putMaxLicense, under UsedLicense.
     */
    public void putUsedLicense(Context context, int license) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putLong("UsedLicense", license);
        editor.apply();
    }

    public long getUsedLicense(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getLong("UsedLicense", 0);
    }
    /**
     * Stores the counter connection string under TagitCounter in the default file.
     */
    public void putTagitCounterConnectionString(Context context,String value)
    {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("TagitCounter",value);
        editor.apply();
    }

    /**
     * Falls back to a fixed built-in endpoint string when nothing has been stored, so the result
     * is never null.
     */
    public static String getTagitCounterConnectionString(Context context) {
        return getSharedPreferenceInstanced(context).getString("TagitCounter","http://counter.example/TcmWebApi/api/App/");
    }
    /**
     * Stores the creator text under CreatedBy in the PREFS_NAME file.
     */
    public void putCreatedBy(Context context, String CreatedBy) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("CreatedBy", CreatedBy);
        editor.apply();}

    /**
     * Returns an empty string when unset.
     */
    public String getCreatedBy(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("CreatedBy","");
    }
    /**
     * Stores the selected stock point under putSelectedStockPoint.
     */
    public void putSelectedStockPoint(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putSelectedStockPoint",value);
        editor.apply();

    }
    public String getSelectedStockPoint(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putSelectedStockPoint","");
    }
    /**
     * Stores the login details text as given.
     */
    public void putUserLoginDetails(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putUserLoginDetails",value);
        editor.apply();

    }
    public String getUserLoginDetails(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putUserLoginDetails","");
    }
    /**
     * Stores the offline count under putOfflineCount.
     */
    public void putOfflineCount(Context context,int value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("putOfflineCount",value);
        editor.apply();

    }
    public int getOfflineCount(Context context)
    {
        return getSharedPreferenceInstanced(context).getInt("putOfflineCount",0);
    }
    /**
     * Stores the filter-while-scanning flag.
     */
    public void putFilterWhileScanning(Context context,boolean value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("putFilterWhileScanning",value);
        editor.apply();

    }
    /**
     * Returns false when unset.
     */
    public boolean isFilterWhileScanning(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("putFilterWhileScanning",false);
    }
    /**
     * Stores the device type text under deviceType.
     */
    public void saveDeviceType(Context context,String deviceType) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("deviceType", deviceType);
        editor.apply();
    }

    public String getDeviceType(Context context) {
        return getSharedPreferenceInstanced(context).getString("deviceType", "");
    }
    /**
     * Returns true when the zone-tag switch was never set.
     */
    public static boolean getzoneTagSwitchStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("setzoneTagSwitchStatus", true);
    }
    public void setzoneTagSwitchStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("setzoneTagSwitchStatus",value);

        editor.apply();
    }
    /**
     * Stores the stock-updated flag under stock_updated.
     */
    public void setStockUpdated(Context context,boolean value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("stock_updated",value);
        editor.apply();

    }
    /**
     * Returns false when unset.
     */
    public static boolean getStockUpdated(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("stock_updated",false);
    }
    /**
     * Stores the sliding image list as one string.
     */
    public void putSlidingImageList(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putSlidingImageList",value);
        editor.apply();

    }
    public String getSlidingImageList(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putSlidingImageList","");
    }
    /**
     * Stores the unique-tag flag under saveUniqueTagStatus.
     */
    public void saveUniqueTagStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("saveUniqueTagStatus",value);

        editor.apply();
    }

    public static boolean getUniqueTagStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("saveUniqueTagStatus", false);
    }
    /**
     * Stores the session status flag under setSessionStatus.
     */
    public void setSessionStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("setSessionStatus",value);

        editor.apply();
    }
    /**
     * Returns true when unset, unlike most flags here.
     */
    public static boolean getSessionStatus(Context context) {
        return getSharedPreferenceInstanced(context).getBoolean("setSessionStatus", true);
    }

    /**
     * Static writer, so it needs no instance; the value goes under saveUserMappingLocal in the
     * default file.
     */
    public static void saveUserMappingLocal(Context context,String value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("saveUserMappingLocal",value);

        editor.apply();
    }
    /**
     * Returns an empty string when unset.
     */
    public static String getUserMappingLocal(Context context) {
        return getSharedPreferenceInstanced(context).getString("saveUserMappingLocal",
                "");
    }
    /**
     * Stores existing map JSON under putExisitingMapJson.
     */
    public void putExisitingMapJson(Context context,String exisitingJson)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putExisitingMapJson",exisitingJson);
        editor.apply();
    }
    public static String getExisitingMapJson(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putExisitingMapJson","");
    }
    /**
     * Stores the company name under setCompanyName.
     */
    public void setCompanyName(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("setCompanyName",value);
        editor.apply();
    }
    public static String getCompanyName(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("setCompanyName","");
    }
    /**
     * Stores the transferred list text under ActualTransferedList.
     */
    public void putActualTransferedList(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("ActualTransferedList",value);
        editor.apply();

    }
    /**
     * Returns null when unset.
     */
    public String getActualTransferedList(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("ActualTransferedList",null);
    }
    /**
     * Stores the current login text under its own key; nothing here copies the old value into
     * putPreviousLogin.
     */
    public void putCurrentLogin(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putCurrentLogin",value);
        editor.apply();

    }
    public String getCurrentLogin(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putCurrentLogin",null);
    }
    /**
     * Stores the previous login text independently of putCurrentLogin.
     */
    public void putPreviousLogin(Context context,String value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putPreviousLogin",value);
        editor.apply();

    }
    public String getPreviousLogin(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putPreviousLogin",null);
    }
    /**
     * Returns false when unset.
     */
    public static boolean getEditFilename(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("putEditFilename",false);
    }
    public void putEditFilename(Context context,boolean value)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("putEditFilename",value);
        editor.apply();
    }
    /**
     * The tree URI is kept as a string, so a caller turns it back into a URI itself; an empty
     * string is returned when none is stored.
     */
    public static String getDownloadTreeUri(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putDownloadTreeUri","");
    }
    public void putDownloadTreeUri(Context context,String mode)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putDownloadTreeUri",mode);
        editor.apply();
    }
    /**
     * Returns null when no map settings are stored.
     */
    public static String getMapSettings(Context context) {
        return getSharedPreferenceInstanced(context).getString("getMapSettings", null);
    }
    public void putMapSettings(Context context, String mapSetting){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("getMapSettings", mapSetting);
        editor.apply();
    }
    /**
     * Stores the power-level-percent flag.
     */
    public void putPowerlevelPercent(Context context, boolean mode){
        SharedPreferences.Editor editor = getSharedPreferenceInstanced(context).edit();
        editor.putBoolean("putPowerlevelPercent", mode);
        editor.apply();
    }
    public static boolean getPowerlevelPercent(Context context)
    {
        return getSharedPreferenceInstanced(context).getBoolean("putPowerlevelPercent",false);
    }
    /**
     * Sub-user power level under getSubUserPowerLevel, separate from PowerLevel.
     */
    public void putSubUserPowerLevel(Context context, int PowerLevel) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putInt("getSubUserPowerLevel", PowerLevel);
        editor.apply();
    }
    /**
     * Returns 29 when unset, the same default as getPowerLevel.
     */
    public int getSubUserPowerLevel(Context context) {
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getInt("getSubUserPowerLevel", 29);
    }
    /**
     * Stores the adurl value in the PREFS_NAME file, so clearSharedPreference removes it.
     */
    public void putADUrl(Context context,String value)
    {
        SharedPreferences.Editor  editor = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).edit();
        editor.putString("adurl",value);
        editor.apply();

    }
    public String getADUrl(Context context){
        return context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE).getString("adurl","");
    }
    /**
     * Stores the location under putLocationWG in the default file.
     */
    public void putLocationWG(Context context,String LocationWG)
    {
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putLocationWG",LocationWG);
        editor.apply();
    }
    public static String getLocationWG(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putLocationWG","");
    }public void putMetalWG(Context context,int MetalWG)
    {
        // Stores the metal value as an int under putMetalWG; getMetalWG returns 0 when it is
        // unset.
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("putMetalWG",MetalWG);
        editor.apply();
    }
    public static int getMetalWG(Context context)
    {
        return getSharedPreferenceInstanced(context).getInt("putMetalWG",0);
    }public void putSerialezedWG(Context context,int SerialezedWG)
    {
        // Stores its int under putSerialezedWG, the key getSerialezedWG reads.
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putInt("putSerialezedWG",SerialezedWG);
        editor.apply();
    }
    public static int getSerialezedWG(Context context)
    {
        return getSharedPreferenceInstanced(context).getInt("putSerialezedWG",0);
    }public void putOthersWG(Context context,int OthersWG)
{
    // Stores the others value under putOthersWG.
    SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
    editor.putInt("putOthersWG",OthersWG);
    editor.apply();
}
    public static int getOthersWG(Context context)
    {
        return getSharedPreferenceInstanced(context).getInt("putOthersWG",0);
    }public void putKeysWG(Context context,String KeysWG)
    {
        // Stores the keys text under putKeysWG; getKeysWG returns an empty string when it is
        // unset.
        SharedPreferences.Editor  editor = getSharedPreferenceInstanced(context).edit();
        editor.putString("putKeysWG",KeysWG);
        editor.apply();
    }
    public static String getKeysWG(Context context)
    {
        return getSharedPreferenceInstanced(context).getString("putKeysWG","");
    }
}
