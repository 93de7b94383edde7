/*
 * Drives the navigation drawer through the real activity: expanding and collapsing its storage
 * tree, toggling it from the action bar's home item and from back, and bookmarking folders.
 * Bookmarks live in default SharedPreferences as one comma-separated string of folder paths. One
 * test writes that string directly to start with ten bookmarks. Another restarts the activity to
 * show the bookmark list is read back from it. Every row tap goes through tap, which waits on the
 * activity's static currentFile because folders load asynchronously.
 */
package com.lantevik.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lantevik.filemanager.model.FileItem;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Finds the drawer fragment by its container id. If the fragment is missing, the cast succeeds
     * on null and isDrawerOpen throws, failing the test.
     */
    private static boolean drawerOpen(CremaActivity activity) {
        return ((NavigationDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).isDrawerOpen();
    }

    /** Taps a row and waits until the file list shows the folder. */
    private static void tap(AdapterView list, int position, String shows) {
        // performItemClick needs a row view and an item id, so a fresh row is built with a null
        // convertView instead of looking for an attached child.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        // The click only starts the folder load, so the test waits for the static currentFile to
        // reach the expected path before going on.
        AppHost.idleUntil(() -> shows.equals(CremaActivity.currentFile.getPath()));
    }

    private static int favouriteIcon(CremaActivity activity) {
        // Reads, through the drawable's shadow, the resource id the favourite icon was inflated
        // from, so tests can compare it with R.drawable.favorite_on or favorite_off.
        return shadowOf(((ImageView) activity.findViewById(R.id.favoriteIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerOpensAfterLoadingAndItsTreeOpensFolders() throws Exception {
        AppHost.file("Music/Rock/song.mp3", "la");
        AppHost.file("Photos/a.jpg", "x");
        String root = AppHost.storage().getAbsolutePath();
        CremaActivity activity = AppHost.start().get();
        AppHost.idle(700);
        // The drawer opens by itself once the first load ends, which is why the test waits before
        // checking it.
        assertTrue(drawerOpen(activity));

        // The primary storage, then the other storage Robolectric gives the app.
        AdapterView tree = (AdapterView) activity.findViewById(R.id.tree_view);
        // Tracing the counts: the 2 storages; expanding the root adds Music and Photos (4);
        // expanding Music adds Rock (5); a second tap on Music collapses it (4). Row 3 is then the
        // second storage, and expanding it adds one row (5).
        assertEquals(2, tree.getCount());
        tap(tree, 0, root);
        assertEquals(4, tree.getCount());
        tap(tree, 1, root + "/Music");
        assertEquals(5, tree.getCount());
        tap(tree, 1, root + "/Music");
        assertEquals(4, tree.getCount());
        // The second storage's path is taken from the application, so the expected path follows
        // whatever storage Robolectric supplied.
        tap(tree, 3, ((FileItem) CremaApplication.getInstance().getSecondaryStorages().get(0)).getPath());
        assertEquals(5, tree.getCount());

        // The action bar's drawer button closes and opens it, the action bar following; back closes it.
        View viewButton = AppHost.actionBar(activity, R.id.button_view);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        AppHost.idle(700);
        assertFalse(drawerOpen(activity));
        // The view button is enabled only while the drawer is closed, so it checks that the action
        // bar follows each toggle.
        assertTrue(viewButton.isEnabled());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        AppHost.idle(700);
        assertTrue(drawerOpen(activity));
        assertFalse(viewButton.isEnabled());
        activity.onBackPressed();
        AppHost.idle(700);
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void favouriteButtonBookmarksTheFolderAcrossARestart() throws Exception {
        AppHost.file("Music/song.mp3", "la");
        String music = AppHost.storage().getAbsolutePath() + "/Music";
        ActivityController<CremaActivity> controller = AppHost.start();
        CremaActivity activity = controller.get();
        // At the storage root Music is the only entry, so grid position 0 opens it.
        tap(CremaActivity.gridView, 0, music);
        // The click handler is called directly with the button view, which is the same path a real
        // tap takes.
        activity.toolbar_clickListener(activity.findViewById(R.id.button_add_to_bookmark));
        assertEquals(activity.getString(R.string.msg_saved_bookmark_added, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_on, favouriteIcon(activity));

        // The activity is fully destroyed and a new one is started. Only state persisted in
        // preferences can carry the bookmark across.
        controller.pause().stop().destroy();
        activity = AppHost.start().get();
        // The new activity does not open on Music, so the icon shows off until the bookmark row is
        // tapped and Music becomes the current folder.
        assertEquals(R.drawable.favorite_off, favouriteIcon(activity));
        ListView bookmarks = (ListView) activity.findViewById(R.id.bookmark_list);
        assertEquals(1, bookmarks.getCount());
        // The bookmark list's items are the plain path strings that were stored.
        assertEquals(music, bookmarks.getItemAtPosition(0));
        tap(bookmarks, 0, music);
        assertEquals(R.drawable.favorite_on, favouriteIcon(activity));
    }

    @Test
    public void eleventhBookmarkIsRefusedAndTheButtonRemovesOne() throws Exception {
        StringBuilder saved = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // getParent of each B<i>/f.txt is the folder storage/B<i>, and the paths are joined
            // with commas in the stored format.
            saved.append(i == 0 ? "" : ",").append(AppHost.file("B" + i + "/f.txt", "x").getParent());
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_saved_bookmark), saved.toString())
                .commit();
        CremaActivity activity = AppHost.start().get();
        ListView bookmarks = (ListView) activity.findViewById(R.id.bookmark_list);
        View favourite = activity.findViewById(R.id.button_add_to_bookmark);
        // The root is not bookmarked, so this click tries to add an eleventh entry. The add is
        // refused, and the list and icon stay unchanged.
        activity.toolbar_clickListener(favourite);
        assertEquals(activity.getString(R.string.msg_saved_bookmark_overflow, 10), ShadowToast.getTextOfLatestToast());
        assertEquals(10, bookmarks.getCount());
        assertEquals(R.drawable.favorite_off, favouriteIcon(activity));

        // B0 sorts first among the ten folders, so grid position 0 opens the folder whose bookmark
        // is removed next.
        tap(CremaActivity.gridView, 0, AppHost.storage().getAbsolutePath() + "/B0");
        assertEquals(R.drawable.favorite_on, favouriteIcon(activity));
        // The same button removes the current folder when it is already bookmarked.
        activity.toolbar_clickListener(favourite);
        assertEquals(activity.getString(R.string.msg_saved_bookmark_removed, 10), ShadowToast.getTextOfLatestToast());
        assertEquals(9, bookmarks.getCount());
        assertEquals(R.drawable.favorite_off, favouriteIcon(activity));
    }
}
