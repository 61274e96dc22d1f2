package com.solravia.iceadvance.util;

import android.util.Log;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.ui.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AutoClearLoadUtil {
    MainActivity activity;
    PrefUtils prefUtils;

    public AutoClearLoadUtil(MainActivity activity, PrefUtils prefUtils) {
        this.activity = activity;
        this.prefUtils = prefUtils;
    }

    public void doAutoClearLoad(){

        // The pattern keeps only the day, so parsing gives midnight of each date and the time of
        // day never affects the difference.
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String currentDate = fmt.format(new Date());
        prefUtils.putCurrentLogin(activity, currentDate);

        if (prefUtils.getPreviousLogin(activity) != null) {
            Date currentLogin = null;
            Date previousLogin = null;
            try {
                previousLogin = fmt.parse(prefUtils.getPreviousLogin(activity));
                currentLogin = fmt.parse(prefUtils.getCurrentLogin(activity));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long duration = currentLogin.getTime() - previousLogin.getTime();

            // Rounding rather than truncating handles days that are not exactly 24 hours long. For
            // example, across a daylight-saving change a 23-hour gap gives 23/24 = 0.958, which
            // rounds to 1.
            long diffInDays = Math.round((double) duration / TimeUnit.DAYS.toMillis(1));
            Log.e("TAG", "onCreate: diffInDays" + String.valueOf(diffInDays));
            Log.e("TAG", "onCreate: duration" + String.valueOf(duration));

            // Only a positive gap enables clear-load. A same-day login gives 0, and a previous
            // date later than today (clock moved back) gives a negative value, so both reset the
            // flags.
            if (diffInDays > 0) {
                IceAdvance.enableClearLoad = true;
                IceAdvance.autoClear = true;
            } else {
                IceAdvance.enableClearLoad = false;
                IceAdvance.autoClear = false;
            }
        } else {
            // With no previous login only enableClearLoad is reset; autoClear keeps whatever value
            // it already had.
            IceAdvance.enableClearLoad = false;
        }

        if (IceAdvance.enableClearLoad == true) {
            Log.e("TAG", "getSelectedLocation: " + prefUtils.getSelectedLocation(activity));
            // A connection string that is exactly the scheme with nothing after it skips the
            // clear-load call.
            if (!PrefUtils.getConnectionString(activity).equals("http://")) {
                activity.callAutoClearLoadImpl();
            }
        }
    }

    /**
     * doAutoClearLoad reads from the activity, so call it only before this.
     */
    public void clear(){
        activity = null;
    }
}
