// Stand-in for Google Play services' service client base (not rebuilt here): connect() binds the
// service that l() names, keeps the interface e() makes from the connected binder, and getService()
// hands it back.
package com.google.android.gms.ads.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import client.ServiceClient;

public abstract class zzc
{
	private final Context context;
	private final Handler handler;
	private final ServiceClient.ConnectionCallbacks connectionCallbacks;
	private final ServiceClient.ConnectionFailedListener connectionFailedListener;
	private IInterface service;

	protected zzc(Context context, Looper looper, int serviceId, ServiceClient.ConnectionCallbacks connectionCallbacks, ServiceClient.ConnectionFailedListener connectionFailedListener, String realClientPackageName)
	{
		this.context = context;
		this.handler = new Handler(looper);
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
	}

	public void connect()
	{
		ServiceConnection connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				service = e(binder);
				handler.post(connectionCallbacks::onConnected);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				service = null;
			}
		};
		if (!context.bindService(new Intent(l()).setPackage(context.getPackageName()), connection, Context.BIND_AUTO_CREATE))
			handler.post(connectionFailedListener::onConnectionFailed);
	}

	protected IInterface getService()
	{
		if (service == null)
			throw new IllegalStateException("not connected");
		return service;
	}

	/** The action of the service to bind. */
	protected abstract String l();

	/** The descriptor of the service's interface. */
	protected abstract String k();

	/** The interface of the connected binder. */
	protected abstract IInterface e(IBinder binder);
}
