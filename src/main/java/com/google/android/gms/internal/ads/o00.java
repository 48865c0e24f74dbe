/*
 * Connects to an ads service in Play services through the zzc base class, which uses the names
 * returned by l and k. e turns the binder it gets back into a v00, and J casts the connected
 * service to v00.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.ads.internal.zzc;

public final class o00 extends zzc
{
	o00(Context context, Looper looper, client.ServiceClient.ConnectionCallbacks connectionCallbacks, client.ServiceClient.ConnectionFailedListener connectionFailedListener)
	{
		super(bc0.a(context), looper, 166, connectionCallbacks, connectionFailedListener, null);
	}

	public final v00 J()
	{
		return (v00)super.getService();
	}

	@Override
	protected final String l()
	{
		return "com.google.android.gms.ads.service.HTTP";
	}

	@Override
	protected final String k()
	{
		return "com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService";
	}

	@Override
	protected final IInterface e(IBinder iBinder)
	{
		v00 iHttpCacheService;
		if (iBinder == null) 
			iHttpCacheService = null;
		else
		{
			// queryLocalInterface returns the in-process object when the binder lives in this
			// process, so it is used directly; otherwise v00 wraps the remote binder. A null
			// binder yields null.
			IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService");
			if ((iInterface instanceof v00))
				iHttpCacheService = (v00)iInterface;
			else
				iHttpCacheService = new v00(iBinder);
		}
		return iHttpCacheService;
	}
}
