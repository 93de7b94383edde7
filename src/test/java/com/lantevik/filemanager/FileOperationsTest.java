/*
 * Runs copy, move, delete, rename, new-folder and share from the file screen and checks both the
 * disk and the app's folder index. Each operation follows the same order: pick the operation from
 * the menu (menu), tap rows to select them, then press the action bar's operations button (bar).
 * For copy and move, the test then opens the target folder and presses operations again to paste
 * there. Long-running operations end by setting the static clipboard to null; result waits for
 * that before reading the message left on the latest TaskProgressDialog. Paths passed to disk and
 * read are relative to the emulated primary storage.
 */
package com.lantevik.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lantevik.filemanager.AppHost.names;
import static com.lantevik.filemanager.AppHost.open;
import static com.lantevik.filemanager.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;

import com.lantevik.filemanager.model.ClipboardState;
import com.lantevik.filemanager.model.CopyTask;
import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileItem;
import com.lantevik.filemanager.model.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
    private CremaActivity activity;

    private void start() {
        activity = AppHost.start().get();
    }

    private static boolean shows(String name) {
        // Checks the titles the file adapter currently lists, so it is only true after the folder
        // has been reloaded.
        return names().contains(name);
    }

    private void menu(int id) {
        // Clicks a view found in the activity's own layout, which is where the operation buttons
        // live.
        activity.findViewById(id).performClick();
    }

    private void bar(int id) {
        // Clicks an action bar item, located through AppHost.
        AppHost.actionBar(activity, id).performClick();
    }

    private static File disk(String path) {
        return new File(AppHost.storage(), path);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(disk(path).toPath()), "UTF-8");
    }

    /**
     * The first operations press stores the selection. The second press, made inside dest, pastes
     * it there. Swapping these steps would paste into the source folder.
     */
    private void pasteInDest(int menuButton, String... names) {
        menu(menuButton);
        for (String name : names) {
            tap(name);
        }
        bar(R.id.button_operations);
        open("dest");
        bar(R.id.button_operations);
    }

    // the drawer's tree shows this index
    private static int indexedFolders(String path) {
        // The application's file map is keyed by FileItem.checksumOf of the absolute path. The
        // entry is cast to Directory, so a path that was never indexed ends in a
        // NullPointerException. Only subfolders count as children: after the first copy, dest
        // holds keep.txt, a.txt, b.txt and Album, yet this returns 1.
        Object folder = CremaApplication.getInstance().getFileMap().get(FileItem.checksumOf(disk(path).getPath()));
        return ((Directory) folder).getChildren().size();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String progressText(int id) {
        // Walks the shown dialogs from newest to oldest to find the latest progress dialog, since
        // a conflict dialog may have been shown after it. The loop has no lower bound, so when no
        // progress dialog exists get(-1) throws and the test fails.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof TaskProgressDialog) {
                return AppHost.text(shown.get(i).getWindow().getDecorView(), id);
            }
        }
    }

    // the task ends by dropping the clipboard
    private static void result(String message) {
        AppHost.idleUntil(() -> CremaActivity.clipboard == null);
        assertEquals(message, progressText(R.id.progress_message));
    }

    private static void type(String text) {
        ((EditText) dialog().findViewById(R.id.dialog_input_field)).setText(text);
        dialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void copyPutsSelectedFilesInTheOpenedFolder() throws Exception {
        AppHost.file("a.txt", "one");
        AppHost.file("b.txt", "two");
        AppHost.file("Album/one.jpg", "jpg");
        AppHost.file("Album/sub/two.jpg", "deep");
        AppHost.file("dest/keep.txt", "k");
        start();
        pasteInDest(R.id.copyButton, "a.txt", "b.txt", "Album");
        // Six items are counted: a.txt, b.txt, Album, one.jpg, sub and two.jpg. Folders and their
        // nested contents each count as one item.
        result(activity.getString(R.string.move_result_success, 6));
        AppHost.idleUntil(() -> shows("a.txt") && shows("b.txt") && shows("Album"));
        assertEquals("100% of 6 items", progressText(R.id.progress_title));
        assertEquals("one", read("dest/a.txt"));
        assertEquals("two", read("dest/b.txt"));
        assertEquals("one", read("a.txt"));
        assertEquals("jpg", read("dest/Album/one.jpg"));
        assertEquals("deep", read("dest/Album/sub/two.jpg"));
        // dest holds one subfolder (Album) and dest/Album holds one (sub). Files do not appear in
        // the index.
        assertEquals(1, indexedFolders("dest"));
        assertEquals(1, indexedFolders("dest/Album"));
    }

    @Test
    public void copyConflictKeepsBothOrOverwrites() throws Exception {
        AppHost.file("a.txt", "new");
        AppHost.file("docs/in.txt", "in");
        AppHost.file("dest/a.txt", "old");
        AppHost.file("dest/docs/sub/x.txt", "x");
        start();
        pasteInDest(R.id.copyButton, "a.txt", "docs");
        // Both selected names already exist in dest. In this conflict dialog, extensions_button
        // keeps both, so the copies arrive as "a (1).txt" and "docs (1)".
        dialog().findViewById(R.id.extensions_button).performClick();
        result(activity.getString(R.string.copy_paste_partial, 3, 2));
        AppHost.idleUntil(() -> shows("a (1).txt") && shows("docs (1)"));
        assertEquals("old", read("dest/a.txt"));
        assertEquals("new", read("dest/a (1).txt"));

        // The row with an empty title is the up entry, so this returns to the storage root before
        // the second paste.
        open("");
        pasteInDest(R.id.copyButton, "a.txt", "docs");
        // file_type_button overwrites. dest/a.txt gets the new text, and dest ends with four
        // entries: a.txt, a (1).txt, docs and docs (1).
        dialog().findViewById(R.id.file_type_button).performClick();
        result(activity.getString(R.string.move_paste_partial, 3, 3));
        assertEquals("new", read("dest/a.txt"));
        assertEquals(4, disk("dest").list().length);
        assertEquals(2, indexedFolders("dest"));
        // Two folders (docs and docs (1)) sit in dest. dest/docs still has only sub, because the
        // overwrite merged in.txt, a file, into it.
        assertEquals(1, indexedFolders("dest/docs"));
    }

    @Test
    public void copyFromFolderNamedWithParentheses() throws Exception {
        // The source folder's name already ends in the " (1)" form that kept-both copies use, so
        // the paste must treat it as an ordinary name.
        AppHost.file("x (1)/a.txt", "one");
        AppHost.file("x (1)/dest/keep.txt", "k");
        start();
        open("x (1)");
        pasteInDest(R.id.copyButton, "a.txt");
        result(activity.getString(R.string.move_result_success, 1));
        assertEquals("one", read("x (1)/dest/a.txt"));
    }

    @Test
    public void copyOfFileGoneFromDiskReportsFailure() throws Exception {
        AppHost.file("a.txt", "one");
        AppHost.file("dest/keep.txt", "k");
        start();
        menu(R.id.copyButton);
        tap("a.txt");
        bar(R.id.button_operations);
        // The file is deleted after it was selected but before the paste, so the copy finds its
        // source missing. The failure message is formatted with 1 and 0, and nothing appears in
        // dest.
        disk("a.txt").delete();
        open("dest");
        bar(R.id.button_operations);
        result(activity.getString(R.string.move_result_failure, 1, 0));
        assertFalse(disk("dest/a.txt").exists());
    }

    @Test
    public void moveTakesAllSelectedFilesOutOfTheSource() throws Exception {
        AppHost.file("src/a.txt", "one");
        AppHost.file("src/b.txt", "two");
        AppHost.file("dest/keep.txt", "k");
        start();
        open("src");
        menu(R.id.moveButton);
        // button_action_mode selects every item in the folder, so both files are taken without
        // tapping rows.
        bar(R.id.button_action_mode);
        bar(R.id.button_operations);
        open("");
        open("dest");
        bar(R.id.button_operations);
        result(activity.getString(R.string.move_result_success, 2));
        assertEquals("100% of 2 items", progressText(R.id.progress_title));
        AppHost.idleUntil(() -> shows("a.txt") && shows("b.txt"));
        assertEquals("one", read("dest/a.txt"));
        assertEquals("two", read("dest/b.txt"));
        assertEquals(0, disk("src").list().length);

        open("");
        open("src");
        // After the move, src shows only the up entry, so the adapter holds exactly one item.
        assertEquals(1, CremaActivity.fileAdapter.getItems().size());
    }

    @Test
    public void moveIntoItsOwnFolderWithOverwriteKeepsTheFile() throws Exception {
        AppHost.file("a.txt", "one");
        start();
        menu(R.id.moveButton);
        tap("a.txt");
        bar(R.id.button_operations);
        // Pasting without changing folder targets the file's own folder, and choosing overwrite
        // there is reported as a failure while the file keeps its content.
        bar(R.id.button_operations);
        dialog().findViewById(R.id.file_type_button).performClick();
        result(activity.getString(R.string.move_result_failure, 1, 0));
        assertEquals("one", read("a.txt"));
    }

    @Test
    public void deleteRemovesSelectedFilesAndRefreshes() throws Exception {
        AppHost.file("a.txt", "one");
        AppHost.file("b.txt", "two");
        start();
        // This action bar button starts the delete flow. After one row is selected, a single
        // operations press deletes it with no paste step.
        bar(R.id.button_move);
        tap("a.txt");
        bar(R.id.button_operations);
        result(activity.getString(R.string.delete_result_success, 1));
        AppHost.idleUntil(() -> !shows("a.txt"));
        assertFalse(disk("a.txt").exists());
        assertTrue(shows("b.txt") && disk("b.txt").exists());
        // the size left to delete goes down by each file deleted
        ClipboardState clipboard = new ClipboardState(AppHost.storage().getPath());
        // names() and the adapter share positions, so indexOf maps the title to the adapter item
        // that is handed to the task.
        clipboard.items.add(CremaActivity.fileAdapter.getItem(names().indexOf("b.txt")));
        CopyTask task = new CopyTask(activity, clipboard, new MoveCompleteCallback(activity));
        task.setActivity(activity);
        // The task is started directly with an empty argument array and awaited through
        // AsyncTask's status, outside the normal UI flow.
        task.execute(new String[0]);
        AppHost.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(activity.getString(R.string.moving_size_progress, FileUtils.formatSize(0)), task.getSizeMessage());
    }

    @Test
    public void renameRenamesFileAndFolder() throws Exception {
        AppHost.file("a.txt", "one");
        AppHost.file("docs/in.txt", "in");
        start();
        menu(R.id.renameButton);
        tap("a.txt");
        // The rename dialog opens pre-filled with the tapped item's current name.
        assertEquals("a.txt", AppHost.text(dialog().getWindow().getDecorView(), R.id.dialog_input_field));
        type("c.txt");
        AppHost.idleUntil(() -> shows("c.txt"));
        assertFalse(shows("a.txt") || disk("a.txt").exists());
        assertEquals("one", read("c.txt"));

        menu(R.id.renameButton);
        tap("docs");
        type("papers");
        AppHost.idleUntil(() -> shows("papers"));
        assertFalse(shows("docs"));
        open("papers");
        // Renaming a folder keeps its contents, so in.txt is listed inside papers.
        assertTrue(shows("in.txt"));
    }

    @Test
    public void renameToTakenNameShowsToastAndKeepsSelection() throws Exception {
        AppHost.file("docs/in.txt", "in");
        AppHost.file("papers/x.txt", "x");
        start();
        menu(R.id.renameButton);
        tap("docs");
        type("papers");
        // Renaming to an existing name is refused with a toast, and neither folder on disk
        // changes.
        assertEquals(activity.getString(R.string.toast_rename_refused), ShadowToast.getTextOfLatestToast());
        assertEquals("in", read("docs/in.txt"));
        assertEquals("x", read("papers/x.txt"));
        // The rename mode is still active after the refusal, so tapping docs again reopens the
        // dialog without going back through the menu.
        tap("docs");
        type("notes");
        AppHost.idleUntil(() -> shows("notes"));
        assertEquals("in", read("notes/in.txt"));
        assertTrue(shows("papers"));
    }

    @Test
    public void newFolderIsMadeAndShown() throws Exception {
        AppHost.file("a.txt", "one");
        start();
        menu(R.id.newFolderButton);
        Dialog input = dialog();
        type("fresh");
        AppHost.idleUntil(() -> shows("fresh"));
        assertTrue(disk("fresh").isDirectory());
        // The input dialog is kept before typing, because after the folder is made the dialog
        // closes and is no longer the latest one to check.
        assertFalse(input.isShowing());
    }

    @Test
    public void emptyFolderNameShowsToastAndKeepsDialog() throws Exception {
        AppHost.file("a.txt", "one");
        start();
        menu(R.id.newFolderButton);
        type("");
        assertEquals(activity.getString(R.string.toast_folder_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        // Only a.txt exists in storage, so no folder was created for the empty name.
        assertEquals(1, AppHost.storage().list().length);
    }

    @Test
    public void shareSendsSelectedFileThroughChooser() throws Exception {
        File file = AppHost.file("a.txt", "one");
        AppHost.file("b.txt", "two");
        start();
        menu(R.id.shareButton);
        tap("a.txt");
        bar(R.id.button_operations);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT. The selected file travels
        // as a file Uri in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
