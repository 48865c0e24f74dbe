/*
 * Base for a binder service object: the constructor registers it under a descriptor, and
 * onTransact checks that descriptor on user-range calls before handing them to onRemoteTransact,
 * which subclasses override.
 */
package ipc.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub
		extends	Binder
		implements IInterface
{
	protected RemoteStub(String descriptor)
	{
		attachInterface(this, descriptor);
	}

	@Override
	public final IBinder asBinder()
	{
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// Codes above the user range are system transactions handled by Binder itself
		if (code <= LAST_CALL_TRANSACTION)
		{
			// enforceInterface throws a SecurityException when the caller's interface token
			// differs from this descriptor.
			data.enforceInterface(getInterfaceDescriptor());
		}
		else if (super.onTransact(code, data, reply, flags))
		{
			return true;
		}

		return onRemoteTransact(code, data, reply, flags);
	}

	protected boolean onRemoteTransact(int code, Parcel data, Parcel reply, int flags)
	{
		return false;
	}
}
