/*
 * Checks the model layer against a small real tree that setUp writes under the app's primary
 * storage. The tests cover path lookup and indexing, directory listings and their sort orders,
 * child bookkeeping in Directory, folder sizes, the clipboard, FileUtils and StorageSpace.
 * Storages come from the CremaApplication that Robolectric starts; only the Directory tests build
 * nodes by hand.
 */
package com.lantevik.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lantevik.filemanager.model.ClipboardState;
import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileIndex;
import com.lantevik.filemanager.model.FileItem;
import com.lantevik.filemanager.model.FileOperationFactory;
import com.lantevik.filemanager.model.FileSource;
import com.lantevik.filemanager.model.FileUtils;
import com.lantevik.filemanager.model.StorageSpace;
import com.lantevik.filemanager.model.error.FileOperationException;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    private CremaApplication app;
    private FileSource storage;

    @Before
    public void setUp() throws Exception {
        // Camera holds a 10-byte big.jpg, a 1-byte hidden file, a 5-byte a.txt and the empty
        // folder Zeta, which the listing, size and sort tests count on.
        AppHost.file("DCIM/Camera/big.jpg", "0123456789");
        AppHost.file("DCIM/Camera/.hidden", "h");
        AppHost.file("DCIM/Camera/a.txt", "12345");
        new File(AppHost.storage(), "DCIM/Camera/Zeta").mkdir();
        app = (CremaApplication) RuntimeEnvironment.getApplication();
        storage = app.getPrimaryStorage();
    }

    /**
     * Takes a raw List because the listing returns one, and casts each entry to FileItem, so any
     * other kind of entry would throw ClassCastException.
     */
    private static List<String> names(List list) {
        List<String> names = new ArrayList<>();
        for (Object item : list) {
            names.add(((FileItem) item).getName());
        }
        return names;
    }

    @Test
    public void storagesIndexAndResolvePaths() {
        assertEquals(AppHost.storage().getAbsolutePath(), storage.getPath());
        String camera = AppHost.storage() + "/DCIM/Camera";
        // getRelativePath strips the storage root and keeps the leading slash.
        assertEquals("/DCIM/Camera", storage.getRelativePath(camera));
        assertSame(storage, app.findStorage(camera));
        // The index is keyed by checksumOf(path). Camera sits two levels below the root, and its
        // parent id is the checksum of the DCIM path.
        java.util.HashMap map = CremaApplication.indexStorage(storage);
        Directory indexed = (Directory) map.get(FileItem.checksumOf(camera));
        assertEquals(camera, indexed.getPath());
        assertEquals(2, indexed.getDepth());
        assertEquals(FileItem.checksumOf(AppHost.storage() + "/DCIM"), (long) indexed.getParentId());
        assertEquals(2, app.loadFile(camera).getDepth());
        // isStorageId is given a path here, and it is true only for the storage root itself.
        assertTrue(app.isStorageId(storage.getPath()));
        assertFalse(app.isStorageId(camera));
        assertNotEquals(FileItem.checksumOf(camera), FileItem.checksumOf(camera + "x"));
    }

    @Test
    public void listingLeadsWithAnUpEntryBelowTheRootAndSkipsHiddenEntries() {
        Directory camera = app.loadFile(AppHost.storage() + "/DCIM/Camera");
        // Camera's listing is the up entry, big.jpg, a.txt and Zeta, four in all, with .hidden
        // left out. The root listing has no up entry, so DCIM is alone.
        List list = FileIndex.listFiles(app, storage, camera, false);
        FileItem up = (FileItem) list.get(0);
        assertTrue(up.isNavDirectory());
        assertEquals(AppHost.storage() + "/DCIM", up.getPath());
        assertFalse(names(list).contains(".hidden"));
        assertEquals(4, list.size());
        List root = FileIndex.listFiles(app, storage, storage, true);
        assertEquals(List.of("DCIM"), names(root));
    }

    @Test
    public void removeChildFindsChildrenAddedOrClearedAfterTheIdsWereRead() {
        File cameraDir = new File(AppHost.storage(), "DCIM/Camera");
        Directory camera = new Directory(storage, 1L, null, 2, cameraDir);
        Directory zeta = camera.addPath(cameraDir + "/Zeta");
        // The ids are read before each change, to show that removeChild still finds a child added
        // after the read (id 7) and copes with children cleared after it.
        camera.getChildIds();
        camera.addChild(new Directory(storage, 7L, 1L, 3, new File(cameraDir, "Zeta")));
        camera.removeChild(7L);
        assertEquals(List.of(zeta), camera.getChildren());
        camera.getChildIds();
        camera.clearChildren();
        camera.removeChild(zeta.getFileId());
        assertTrue(camera.getChildren().isEmpty());
    }

    @Test
    public void folderSizeAddsFilesPastTwoGigabytes() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(AppHost.storage(), "DCIM/Camera/big.jpg"), "rw")) {
            // 3L << 30 is 3 GiB, past Integer.MAX_VALUE. The expected 3221225472 + 5 adds a.txt's
            // 5 bytes but not the hidden file's 1 byte.
            big.setLength(3L << 30);
        }
        Directory camera = new Directory(storage, 1L, null, 2, new File(AppHost.storage(), "DCIM/Camera"));
        assertEquals((3L << 30) + 5, camera.getSize());
    }

    @Test
    public void eachSortOrderKeepsTheUpEntryFirst() {
        Directory camera = app.loadFile(AppHost.storage() + "/DCIM/Camera");
        List list = FileIndex.listFiles(app, storage, camera, false);
        new File(camera.getPath(), "a.txt").setLastModified(1000000L);
        new File(camera.getPath(), "big.jpg").setLastModified(3000000L);
        new File(camera.getPath(), "Zeta").setLastModified(2000000L);
        // The folder is listed again after the times are set, so the sort works on entries read
        // after the change.
        list = FileIndex.listFiles(app, storage, camera, false);
        // Mode 0 orders names ignoring case: big.jpg comes before Zeta, though 'Z' precedes 'a' in
        // char order. Mode 2 follows the times set above, oldest first. In all four modes the up
        // entry, whose name is empty, stays first.
        Collections.sort(list, new FileOperationFactory(app, true, 0));
        assertEquals(List.of("", "a.txt", "big.jpg", "Zeta"), names(list));
        Collections.sort(list, new FileOperationFactory(app, true, 2));
        assertEquals(List.of("", "a.txt", "Zeta", "big.jpg"), names(list));
        Collections.sort(list, new FileOperationFactory(app, true, 4));
        assertEquals(List.of("", "Zeta", "big.jpg", "a.txt"), names(list));
        Collections.sort(list, new FileOperationFactory(app, true, 6));
        assertEquals(List.of("", "Zeta", "a.txt", "big.jpg"), names(list));
    }

    @Test
    public void clipboardSharesTheSelectionUntilAnOperationRecordsItsResult() {
        ClipboardState clipboard = new ClipboardState(storage.getPath());
        clipboard.items.add(storage);
        // Until notifyChanged runs, files is the very list that items is.
        assertSame(clipboard.items, clipboard.files);
        File made = new File(AppHost.storage(), "made");
        // notifyChanged swaps files for a list holding only the result and leaves items, still at
        // 1 entry, alone.
        clipboard.notifyChanged(made);
        assertEquals(List.of(made), clipboard.files);
        assertEquals(1, clipboard.items.size());
        clipboard.setFile(made);
        assertEquals(List.of(made), clipboard.files);
    }

    @Test
    public void fileUtilsRefuseTakenNamesAndFindFreeOnes() throws Exception {
        String camera = AppHost.storage() + "/DCIM/Camera";
        // rename gives false when the target name is taken or ends in a slash, but throws
        // FileOperationException when the source is missing.
        assertFalse(FileUtils.rename(camera + "/a.txt", camera + "/big.jpg"));
        assertFalse(FileUtils.rename(camera + "/a.txt", camera + "/"));
        assertThrows(FileOperationException.class, () -> FileUtils.rename(camera + "/gone.txt", camera + "/b.txt"));
        assertThrows(FileOperationException.class, () -> FileUtils.createDirectory(camera + "/Zeta"));
        Directory target = app.loadFile(camera);
        // uniquePath puts " (1)" before the extension when a.txt is taken.
        assertEquals(camera + "/a (1).txt", FileUtils.uniquePath(target, camera, new File(camera, "a.txt")));
        assertTrue(FileUtils.deletePath(AppHost.storage() + "/DCIM"));
        assertFalse(FileUtils.exists(camera));
        // formatSize stays in bytes below 1024 and shows 1536 as 1536 / 1024 = 1.5 KB.
        assertEquals("1023 B", FileUtils.formatSize(1023));
        assertEquals("1.5 KB", FileUtils.formatSize(1536));
    }

    @Test
    public void storageSpaceGivesFreeTotalAndUsedPercent() {
        // The stats are 1000 blocks, 300 free and 250 available, with ShadowStatFs using 4096-byte
        // blocks. The used share of 75 is (1000 − 250) / 1000, so it comes from available blocks;
        // free blocks would give 70.
        ShadowStatFs.registerStats(AppHost.storage(), 1000, 300, 250);
        StorageSpace space = StorageSpace.forPath(AppHost.storage());
        assertEquals(1000L * 4096, space.getTotal());
        assertEquals(250L * 4096, space.getAvailable());
        assertEquals(75, space.getUsedPercent());
        // A null path gives an empty space rather than an exception.
        assertEquals(0L, StorageSpace.forPath(null).getTotal());
    }
}
