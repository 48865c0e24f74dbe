package ipc.stub;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy
	implements IInterface
{
	private final IBinder remote;
	private final String descriptor;

	protected RemoteProxy(IBinder remote, String descriptor)
	{
		this.remote = remote;
		this.descriptor = descriptor;
	}

	protected final Parcel newRequestParcel()
	{
		final Parcel data = Parcel.obtain();

		data.writeInterfaceToken(this.descriptor);

		return data;
	}

	@Override
	public final IBinder asBinder()
	{
		return this.remote;
	}

	/**
	 * Always recycles data, so callers must not reuse it. On success the caller owns the returned
	 * reply and must recycle it. A RemoteException or RuntimeException recycles the reply before
	 * rethrowing.
	 */
	protected final Parcel transact(int code, Parcel data) throws RemoteException
	{
		Parcel reply = Parcel.obtain();

		try
		{
			this.remote.transact(code, data, reply, 0);

			// Rethrows any exception the remote side wrote into the reply.
			reply.readException();
		}
		catch (RemoteException | RuntimeException e)
		{
			reply.recycle();

			throw e;
		}
		finally
		{
			data.recycle();
		}

		return reply;
	}
}
