/*
 * Starts the app once under Robolectric and renders its whole window to a PNG. The single method
 * fills the emulated storage, starts the activity, then reads the folder and items the activity
 * keeps in static fields. NATIVE graphics mode makes drawing produce real pixels, and the fixed
 * 360x640 dp xhdpi qualifiers keep the screenshot the same size on every run.
 */
package com.lantevik.filemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lantevik.filemanager.model.FileItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here (see README): CremaApplication from the
 * manifest, CremaActivity through Robolectric's controller. It puts two sample entries in
 * Robolectric's temporary storage, prints the folder shown with its items and writes a
 * screenshot to target/screenshot.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        new File(AppHost.storage(), "Documents").mkdirs();
        AppHost.file("readme.txt", "A sample file.");
        CremaActivity activity = AppHost.start().get();
        android.support.v4.widget.DrawerLayout dl = (android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Presses back and then lets the main looper run for half a second, so the state printed
        // and drawn below is the settled screen and not one caught mid-load.
        activity.onBackPressed();
        AppHost.idle(500);
        System.out.println("Folder shown: " + CremaActivity.currentFile.getPath());
        for (Object item : CremaActivity.fileAdapter.getItems()) {
            System.out.println("  " + ((FileItem) item).getTitle());
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. At xhdpi (2 px per dp), a decor view
        // that fills the 360x640 dp screen gives a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, so target/ must already exist there
        // or FileOutputStream throws.
        File out = new File(System.getProperty("user.dir"), "target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}
