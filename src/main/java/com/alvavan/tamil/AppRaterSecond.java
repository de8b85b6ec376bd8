/*
 * Runs its own rate-prompt counter in the "apprater1" preferences file, kept apart from the
 * "apprater" file that AppRater uses. A call that is not stopped by a true "dontshowagain" flag,
 * or by a "dateToday" equal to today's day-month key, adds one launch and stores the first-launch
 * time once. From the tenth counted call on it shows the rate dialog and gives it the same editor.
 * "Later" saves today's key through that editor, and "rate now" sets "Appratelink1" before opening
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

public class AppRaterSecond {
    /**
     * Evaluated when the class loads, so a process that runs past midnight keeps the earlier day.
     */
    static Date today = Calendar.getInstance().getTime();
    /**
     * Gives keys such as "31-12"; the year is dropped.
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

                if (editor != null) {
                    // Stored under the name that maybeShowRateDialog checks, which turns off
                    // further prompts for the rest of that day.
                    editor.putString("dateToday", todayKey);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {
                editor.putInt("Appratelink1", 1);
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
        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater1", Context.MODE_PRIVATE);
       if (sharedPreferences.getBoolean("dontshowagain", false)) {
            return false;
        }
        lastRateDate = sharedPreferences.getString("dateToday", null);
        if (lastRateDate != null && lastRateDate.equals(todayKey)) {
            return false;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Long previousCount = Long.valueOf(sharedPreferences.getLong("launch_count", 0));
        // For example, a stored 9 becomes 10, the first count that shows the dialog.
        Long launchCount = Long.valueOf(previousCount.longValue() + 1);
        edit.putLong("launch_count", launchCount.longValue());
        Long firstLaunchTime = Long.valueOf(sharedPreferences.getLong("date_firstlaunch", 0));
        // Only written when nothing was stored, so the first counted call fixes it.
        if (firstLaunchTime.longValue() == 0) {
            firstLaunchTime = Long.valueOf(System.currentTimeMillis());
            edit.putLong("date_firstlaunch", firstLaunchTime.longValue());
        }
        // The time offset is 0, so from ten counted launches on the dialog appears on every
        // counted call.
        if (launchCount.longValue() >= 10 && System.currentTimeMillis() >= firstLaunchTime.longValue() + 0) {
            showRateDialog(context, edit);
        }
        // commit writes synchronously, so the count is on disk before the method returns false.
        edit.commit();
        return false;
    }
}
