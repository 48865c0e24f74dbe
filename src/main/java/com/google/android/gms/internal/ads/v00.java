package com.google.android.gms.internal.ads;

import android.os.IBinder;

import ipc.stub.RemoteProxy;

/**
 * The ads HTTP-cache service as its clients hold it: a proxy whose requests go to the service's
 * binder under the descriptor o00 names.
 */
public class v00 extends RemoteProxy
{
	v00(IBinder remote)
	{
		super(remote, "com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService");
	}
}
