// Stand-in for Google Mobile Ads (not rebuilt here): a load hands back an ad on the main thread, and
// showing it reports shown, then dismissed, on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd
{
	public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback)
	{
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> loadCallback.onAdLoaded(new InterstitialAd()
		{
			FullScreenContentCallback callback;

			@Override
			public void setFullScreenContentCallback(FullScreenContentCallback callback)
			{
				this.callback = callback;
			}

			@Override
			public void show(Activity activity)
			{
				main.post(() -> {
					callback.onAdShowedFullScreenContent();
					callback.onAdDismissedFullScreenContent();
				});
			}
		}));
	}

	public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

	public abstract void show(Activity activity);
}
