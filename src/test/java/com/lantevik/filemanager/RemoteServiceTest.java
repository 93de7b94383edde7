/*
 * Tests CremaRemoteService over a real Binder round trip. startService registers the service's
 * binder for its action, a client binds to it, and RemoteBinder wraps that binder. With no local
 * interface to find, RemoteServiceStub.asInterface must return the Parcel-based
 * RemoteServiceProxy. The second test checks that CremaActivity binds by itself and registers
 * exactly one callback once the file index is built.
 */
package com.lantevik.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {

    private static final String ACTION = "com.lantevik.filemanager.IRemoteService";

    /**
     * The service's binder as another process sees it: no local interface, so every call goes
     * through a Parcel to the service's own onTransact.
     */
    private static final class RemoteBinder extends Binder {
        private final IBinder service;

        RemoteBinder(IBinder service) {
            this.service = service;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes the caller's data and reply parcels through unchanged, so whatever the
            // service's stub writes into reply reaches the proxy.
            return service.transact(code, data, reply, flags);
        }
    }

    /**
     * A no-op callback: only its registration count matters.
     */
    private static final class Progress extends CallbackProxy {
        @Override
        public void onProgress(int progress) {
        }
    }

    /** Starts the service and lets binding with its action reach its binder, as Android would. */
    private static CremaRemoteService startService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        CremaRemoteService service = Robolectric.buildService(CremaRemoteService.class, intent).create().get();
        // Maps the intent to the binder that onBind returned, and bindService hands that binder to
        // the client.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CremaRemoteService.class), service.onBind(intent));
        return service;
    }

    @Test
    public void clientBindsAndTalksToTheServiceOverTheBinder() throws Exception {
        // A fixed pid that getPid must carry back across the transaction.
        ShadowProcess.setPid(4242);
        CremaRemoteService service = startService();
        IBinder[] bound = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(ACTION).setPackage(app.getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper, so bound[0] stays null until the looper
        // runs.
        AppHost.idle(0);
        IRemoteService remote = RemoteServiceStub.asInterface(new RemoteBinder(bound[0]));
        assertTrue(remote instanceof RemoteServiceProxy);

        assertEquals(4242, remote.getPid());
        Progress progress = new Progress();
        remote.registerCallback(progress);
        assertEquals(1, service.callbacks.getRegisteredCallbackCount());
        // A null callback is dropped, so the count stays at 1.
        remote.registerCallback(null);
        assertEquals(1, service.callbacks.getRegisteredCallbackCount());
        assertNull(remote.getLabel(1));
        remote.unregisterCallback(progress);
        assertEquals(0, service.callbacks.getRegisteredCallbackCount());
        // onBind answers only the service's own action and gives null for any other.
        assertNull(service.onBind(new Intent("other")));
    }

    @Test
    public void activityBindsAndRegistersItsRelay() {
        CremaRemoteService service = startService();
        CremaActivity activity = Robolectric.buildActivity(CremaActivity.class).setup().get();
        // Waits until the application's file map exists, then runs a further second of looper time
        // so the bind and the callback registration finish.
        AppHost.idleUntil(() -> CremaApplication.getInstance().getFileMap() != null);
        AppHost.idle(1000);
        assertTrue(activity.serviceBound);
        assertEquals(1, service.callbacks.getRegisteredCallbackCount());
    }
}
