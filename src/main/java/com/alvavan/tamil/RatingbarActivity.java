/*
 * Opens straight into a dialog holding a five-star rating bar with half-star steps. Each rating
 * above 3 launches the store listing for this app's package through a market: link, while lower
 * ratings show a thank-you toast. Pressing OK finishes the activity.
 */
package com.alvavan.tamil;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class RatingbarActivity extends AppCompatActivity {
    public void showRatingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        RatingBar ratingBar = new RatingBar(this);
        LinearLayout linearLayout=new LinearLayout(this);
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.5f);
        linearLayout.setGravity(4);
        linearLayout.addView(ratingBar);
        builder.setTitle("Add Rating: ");
        builder.setView(linearLayout);

        // Only the OK button finishes the activity; closing the dialog any other way leaves the
        // activity open behind it.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();

            }
        });

        builder.create();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The check is strict, so 3.5 opens the store while 3.0 only shows the toast. The
                // listener fires on every change, so rating again can open the store again.
                if(rating>3){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),"Thank You",Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratingbar);
        showRatingDialog();
    }
}
