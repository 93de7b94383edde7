/*
 * Keeps the app-wide file state: the primary storage, the other storages found at start-up, two
 * maps from Long file id to Directory, and a static table of observers. One map serves SD card
 * storages and the other serves the rest. onCreate must run first, because it sets the single
 * instance and splits the storage list; startLoading then runs the rest of start-up on a new
 * thread. Code that changes or refreshes files calls onFileOperation or a notify method, which
 * updates the matching map and then sends an ApplicationEvent to every registered observer. The
 * static helpers build index maps for one or many storages and make Directory entries for paths.
 */
package com.lantevik.filemanager;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.lantevik.filemanager.model.ClipboardState;
import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileIndex;
import com.lantevik.filemanager.model.FileItem;
import com.lantevik.filemanager.model.FileSource;
import com.lantevik.filemanager.model.PathChecksum;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * getInstance returns null until onCreate has run, so static callers that reach the storages or
 * maps through the instance depend on that order.
 */
public class CremaApplication extends Application
{

    /**
     * The handler is built on the application so attachActivity can post its delayed messages;
     * trackers starts empty and getTracker fills it lazily.
     */
    public CremaApplication()
    {
        handler = new ApplicationHandler(this);
        trackers = new HashMap();
    }

    public static CremaApplication getInstance()
    {
        return instance;
    }

    /**
     * Makes the entry for a path one level below the given directory: it keeps that directory's
     * base path, uses its id as the parent id and adds 1 to its depth, so a child of a depth 2
     * folder gets depth 3. Returns null when nothing exists at the path.
     */
    public static Directory updateFile(Directory directory, String s)
    {
        File file = new File(s);
        Directory directory1;
        if(!file.exists())
        {
            directory1 = null;
        } else
        {
            Long long1 = FileItem.checksumOf(s);
            directory1 = new Directory(directory.getBasePath(), long1, directory.getFileId(), 1 + directory.getDepth(), file);
        }
        return directory1;
    }

    /**
     * Refreshes the source, starts a new map holding the source under its own file id, and has
     * FileIndex.add put the contents in. A null source gives null, not an empty map.
     */
    public static HashMap indexStorage(FileSource filesource)
    {
        HashMap hashmap;
        if(filesource == null)
        {
            hashmap = null;
        } else
        {
            filesource.refresh();
            hashmap = new HashMap();
            hashmap.put(filesource.getFileId(), filesource);
            FileIndex.add(hashmap, filesource);
        }
        return hashmap;
    }

    /**
     * Like indexStorage but collects many storages into one map, keyed here by
     * PathChecksum.compute of the path instead of getFileId. A null list gives null and an empty
     * list gives an empty map.
     */
    public static HashMap indexStorages(List list)
    {
        HashMap hashmap;
        if(list == null)
        {
            hashmap = null;
        } else
        {
            hashmap = new HashMap();
            Iterator iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                FileSource filesource = (FileSource)iterator.next();
                filesource.refresh();
                // A failure while keying or indexing one storage is printed and the loop goes on
                // with the next one, keeping whatever was added before the failure; refresh sits
                // outside the try, so its exceptions still end the call.
                try
                {
                    hashmap.put(PathChecksum.compute(filesource.getPath()), filesource);
                    FileIndex.add(hashmap, filesource);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } while(true);
        }
        return hashmap;
    }


    public static void setPageSize(int i)
    {
        pageSize = i;
    }

    /**
     * Calls onEvent for each observer in turn on the caller's thread while holding the observers
     * lock, so a slow observer delays the others and anyone waiting to register. onEvent must not
     * add a new id or remove one, because the HashMap is being iterated and would throw
     * ConcurrentModificationException.
     */
    public static void notifyObservers(ApplicationEvent applicationevent)
    {
        synchronized(observers)
        {
            Iterator iterator = observers.values().iterator();
            while(iterator.hasNext())
            {
                EventObserver eventobserver = (EventObserver)iterator.next();
                eventobserver.onEvent(applicationevent);
            }
        }
    }

    /**
     * Observers are keyed by their id as text, so a second observer with the same id replaces the
     * first; null is ignored.
     */
    public static void addObserver(EventObserver eventobserver)
    {
        if(eventobserver != null)
        {
            synchronized(observers)
            {
                observers.put(String.valueOf(eventobserver.getId()), eventobserver);
            }
        }
    }

    /**
     * Removes the observer only while it is still the one kept under its id, so a newer one with
     * the same id stays.
     */
    public static void removeObserver(EventObserver eventobserver)
    {
        synchronized(observers)
        {
            observers.remove(String.valueOf(eventobserver.getId()), eventobserver);
        }
    }

    public static void initialize()
    {
    }

    /**
     * The loading state: 4 when indexing begins, 2 when it ends. Entering 4 tells the observers
     * that loading has begun (event 0).
     */
    static void setLoadState(int i)
    {
        if(i == 4)
            notifyObservers(new ApplicationEvent(0, 0, null));
    }

    /**
     * Counts 4 for each storage map that is indexed, so 8 (the event that ends loading) once both
     * are, and 0 (the event that starts it) before.
     */
    static int getIndexedCount()
    {
        int i = 0;
        if(instance.fileMap != null)
            i += 4;
        if(instance.sdFileMap != null)
            i += 4;
        return i;
    }

    /**
     * Counts the levels a path lies below its storage root. The relative path is split at '/' and
     * the result is one less than the number of pieces, so 'a/b/c' gives 3 pieces and depth 2. The
     * root itself, and a path outside every storage, give 0.
     */
    private int getDepth(String s)
    {
        int i = 0;
        FileSource filesource = findStorage(s);
        if(filesource != null && !filesource.getPath().equals(s))
        {
            String s1 = filesource.getRelativePath(s);
            String as[] = s1.split("/");
            if(as != null)
                i = -1 + as.length;
            else
                i = 1;
        }
        return i;
    }

    public static int getPageSize()
    {
        return pageSize;
    }

    /**
     * Checks the primary storage first, then the secondary storages in list order, and returns the
     * first whose isUnderRoot accepts the path. Returns null when none matches; primaryStorage
     * must already be set.
     */
    public final FileSource findStorage(String s)
    {
        FileSource filesource;
label0:
        {
            if(primaryStorage.isUnderRoot(s))
            {
                filesource = primaryStorage;
            } else
            {
                if(secondaryStorages == null)
                    break label0;
                Iterator iterator = secondaryStorages.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break label0;
                    filesource = (FileSource)iterator.next();
                } while(!filesource.isUnderRoot(s));
            }
            return filesource;
        }
        return null;
    }

    /**
     * The id is looked up in sdFileMap for SD card storages and in fileMap for the others, giving
     * null when it is not indexed; the chosen map must already exist.
     */
    public final Directory getFile(FileSource filesource, Long long1)
    {
        Directory directory;
        if(filesource.isSdCard())
            directory = (Directory)sdFileMap.get(long1);
        else
            directory = (Directory)fileMap.get(long1);
        return directory;
    }

    /**
     * Synchronized so two threads cannot both create a tracker for one type; each type is built
     * once and later calls return the cached one. APP_TRACKER is built from a string id,
     * GLOBAL_TRACKER from the global_tracker XML, and any other type from the app_tracker XML.
     */
    public final synchronized Tracker getTracker(TrackerType trackertype)
    {
        if(!trackers.containsKey(trackertype))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            if(trackertype == TrackerType.APP_TRACKER)
                tracker = analytics.newTracker("UA-XXXXXXXX-X");
            else
            if(trackertype == TrackerType.GLOBAL_TRACKER)
                tracker = analytics.newTracker(R.xml.global_tracker);
            else
                tracker = analytics.newTracker(R.xml.app_tracker);
            trackers.put(trackertype, tracker);
        }
        return (Tracker)trackers.get(trackertype);
    }

    /**
     * The source path must lie in a known storage. Every branch stores the parent again after
     * changing it. Observers are notified for any operation, but not when clipboardstate is null.
     */
    public final void onFileOperation(int senderId, int operation, ClipboardState clipboardstate)
    {
        if(clipboardstate != null)
        {
            FileItem fileitem = clipboardstate.source;
            FileSource filesource = findStorage(fileitem.getPath());
            HashMap hashmap;
            if(filesource.isSdCard())
                hashmap = sdFileMap;
            else
                hashmap = fileMap;
            // Operation 11: each item marked deleted leaves both the source directory's children
            // and the map.
            if(operation == 11)
            {
                Iterator iterator1 = clipboardstate.items.iterator();
                Directory directory4 = (Directory)hashmap.get(fileitem.getFileId());
                while(iterator1.hasNext()) 
                {
                    FileItem fileitem2 = (FileItem)iterator1.next();
                    if(fileitem2.isDeleted())
                    {
                        directory4.removeChild(fileitem2.getFileId());
                        hashmap.remove(fileitem2.getFileId());
                    }
                }
                hashmap.put(directory4.getFileId(), directory4);
            } else
            if(operation == 12)
            {
                Directory directory2 = (Directory)hashmap.get(clipboardstate.source.getFileId());
                Directory directory3 = (Directory)clipboardstate.items.get(0);
                directory2.addPath(directory3.getPath());
                hashmap.put(directory3.getFileId(), directory3);
                hashmap.put(directory2.getFileId(), directory2);
            } else
            if(operation == 13)
            {
                Directory directory1 = (Directory)hashmap.get(clipboardstate.source.getFileId());
                Directory directory = (Directory)clipboardstate.items.get(0);
                String s6 = ((File)clipboardstate.files.get(0)).getAbsolutePath();
                Directory directory5 = loadFile(s6);
                directory1.removeChild(directory.getFileId());
                directory1.addChild(directory5);
                hashmap.remove(directory.getFileId());
                hashmap.put(directory5.getFileId(), directory5);
                hashmap.put(directory1.getFileId(), directory1);
            } else
            if(operation == 14)
            {
                Directory directory6 = (Directory)hashmap.get(clipboardstate.source.getFileId());
                List list = clipboardstate.files;
                Iterator iterator = list.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    File file = (File)iterator.next();
                    boolean flag = file.isFile();
                    // Only directories not indexed yet are loaded and indexed; plain files and
                    // folders merged by an overwrite are skipped.
                    if(!flag && !hashmap.containsKey(FileItem.checksumOf(file.getAbsolutePath())))
                    {
                        Directory directory9 = loadFile(file.getAbsolutePath());
                        // A folder copied inside a copied folder goes below it, as that one comes first.
                        ((Directory)hashmap.get(FileItem.checksumOf(file.getParent()))).addPath(directory9.getPath());
                        hashmap.put(directory9.getFileId(), directory9);
                    }
                } while(true);
                hashmap.put(directory6.getFileId(), directory6);
            } else
            if(operation == 15)
            {
                Directory directory7 = (Directory)hashmap.get(FileItem.checksumOf(clipboardstate.path));
                if(directory7 != null)
                {
                    Iterator iterator3 = clipboardstate.items.iterator();
                    FileItem fileitem1 = null;
                    while(iterator3.hasNext()) 
                    {
                        fileitem1 = (FileItem)iterator3.next();
                        if(fileitem1.isDeleted())
                        {
                            directory7.removeChild(fileitem1.getFileId());
                            hashmap.remove(fileitem1.getFileId());
                        }
                    }
                }
                Directory directory8 = (Directory)hashmap.get(clipboardstate.source.getFileId());
                directory8.refresh();
                FileIndex.add(hashmap, directory8);
                hashmap.put(directory8.getFileId(), directory8);
            }
            notifyObservers(new ApplicationEvent(senderId, operation, fileitem));
        }
    }

    /**
     * Leaves the maps as they are and only sends event 10 with the directory.
     */
    public final void notifyFileAdded(int senderId, FileSource filesource, Directory directory)
    {
        notifyObservers(new ApplicationEvent(senderId, 10, directory));
    }

    /**
     * Same event 10, also carrying the list position and the noCache flag.
     */
    public final void notifyFileUpdated(int senderId, FileSource filesource, Directory directory, int position, boolean noCache)
    {
        notifyObservers(new ApplicationEvent(senderId, 10, directory, position, noCache));
    }

    /**
     * Indexes the storage's folders again from disk, then has the observers reload the folder
     * shown (event 1).
     */
    public final void notifyStorageChanged(int senderId, FileSource filesource)
    {
        HashMap hashmap = filesource.isSdCard() ? sdFileMap : fileMap;
        // When this storage's map is not built yet there is nothing to update, but observers are
        // still told.
        if(hashmap != null)
        {
            filesource.refresh();
            FileIndex.add(hashmap, filesource);
        }
        notifyObservers(new ApplicationEvent(senderId, 1, CremaActivity.currentFile, CremaActivity.currentPosition, false));
    }

    /**
     * Sends event 10 with the directory whether or not it was loaded; the maps are not changed
     * here.
     */
    public final void notifyFileChanged(int senderId, Directory directory)
    {
        boolean flag = directory.isLoaded();
        if(!flag)
        {
            findStorage(directory.getPath());
        }
        notifyObservers(new ApplicationEvent(senderId, 10, directory));
    }

    /**
     * Stores the activity and posts a delayed handler message. It sends 4 after 100 ms while
     * fileMap is missing, or while there are secondary storages but no sdFileMap; otherwise it
     * sends 2 after 800 ms. For example, with fileMap built, one secondary storage and no
     * sdFileMap, flag stays true and 4 is sent.
     */
    public final void attachActivity(Activity activity1)
    {
        activity = activity1;
        boolean flag = true;
        if(fileMap != null)
        {
            int i = secondaryStorages.size();
            flag = false;
            if(i > 0)
            {
                HashMap hashmap = sdFileMap;
                flag = false;
                if(hashmap == null)
                    flag = true;
            }
        }
        if(flag)
            handler.sendEmptyMessageDelayed(4, 100L);
        else
            handler.sendEmptyMessageDelayed(2, 800L);
    }

    /**
     * Hashes the path with FileItem.checksumOf and compares the result with the primary storage's
     * id, then with each secondary storage's id, returning true on the first match.
     */
    public final boolean isStorageId(String s)
    {
        Long long1 = FileItem.checksumOf(s);
        boolean flag = primaryStorage.getFileId().equals(long1);
        boolean flag1 = false;
        if(!flag)
        {
            List list = secondaryStorages;
            flag1 = false;
            if(list != null)
            {
                Iterator iterator = secondaryStorages.iterator();
                while(iterator.hasNext())
                {
                    if(((FileSource)iterator.next()).getFileId().equals(long1))
                        return true;
                }
            }
        } else
        {
            flag1 = true;
        }
        return flag1;
    }

    /**
     * For an existing path, the id is the checksum of the path and the parent id is the checksum
     * of FileItem.parentOf. The storage comes from findStorage (null outside all storages) and the
     * depth from getDepth. A missing path gives null.
     */
    public final Directory loadFile(String s)
    {
        Directory directory = null;
        File file = new File(s);
        if(file.exists())
        {
            Long long1 = FileItem.checksumOf(s);
            FileSource filesource = findStorage(s);
            Long long3;
            if(s != null)
            {
                String s1 = FileItem.parentOf(s);
                long3 = Long.valueOf(FileItem.checksumOf(s1));
            } else
            {
                long3 = null;
            }
            int i = getDepth(s);
            directory = new Directory(filesource, long1, long3, i, file);
        }
        return directory;
    }

    /**
     * Returns at once; each call starts a new thread running ApplicationInitRunnable.
     */
    public final void startLoading()
    {
        Thread thread = new Thread(new ApplicationInitRunnable(this));
        thread.start();
    }

    public final FileSource getPrimaryStorage()
    {
        return primaryStorage;
    }

    public final List getSecondaryStorages()
    {
        return secondaryStorages;
    }

    public final HashMap getFileMap()
    {
        return fileMap;
    }

    public final HashMap getSdFileMap()
    {
        return sdFileMap;
    }

    /**
     * The first storage from FileIndex.loadStorages becomes the primary one, and the same list,
     * with that entry removed, becomes secondaryStorages. The list must hold at least one entry.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        List list = FileIndex.loadStorages(getApplicationContext());
        instance.primaryStorage = (FileSource)list.get(0);
        list.remove(0);
        instance.secondaryStorages = list;
    }

    @Override
    public void onTerminate()
    {
        synchronized(observers)
        {
            observers.clear();
        }
        super.onTerminate();
    }

    private static CremaApplication instance = null;
    private static int pageSize = 4;
    /**
     * Observers keyed by the text of their id; every access locks on this map.
     */
    private static HashMap observers = new HashMap();

    Activity activity;
    Handler handler;
    FileSource primaryStorage;
    List secondaryStorages;
    /**
     * Directory entries by Long id for storages that are not SD cards; null until indexed, and
     * onFileOperation keeps it in step with file changes.
     */
    HashMap fileMap;
    /**
     * The same kind of map for SD card storages, chosen wherever isSdCard is true.
     */
    HashMap sdFileMap;
    private HashMap trackers;

}
