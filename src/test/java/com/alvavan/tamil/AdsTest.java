/*
 * Checks the share button on the home screen's Today tab while an interstitial is loaded. With the
 * share counter at 0, the first click starts nothing and uses up the ad. Once the main looper
 * runs, the share chooser opens and a fresh ad loads. The next click goes straight to the chooser.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AdsTest extends AppTestBase {

    @Test
    public void everyFourthShareGoesOnFromTheClosedAd() throws Exception {
        markTipsSeen();
        DailyImages activity = startDailyImages();
        RecyclerView rows = homeTab(activity, 1).getView().findViewById(R.id.rvviewpage);
        waitForRequest("today.php");
        waitUntil(() -> rows.getChildCount() > 0);
        ShadowActivity shadow = shadowOf(activity);
        // Drops whatever starting the home screen launched, so the share's chooser is the next
        // started activity checked below.
        shadow.clearNextStartedActivities();

        // resetStatics leaves this counter at 1; setting 0 sends the first click down the ad path,
        // and the counter at 1 afterwards sends the second click straight to the chooser.
        DailyImages.refreshCount = 0;
        InterstitialAd ad = DailyImages.interstitialAd;
        assertTrue(ad.isLoaded());
        rows.getChildAt(0).findViewById(R.id.share).performClick();
        assertNull(shadow.getNextStartedActivity());
        assertFalse(ad.isLoaded());
        assertEquals(1, (int) DailyImages.refreshCount);

        // Idling the main looper runs the posted work that starts the chooser and loads a new
        // interstitial.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        assertTrue(DailyImages.interstitialAd.isLoaded());

        rows.getChildAt(0).findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        assertEquals(2, (int) DailyImages.refreshCount);
    }
}
