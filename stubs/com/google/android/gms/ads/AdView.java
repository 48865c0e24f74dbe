// Stand-in for Google Mobile Ads (not rebuilt here): the banner is a plain grey "Ad" strip of the chosen size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(66, 66, 66));
		setTextColor(Color.WHITE);
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdSize(AdSize adSize)
	{
		float density = getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.width * density));
		setHeight((int) (adSize.height * density));
	}

	public void loadAd(AdRequest adRequest)
	{
		setText("Ad");
	}
}
