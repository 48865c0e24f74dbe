/*
 * Checks the client's e method. The tests expect it to return null when there is no binder, the
 * v00 already attached to a local binder under DESCRIPTOR when there is one, and otherwise a new
 * v00 around the binder. The last test connects through Robolectric's bindService shadow and
 * expects J to give an interface on that same binder.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** o00 turns the ads HTTP-cache service's binder into its v00 interface. */
@RunWith(RobolectricTestRunner.class)
public class O00Test {
    static final String DESCRIPTOR = "com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService";
    boolean connected;
    /**
     * The first callback records a successful connection in connected; the failure callback does
     * nothing.
     */
    o00 client = new o00(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), () -> connected = true, () -> { });

    @Test
    public void noBinderGivesNoInterface() {
        assertNull(client.e(null));
    }

    @Test
    public void aLocalBinderGivesItsOwnV00() {
        Binder binder = new Binder();
        v00 local = new v00(binder);
        binder.attachInterface(local, DESCRIPTOR);
        assertSame(local, client.e(binder));
    }

    @Test
    public void aRemoteBinderIsWrappedInANewV00() {
        Binder binder = new Binder();
        v00 wrapped = (v00) client.e(binder);
        assertSame(binder, wrapped.asBinder());
        // A second call wraps the same binder in another new object instead of reusing the first.
        assertNotSame(wrapped, client.e(binder));
    }

    @Test
    public void theConnectedServiceIsTheOneJGives() {
        Binder binder = new Binder();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "AdService"), binder);
        client.connect();
        // Runs the main looper's pending work so that the service connection and any callback
        // posted to that looper happen before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected);
        assertSame(binder, client.J().asBinder());
    }
}
