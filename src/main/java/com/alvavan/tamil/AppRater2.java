/*
 * Counts app launches in the "appraterCount" preferences and stamps the time of the first counted
 * launch, yet every path of its one method returns false. A launch is not counted when
 * "dontshowagain" is true or when the stored "dateToday1" equals AppRater.todayKey.
 */
package com.alvavan.tamil;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppRater2 {

    /**
     * Holds the "dateToday1" value read on the latest call, or null when none is stored.
     */
    static String lastRateDate;

    static long launchCount;



    static Date startDate = Calendar.getInstance().getTime();

    static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd-MM");

    static {
        dateFormat.format(startDate);
    }

    public static boolean shouldShowRateDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("appraterCount", Context.MODE_PRIVATE);

        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        } else {
            lastRateDate = prefs.getString("dateToday1", null);
            if(lastRateDate!=null && lastRateDate.equals(AppRater.todayKey)){
                return false;
            }
            else {
                final SharedPreferences.Editor editor = prefs.edit();
                // Increment launch count

                long launch_count = prefs.getLong("launch_count1", 0)+1;
                // The stored count plus one, so the first counted call writes 1; the same value is
                // also saved under "launchCount".
                editor.putLong("launch_count1", launch_count);

                launchCount = launch_count;
                editor.putLong("launchCount", launchCount);
                // commit writes both counters synchronously; the first-launch time added after it
                // is saved by the apply at the end.
                editor.commit();

                // Get date of first launch
                Long date_firstLaunch = prefs.getLong("date_firstlaunch1", 0);
                // Zero means no time is stored yet, so only the first counted call records the
                // current time and later calls keep it.
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch1", date_firstLaunch);
                }


                if (launch_count <= 20) {
                    System.currentTimeMillis();
                    date_firstLaunch.longValue();
                }


                editor.apply();
                return false;
            }
        }
    }


}
