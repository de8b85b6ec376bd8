/*
 * Counts launches in the "apprater" preferences file and, from the sixth counted call on, shows a
 * rate-the-app dialog. maybeShowRateDialog stops early on a true "dontshowagain" flag or when
 * "dateToday" matches today's day-month key. Otherwise it raises the count, records the
 * first-launch time once and passes its editor to showRateDialog. The dialog's buttons write
 * through that same editor: "later" saves today's key, and "rate now" sets "Appratelink" and opens
 * the store page.
 */
package com.alvavan.tamil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppRater {
    /**
     * Set once at class load, so todayKey keeps that date for the life of the process.
     */
    static Date today = Calendar.getInstance().getTime();
    /**
     * Day and month only, e.g. "07-03" for 7 March; with no year, the same date in any year
     * matches.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM");
    static String todayKey = dateFormat.format(today);


    static String lastRateDate;

    @SuppressLint("ResourceAsColor")
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.alertbuttonrate, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView titleView = (TextView) dialogView.findViewById(R.id.alerthead);
        Button laterButton = (Button) dialogView.findViewById(R.id.alertbuttonlater);
        Button rateNowButton = (Button) dialogView.findViewById(R.id.alertbuttonnow);
        titleView.setText(R.string.ratetext);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {

                // Writing today's key makes every later call on the same day return before any
                // counting.
                if (editor != null) {
                    editor.putString("dateToday", todayKey);
                    editor.commit();
                }
                dialog.dismiss();

            }
        });
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {
                editor.putInt("Appratelink", 1);
                editor.commit();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alvavan.tamil")));
                } catch (ActivityNotFoundException e) {
                    // No app store on the device: the dialog just closes.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    public static boolean maybeShowRateDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
       if (sharedPreferences.getBoolean("dontshowagain", false)) {
            return false;
        }
        lastRateDate = sharedPreferences.getString("dateToday", null);
        if (lastRateDate != null && lastRateDate.equals(todayKey)) {
            return false;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A stored 5 becomes 6 here, which meets the threshold below.
        Long previousCount = Long.valueOf(sharedPreferences.getLong("launch_count", 0));
        Long launchCount = Long.valueOf(previousCount.longValue() + 1);
        edit.putLong("launch_count", launchCount.longValue());
        Long firstLaunchTime = Long.valueOf(sharedPreferences.getLong("date_firstlaunch", 0));
        // Zero means no first-launch time has been stored yet.
        if (firstLaunchTime.longValue() == 0) {
            firstLaunchTime = Long.valueOf(System.currentTimeMillis());
            edit.putLong("date_firstlaunch", firstLaunchTime.longValue());
        }
        // With an offset of 0 the time test passes once the first-launch moment is reached, so in
        // practice the count decides: every counted call from the sixth on shows the dialog.
        if (launchCount.longValue() >= 6 && System.currentTimeMillis() >= firstLaunchTime.longValue() + 0) {
            showRateDialog(context, edit);
        }
        // Saved asynchronously; the same editor stays with the dialog's buttons for their own
        // commits.
        edit.apply();
        // Returns false on every path, whether the dialog was shown or not.
        return false;
    }
}
