/*
 * Checks the rating dialog that RatingbarActivity opens on setup: the dialog is fetched as the
 * latest AlertDialog and its RatingBar is driven directly with setRating. Four stars start a view
 * intent to the store page, and the positive button then finishes the activity. Three stars only
 * show a thank-you toast and start nothing.
 */
package com.alvavan.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingbarActivityTest {

    @Test
    public void fourStarsOpenTheStoreAndOkFinishes() {
        RatingbarActivity activity = Robolectric.buildActivity(RatingbarActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Rating: ", shadowOf(dialog).getTitle().toString());
        ratingBar(dialog).setRating(4f);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alvavan.tamil", store.getDataString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish happens after the click returns, so the main looper is idled before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threeStarsOnlyThank() {
        RatingbarActivity activity = Robolectric.buildActivity(RatingbarActivity.class).setup().get();
        ratingBar(ShadowAlertDialog.getLatestAlertDialog()).setRating(3f);
        assertEquals("Thank You", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static RatingBar ratingBar(AlertDialog dialog) {
        // Relies on the RatingBar being the first child of the dialog's custom view; if that
        // layout changes, both tests break.
        return (RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
    }
}
