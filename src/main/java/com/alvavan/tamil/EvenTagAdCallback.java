/*
 * Runs when the interstitial shown by EvenTagClickListener closes: calls DailyImages.initAds, then
 * starts the tagIntent that listener left on the adapter.
 */
package com.alvavan.tamil;

class EvenTagAdCallback extends com.google.android.gms.ads.AdListener {

	final EvenTagClickListener click;

	EvenTagAdCallback(EvenTagClickListener click) {
		this.click = click;
	}

	@Override
	public void onAdClosed() {
		//Create new ad
		DailyImages.initAds(this.click.parent.statusAdapter.context);
		this.click.parent.statusAdapter.context.startActivity(this.click.parent.statusAdapter.tagIntent);
	}
}
