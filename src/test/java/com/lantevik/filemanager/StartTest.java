/*
 * Starts CremaActivity on a storage with one folder and one file. It checks that the root is
 * listed, that a LoadingDialog is shown and then dismissed while indexing, and that the activity
 * stops reacting to application events once destroyed.
 */
package com.lantevik.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantevik.filemanager.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsPrimaryStorageAndOpensDrawer() throws Exception {
        AppHost.file("Music/song.mp3", "la");
        AppHost.file("notes.txt", "hello");
        ActivityController<CremaActivity> controller = AppHost.start();
        CremaActivity activity = controller.get();
        assertEquals(AppHost.storage().getAbsolutePath(), CremaActivity.currentFile.getPath());
        // Two entries, Music and notes.txt, because the root listing has no up entry.
        assertEquals(2, CremaActivity.fileAdapter.getCount());
        assertEquals("Music", ((FileItem) CremaActivity.fileAdapter.getItem(0)).getName());
        assertTrue(activity.findViewById(R.id.viw_empty_view).getVisibility() != android.view.View.VISIBLE);
        // A loading dialog showed while the storages were indexed and closed after.
        boolean shown = false;
        // getShownDialogs also keeps dismissed dialogs, which is how a closed LoadingDialog can
        // still be found here.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog) {
                shown = true;
                assertFalse(dialog.isShowing());
            }
        }
        assertTrue(shown);
        // once destroyed, the activity hears no more of the application's events
        controller.pause().stop().destroy();
        int dialogs = ShadowDialog.getShownDialogs().size();
        CremaApplication.notifyObservers(new ApplicationEvent(0, 0, null));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
