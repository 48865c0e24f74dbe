/*
 * Tests RemoteStub and RemoteProxy together by running a small doubling service and a proxy over
 * it in the same process. The service object itself is the proxy's remote binder. The tests cover
 * a normal reply, an exception that the service writes into the reply and the proxy throws again,
 * a call made under another descriptor, which ends in SecurityException, and a system transaction
 * code that the stub leaves to Binder.
 */
package ipc.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service built on RemoteStub, called in process through a proxy built on RemoteProxy. */
@RunWith(RobolectricTestRunner.class)
public class RemoteStubTest {
    static final String DESCRIPTOR = "test.Doubler";
    static final int DOUBLE = IBinder.FIRST_CALL_TRANSACTION;
    static final int REFUSE = IBinder.FIRST_CALL_TRANSACTION + 1;

    static class DoublerService extends RemoteStub {
        DoublerService() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean onRemoteTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code == REFUSE) {
                reply.writeException(new IllegalStateException("refused"));
                return true;
            }
            reply.writeNoException();
            reply.writeInt(2 * data.readInt());
            return true;
        }
    }

    static class DoublerProxy extends RemoteProxy {
        DoublerProxy(IBinder remote, String descriptor) {
            super(remote, descriptor);
        }

        int call(int code, int value) throws RemoteException {
            Parcel data = newRequestParcel();
            data.writeInt(value);
            Parcel reply = transact(code, data);
            // The reply is recycled in finally, so it goes back to the pool even when readInt
            // throws.
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }
    }

    @Test
    public void theServiceAnswersThroughTheProxy() throws RemoteException {
        assertEquals(42, new DoublerProxy(new DoublerService(), DESCRIPTOR).call(DOUBLE, 21));
    }

    @Test
    public void anExceptionTheServiceWroteIsRethrown() {
        DoublerProxy proxy = new DoublerProxy(new DoublerService(), DESCRIPTOR);
        // The call must throw the same exception type the service wrote, not a RemoteException.
        assertThrows(IllegalStateException.class, () -> proxy.call(REFUSE, 1));
    }

    @Test
    public void aRequestUnderAnotherTokenIsRefused() {
        DoublerProxy proxy = new DoublerProxy(new DoublerService(), "test.Other");
        // The proxy sends test.Other, but the service was built with test.Doubler, so the call is
        // refused.
        assertThrows(SecurityException.class, () -> proxy.call(DOUBLE, 1));
    }

    @Test
    public void systemCodesAreLeftToBinder() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Binder itself answers INTERFACE_TRANSACTION by writing the interface descriptor, so
        // reading the reply from position 0 gives DESCRIPTOR.
        new DoublerService().transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
        data.recycle();
        reply.recycle();
    }
}
