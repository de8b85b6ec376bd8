/*
 * Once the interstitial shown by OddLayoutTagClickListener closes, calls DailyImages.initAds and
 * then starts the tagIntent stored on the adapter by that listener.
 */
package com.alvavan.tamil;

class OddLayoutAdCallback extends com.google.android.gms.ads.AdListener {

	final OddLayoutTagClickListener click;

	OddLayoutAdCallback(OddLayoutTagClickListener click) {
		this.click = click;
	}

	@Override
	public void onAdClosed() {
		//Create new ad
		DailyImages.initAds(this.click.parent.statusAdapter.context);
		this.click.parent.statusAdapter.context.startActivity(this.click.parent.statusAdapter.tagIntent);
	}
}
