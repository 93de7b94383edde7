/*
 * Checks the browsing screen: opening folders, the path bar, back handling, grid/list switching,
 * the display-options menu, sorting, refresh, select-all, item icons and ads. Each test starts
 * from the same four-entry storage, with the activity started and its drawer closed. Most checks
 * read the activity's static fields (fileAdapter, currentFile, clipboard, gridView, listView,
 * slideMenu, pathLayout) through AppHost helpers. Those fields are only read after waiting for the
 * asynchronous folder load that a tap or refresh triggers.
 */
package com.lantevik.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.lantevik.filemanager.AppHost.names;
import static com.lantevik.filemanager.AppHost.open;
import static com.lantevik.filemanager.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevik.filemanager.model.FileIconCache;
import com.lantevik.filemanager.model.FileItem;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private CremaActivity activity;

    @Before
    public void setUp() throws Exception {
        // The root holds notes.txt, Pictures and song.mp3. Pictures holds a.png and the folder
        // Trip, which in turn holds one file.
        AppHost.file("Pictures/Trip/beach.jpg", "jpeg data");
        AppHost.file("Pictures/a.png", "p");
        AppHost.file("notes.txt", "hello");
        AppHost.file("song.mp3", "a longer file");
        activity = AppHost.start().get();
        // The drawer opens when loading ends; these jobs start with it closed.
        activity.onBackPressed();
        AppHost.idle(300);
    }

    @Test
    public void browseIntoFolderAndUp() {
        String pictures = new File(AppHost.storage(), "Pictures").getAbsolutePath();
        int dialogs = ShadowDialog.getShownDialogs().size();
        open("Pictures");
        // a quick load shows no loading dialog
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Inside a folder the first row is the up entry: an item with an empty title that reports
        // itself as a nav directory.
        assertEquals("", names().get(0));
        assertTrue(((FileItem) CremaActivity.fileAdapter.getItem(0)).isNavDirectory());
        // The name sort ignores case and does not put folders first. "a.png" comes before "Trip",
        // and at the root "notes.txt" comes before "Pictures" and "song.mp3".
        assertEquals(List.of("", "a.png", "Trip"), names());
        // The item count shown in the title bar is 2 and leaves out the up row.
        assertEquals(activity.getString(R.string.text_items_count, 2), AppHost.text(CremaActivity.titleBar, R.id.text_total_count));
        open("");
        assertEquals(List.of("notes.txt", "Pictures", "song.mp3"), names());
    }

    @Test
    public void tappingAFileStartsAViewerOrShowsAToast() {
        // Gives txt a MIME type and registers a viewer for exactly this intent. notes.txt
        // therefore resolves to an activity, while song.mp3 has no registered viewer and ends in a
        // toast.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(android.net.Uri.fromFile(new File(AppHost.storage(), "notes.txt")), "text/plain");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, viewer);
        tap("notes.txt");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("text/plain", started.getType());
        tap("song.mp3");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.toast_file_operation_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pathBarShowsStorageNameThenSegmentsThatOpenTheirFolder() {
        // At the root, the path bar's first child is the internal storage label.
        assertEquals(activity.getString(R.string.name_intstorage), ((TextView) CremaActivity.pathLayout.getChildAt(0)).getText().toString());
        String pictures = new File(AppHost.storage(), "Pictures").getAbsolutePath();
        open("Pictures");
        open("Trip");
        LinearLayout path = (LinearLayout) CremaActivity.pathLayout;
        // Two folders deep, the bar holds only the folder segments, with later ones prefixed by "
        // > ". Clicking a segment loads that folder.
        assertEquals(2, path.getChildCount());
        assertEquals("Pictures", ((TextView) path.getChildAt(0)).getText().toString());
        assertEquals(" > Trip", ((TextView) path.getChildAt(1)).getText().toString());
        path.getChildAt(0).performClick();
        AppHost.idleUntil(() -> CremaActivity.currentFile.getPath().equals(pictures));
    }

    @Test
    public void backClosesLayersThenReturnsThenAsksThenLeaves() {
        String pictures = new File(AppHost.storage(), "Pictures").getAbsolutePath();
        open("Pictures");
        AppHost.actionBar(activity, R.id.button_display_options).performClick();
        // Back closes layers in a fixed order: first the display-options menu, then selection
        // mode, staying in the same folder.
        activity.onBackPressed();
        assertEquals(View.GONE, CremaActivity.slideMenu.getVisibility());
        activity.findViewById(R.id.copyButton).performClick();
        assertTrue(CremaActivity.fileAdapter.isSelectionMode());
        activity.onBackPressed();
        assertFalse(CremaActivity.fileAdapter.isSelectionMode());
        assertEquals(pictures, CremaActivity.currentFile.getPath());
        // With no layers open, back goes to the parent folder. After the reload, the list is
        // positioned on the row of the folder just left.
        activity.onBackPressed();
        AppHost.idleUntil(() -> CremaActivity.currentFile.getPath().equals(AppHost.storage().getAbsolutePath()));
        AppHost.idle(200);
        assertEquals(names().indexOf("Pictures"), CremaActivity.currentPosition);
        // At the root, the first back only shows a confirm toast. A second back, here 100 ms
        // later, finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_confirm_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        AppHost.idle(100);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewButtonSwitchesBetweenGridAndListKeepingFiles() {
        List<String> before = names();
        AppHost.actionBar(activity, R.id.button_view).performClick();
        assertEquals(View.VISIBLE, CremaActivity.listView.getVisibility());
        assertEquals(View.GONE, CremaActivity.gridView.getVisibility());
        // Grid and list share one adapter, so switching views keeps the same items in the same
        // order.
        assertSame(CremaActivity.fileAdapter, CremaActivity.listView.getAdapter());
        assertEquals(before, names());
        AppHost.actionBar(activity, R.id.button_view).performClick();
        assertEquals(View.VISIBLE, CremaActivity.gridView.getVisibility());
        assertEquals(before, names());
    }

    @Test
    public void displayOptionsShowAndHideTheMenuAndTheOverlayHidesIt() {
        AppHost.actionBar(activity, R.id.button_display_options).performClick();
        assertEquals(View.VISIBLE, CremaActivity.slideMenu.getVisibility());
        AppHost.actionBar(activity, R.id.button_display_options).performClick();
        assertEquals(View.GONE, CremaActivity.slideMenu.getVisibility());
        AppHost.actionBar(activity, R.id.button_display_options).performClick();
        // A click on the menu's overlay hides it as well as the toggle button does.
        CremaActivity.slideMenu.performClick();
        assertEquals(View.GONE, CremaActivity.slideMenu.getVisibility());
    }

    @Test
    public void sortDialogPreselectsTheOrderAndResorts() {
        activity.findViewById(R.id.sortButton).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // The dialog focuses the radio button of the current order, which starts as sort by name.
        assertTrue(dialog.findViewById(R.id.radio_sort_name).isFocused());
        dialog.findViewById(R.id.radio_sort_size).performClick();
        AppHost.idleUntil(() -> names().get(0).equals("Pictures"));
        // Sorting by size puts the folder before notes.txt (5 bytes) and song.mp3 (13 bytes).
        assertEquals(List.of("Pictures", "notes.txt", "song.mp3"), names());
        assertEquals(6, activity.sortOrder);
        // Picking an order closes the dialog straight away.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refreshReadsTheFolderFromDiskAgain() throws Exception {
        AppHost.file("new.txt", "n");
        activity.findViewById(R.id.refreshButton).performClick();
        AppHost.idleUntil(() -> names().contains("new.txt"));
        new File(AppHost.storage(), "new.txt").delete();
        // The menu's refresh button and the action bar's refresh button both reload the folder
        // from disk. Deleting the file is seen only after the second one.
        activity.findViewById(R.id.button_refresh).performClick();
        AppHost.idleUntil(() -> !names().contains("new.txt"));
        // After refresh, the index still holds the deeper folder Pictures/Trip, so the index is
        // not cut down to the folder that was reloaded.
        assertTrue(CremaApplication.getInstance().getFileMap().containsKey(FileItem.checksumOf(AppHost.storage() + "/Pictures/Trip")));
    }

    @Test
    public void selectAllTogglesEveryItemAndDoneLeavesSelection() {
        activity.findViewById(R.id.copyButton).performClick();
        AppHost.actionBar(activity, R.id.button_action_mode).performClick();
        // Select-all at the root fills both the clipboard's files and items with the three
        // entries.
        assertEquals(3, CremaActivity.clipboard.files.size());
        assertEquals(3, CremaActivity.clipboard.items.size());
        for (Object item : CremaActivity.fileAdapter.getItems()) {
            assertTrue(((FileItem) item).isChecked());
        }
        AppHost.actionBar(activity, R.id.button_action_mode).performClick();
        assertTrue(CremaActivity.clipboard.files.isEmpty());
        assertFalse(((FileItem) CremaActivity.fileAdapter.getItem(0)).isChecked());
        // Done leaves selection mode, drops the clipboard to null and brings back the normal
        // action bar with its display-options button.
        AppHost.actionBar(activity, R.id.button_action_done).performClick();
        assertFalse(CremaActivity.fileAdapter.isSelectionMode());
        assertNull(CremaActivity.clipboard);
        assertNotNull(AppHost.actionBar(activity, R.id.button_display_options));
    }

    @Test
    public void eachItemShowsTheIconOfItsKindAndItsExtension() throws Exception {
        FileIconCache icons = FileIconCache.getInstance(activity);
        int song = names().indexOf("song.mp3");
        View cell = CremaActivity.fileAdapter.getView(song, null, CremaActivity.gridView);
        assertEquals("MP3", AppHost.text(cell, R.id.icon_ext));
        // The cache returns the same Bitmap instance for a repeated kind, so assertSame holds.
        // Different kinds, such as mp3 and txt, get different bitmaps.
        assertSame(icons.getIcon(activity, "mp3", null), ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.icon_file)).getDrawable()).getBitmap());
        assertNotEquals(icons.getIcon(activity, "mp3", null), icons.getIcon(activity, "txt", null));
        View folder = CremaActivity.fileAdapter.getView(names().indexOf("Pictures"), null, CremaActivity.gridView);
        // Folders use a separate icon panel, which is made visible for them.
        assertEquals(View.VISIBLE, folder.findViewById(R.id.folder_icon_panel).getVisibility());
        assertSame(icons.getIcon(activity, "dir", null), ((BitmapDrawable) ((ImageView) folder.findViewById(R.id.icon_folder)).getDrawable()).getBitmap());
        // an apk whose own icon is not a bitmap, as adaptive and vector icons are
        File apk = AppHost.file("app.apk", "apk");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        GradientDrawable appIcon = new GradientDrawable();
        appIcon.setSize(48, 40);
        shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon(info.packageName, appIcon);
        // The package manager returns a GradientDrawable rather than a bitmap, so the cache has to
        // render it. The result keeps the drawable's own 48x40 size.
        Bitmap bitmap = icons.getIcon(activity, "apk", apk.getPath());
        assertEquals(48, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
    }

    @Test
    public void adsLoadAfterFiveSecondsAndTheBottomOneShowsOnlyForAnEmptyFolder() {
        // Both ad views load once after five seconds of idle time.
        AppHost.idle(5000);
        assertEquals(1, activity.topAdView.getLoadCount());
        assertEquals(1, activity.bottomAdView.getLoadCount());
        // The bottom ad stays hidden while the shown folder has entries, and appears once the
        // empty folder is opened.
        assertEquals(View.GONE, activity.bottomAdView.getVisibility());
        new File(AppHost.storage(), "Empty").mkdir();
        activity.findViewById(R.id.refreshButton).performClick();
        AppHost.idleUntil(() -> names().contains("Empty"));
        open("Empty");
        assertEquals(View.VISIBLE, activity.bottomAdView.getVisibility());
        // The tracker's hits include one whose action is "Drirectory Tree" (spelled as the code
        // sends it) and whose label is "Closed".
        assertTrue(CremaActivity.application.getTracker(TrackerType.APP_TRACKER).getHits().stream()
                .anyMatch(hit -> "Drirectory Tree".equals(hit.get("action")) && "Closed".equals(hit.get("label"))));
    }
}
