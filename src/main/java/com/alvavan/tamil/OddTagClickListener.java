package com.alvavan.tamil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * Opens TagActivity for a tapped odd-position tag. "authprof" comes from TagActivity.keyIndex7.
 * The intent is stored on the adapter so OddTagAdCallback can start it.
 */
class OddTagClickListener implements View.OnClickListener {

	final TagBoxClickListener parent;
	final TextView tagView;

	OddTagClickListener(TagBoxClickListener parent, TextView tagView) {
		this.parent = parent;
		this.tagView = tagView;
	}

	@Override
	public void onClick(View v) {

		// Start activity to view tagged status
		this.parent.statusAdapter.tagIntent = new Intent(this.parent.statusAdapter.context, TagActivity.class);

		// Add tag and author details to the intent
		this.parent.statusAdapter.tagIntent.putExtra("tags", tagView.getText().toString());
		this.parent.statusAdapter.tagIntent.putExtra("authid", this.parent.holder.authorId);
		this.parent.statusAdapter.tagIntent.putExtra("authname", this.parent.holder.authorName);
		this.parent.statusAdapter.tagIntent.putExtra("authprof", TagActivity.keyIndex7);

		// Check if interstitial ad is set to display
		if (DailyImages.interstitialAd != null && DailyImages.refreshCount % 4 == 0 && DailyImages.interstitialAd.isLoaded()) {
			// Start activity after ad is dismissed
			DailyImages.interstitialAd.show();
			// On the ad path, the activity starts only from OddTagAdCallback.onAdClosed(). refreshCount
			// advances on both paths.
			DailyImages.interstitialAd.setAdListener(new OddTagAdCallback(this));
			DailyImages.refreshCount++;
		} else {
			DailyImages.refreshCount++;
			// Open tag activity
			this.parent.statusAdapter.context.startActivity(this.parent.statusAdapter.tagIntent);
		}

	}

}
