/*
 * After the interstitial shown by OddTagClickListener is dismissed, calls DailyImages.initAds and
 * starts the tagIntent that listener stored on the adapter.
 */
package com.alvavan.tamil;

class OddTagAdCallback extends com.google.android.gms.ads.AdListener {

	final OddTagClickListener click;

	OddTagAdCallback(OddTagClickListener click) {
		this.click = click;
	}

	@Override
	public void onAdClosed() {
		//Create new ad
		DailyImages.initAds(this.click.parent.statusAdapter.context);
		this.click.parent.statusAdapter.context.startActivity(this.click.parent.statusAdapter.tagIntent);
	}
}
