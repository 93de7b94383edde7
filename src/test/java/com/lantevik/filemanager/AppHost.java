/*
 * Helpers for Robolectric runs of the app. Files are written under the emulated external storage,
 * and the remote service's binder is registered so that binding works. start resets
 * CremaActivity's static state, builds the activity and runs the main looper until the file list
 * and file map exist. idle and idleUntil advance the looper in real time and draw the screen at
 * each step. tap and open drive the grid by item name.
 */
package com.lantevik.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantevik.filemanager.model.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a run: hands the bound service's binder over as Android would, starts
 * CremaActivity through Robolectric's controller and waits for the app's background work.
 */
final class AppHost {
    private AppHost() {
    }

    /**
     * The screen of the last activity started; idle draws it as a display would, which moves
     * scrolls and the drawer's slide along.
     */
    private static View screen;

    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    static File file(String path, String text) throws IOException {
        File file = new File(storage(), path);
        // Missing parent folders are created so nested paths work, and an existing file is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Binding with the service's action reaches CremaRemoteService's own binder.
     */
    static IBinder handOverServiceBinder() {
        Intent intent = new Intent("com.lantevik.filemanager.IRemoteService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The service is created first so that onBind returns its real binder; the shadow then
        // hands that binder to any bindService with this intent.
        CremaRemoteService service = Robolectric.buildService(CremaRemoteService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        // The binder is registered for this intent only, so a bind with another action or package
        // does not get it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), CremaRemoteService.class), binder);
        return binder;
    }

    /**
     * Starts the activity and lets its loading end.
     */
    static ActivityController<CremaActivity> start() {
        // The binder is handed over before the activity starts, because its setup may bind at
        // once.
        handOverServiceBinder();
        // Static fields outlive one activity within a JVM, so the action mode and clipboard are
        // reset before each start.
        CremaActivity.actionMode = 0;
        CremaActivity.clipboard = null;
        ActivityController<CremaActivity> controller = Robolectric.buildActivity(CremaActivity.class).setup();
        screen = controller.get().getWindow().getDecorView();
        // Waits for the adapter's items and the application's file map, which background loading
        // fills.
        idleUntil(() -> CremaActivity.fileAdapter != null && CremaActivity.fileAdapter.getItems() != null
                && CremaApplication.getInstance().getFileMap() != null);
        // A further second lets work posted after loading run, such as the tree rebuild.
        idle(1000);
        return controller;
    }

    static void idleUntil(BooleanSupplier condition) {
        // Ten seconds of wall time; after that the run fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(20);
        }
    }

    /**
     * Runs the main looper for about this many milliseconds, its clock going as fast as the real
     * one, letting background threads post their results.
     */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // idleFor advances the paused main looper's clock by 10 ms and runs whatever falls
            // due; the real sleep below lets background threads progress in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The screen is drawn only once layout has given it a width, because a zero-sized
            // bitmap cannot be created.
            if (screen != null && screen.getWidth() > 0) {
                screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // A final idle runs anything already due without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object item : CremaActivity.fileAdapter.getItems()) {
            names.add(((FileItem) item).getName());
        }
        return names;
    }

    /**
     * Taps the file list's item of this name ("" is the up entry).
     */
    static void tap(String name) {
        // indexOf gives -1 for an absent name, and that -1 is passed on as the position.
        CremaActivity.gridView.performItemClick(null, names().indexOf(name), 0);
    }

    /**
     * Taps a folder and waits until the file list shows it.
     */
    static void open(String name) {
        // The path is read before the tap, because the tap replaces the adapter's items.
        String path = ((FileItem) CremaActivity.fileAdapter.getItem(names().indexOf(name))).getPath();
        tap(name);
        // Waits on the activity's current folder rather than on the list, then 200 ms more for the
        // list to follow.
        idleUntil(() -> CremaActivity.currentFile.getPath().equals(path));
        idle(200);
    }

    /**
     * A view of the action bar's custom view (the default bar or the selection bar).
     */
    static View actionBar(CremaActivity activity, int id) {
        // The custom view may be either bar, so the id must belong to whichever bar is showing.
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
