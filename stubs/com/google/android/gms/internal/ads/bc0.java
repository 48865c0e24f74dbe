// Stand-in for a Google Play services helper (not rebuilt here): the context a service client binds
// from is the application's.
package com.google.android.gms.internal.ads;

import android.content.Context;

final class bc0
{
	static Context a(Context context)
	{
		return context.getApplicationContext();
	}
}
