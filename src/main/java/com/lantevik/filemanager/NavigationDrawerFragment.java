/*
 * A drawer fragment with two lists. One is a folder tree whose TreeModel finds nodes through the
 * application's storage maps; the other is a plain list of bookmark paths. The activity must call
 * setUp to wire in the DrawerLayout and toggle. onActivityCreated registers an observer that
 * rebuilds the tree on event types 8 and 11 to 15, and loadTree does nothing until the
 * application's file map exists. A tap on either list ends in CremaApplication.notifyFileUpdated
 * with the activity's id, the storage found for the path, the folder, position 0 and noCache true.
 */
package com.lantevik.filemanager;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileSource;
import com.lantevik.filemanager.treeview.NodeListener;
import com.lantevik.filemanager.treeview.TreeModel;
import com.lantevik.filemanager.treeview.TreeViewAdapter;
import com.lantevik.filemanager.treeview.TreeViewList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * The drawer: the storages' indexed folders as a tree, and the bookmarked folders. A tapped node
 * or bookmark opens its folder in the file list.
 */
public class NavigationDrawerFragment extends Fragment
        implements NodeListener, AdapterView.OnItemClickListener {

    /**
     * Created in setUp. onOptionsItemSelected and onConfigurationChanged dereference it, so setUp
     * must have run before either is called.
     */
    NavigationDrawerToggle drawerToggle;
    /**
     * The hosting activity, cast in setUp; the cast fails unless the activity implements
     * DrawerStateListener.
     */
    DrawerStateListener drawerStateListener;
    /**
     * Read from the navigation_drawer_learned preference in onCreate; false when the preference is
     * unset.
     */
    boolean userLearnedDrawer;

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private final TreeModel treeModel = new TreeModel();
    private TreeViewAdapter treeAdapter;
    /**
     * Bookmark paths as plain strings. The ArrayAdapter shows this same list object, so each
     * change must be followed by notifyDataSetChanged to reach the screen.
     */
    private final List bookmarks = new ArrayList();
    private ArrayAdapter bookmarkAdapter;

    /**
     * The tree reads both storage maps of the application live, so folders that file operations
     * add or remove show there.
     */
    private static final class StorageNodes extends HashMap {
        @Override
        public Object get(Object key) {
            CremaApplication application = CremaApplication.getInstance();
            // The primary map is asked first and the SD map only when the primary gives null, so a
            // key present in both resolves to the primary entry. A null primary map counts as a
            // miss.
            Object node = application.getFileMap() == null ? null : application.getFileMap().get(key);
            if (node == null && application.getSdFileMap() != null) {
                node = application.getSdFileMap().get(key);
            }
            return node;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        TreeViewList treeView = (TreeViewList) view.findViewById(R.id.tree_view);
        // A row's view type is its depth, so there is one type for each level a tree may show.
        treeAdapter = new TreeViewAdapter(getActivity(), this, treeModel, 64);
        treeView.setAdapter(treeAdapter);
        ListView bookmarkList = (ListView) view.findViewById(R.id.bookmark_list);
        bookmarkAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bookmarks);
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is registered before the first load. If the file map is not ready yet,
        // loadTree below returns early, and the later loading-end event (type 8) builds the tree.
        CremaApplication.addObserver(new TreeObserver());
        loadTree();
    }

    /**
     * Called by the activity once the drawer layout exists.
     */
    public void setUp(int fragmentId, DrawerLayout layout) {
        // fragmentId is looked up in the activity's layout; that view is the drawer that
        // isDrawerOpen, openDrawer and closeDrawer address.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        drawerLayout = layout;
        drawerStateListener = (DrawerStateListener) getActivity();
        drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout, 0,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Posting runs NavigationDrawerRunnable on the main thread after the current work, not
        // inside setUp itself.
        drawerLayout.post(new NavigationDrawerRunnable(this));
    }

    public boolean isDrawerOpen() {
        // False before setUp, because drawerLayout is still null then. openDrawer and closeDrawer
        // need setUp to have run.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(fragmentContainerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentContainerView);
    }

    public boolean isBookmarked(String path) {
        return bookmarks.contains(path);
    }

    public void addBookmark(String path) {
        // Adds without checking for a duplicate, so a path added twice shows twice.
        bookmarks.add(path);
        bookmarkAdapter.notifyDataSetChanged();
    }

    public void removeBookmark(String path) {
        // List.remove(Object) drops only the first equal path; an absent path leaves the list
        // unchanged.
        bookmarks.remove(path);
        bookmarkAdapter.notifyDataSetChanged();
    }

    public int getBookmarkCount() {
        return bookmarks.size();
    }

    /**
     * The bookmarks joined by commas, as restoreBookmarks reads them back.
     */
    public String getBookmarksText() {
        // For example, the bookmarks /a and /b give "/a,/b".
        return TextUtils.join(",", bookmarks);
    }

    /**
     * Shows the storages as the tree's top rows, once the application has indexed them.
     */
    private void loadTree() {
        CremaApplication application = CremaApplication.getInstance();
        // Before the application finishes indexing, the map is null and the tree stays as it was;
        // the observer calls this again when loading ends.
        if (application.getFileMap() == null) {
            return;
        }
        // Each load installs a new StorageNodes. It holds no entries of its own and forwards every
        // lookup to the application's current maps.
        treeModel.setNodes(new StorageNodes());
        // The storages are inserted with a null parent as the top rows: the primary first, then
        // the secondary storages in list order.
        treeModel.insertNode(null, application.getPrimaryStorage());
        for (Iterator it = application.getSecondaryStorages().iterator(); it.hasNext();) {
            treeModel.insertNode(null, (FileSource) it.next());
        }
        treeAdapter.notifyDataChanged();
    }

    /**
     * Opens the folder of the tapped node and expands or collapses it.
     */
    @Override
    public void onNodeSelected(int position, Long nodeId, String path) {
        CremaApplication application = CremaApplication.getInstance();
        // The second argument tells the adapter whether the tapped path is a storage root.
        treeAdapter.expandOrCollapse(nodeId, application.isStorageId(path));
        treeAdapter.notifyDataChanged();
        Directory folder = treeModel.getNode(nodeId);
        // Position 0 and noCache true open the folder at the top of its list and list it afresh.
        application.notifyFileUpdated(((CremaActivity) getActivity()).getId(), application.findStorage(path), folder, 0, true);
    }

    @Override
    public void onNodeAction(String action, int position) {
    }

    /**
     * Opens the tapped bookmark's folder.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CremaApplication application = CremaApplication.getInstance();
        String path = (String) bookmarks.get(position);
        // A null from loadFile makes the tap do nothing.
        Directory folder = application.loadFile(path);
        if (folder != null) {
            application.notifyFileUpdated(((CremaActivity) getActivity()).getId(), application.findStorage(path), folder, 0, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first; the fragment's default handling runs only when the
        // toggle does not consume it.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the tree again when loading ends and after each file operation.
     */
    private final class TreeObserver implements EventObserver {
        @Override
        public int getId() {
            // A fixed id, so every TreeObserver instance reports the same one.
            return 20;
        }

        @Override
        public void onEvent(ApplicationEvent e) {
            // Types 8 and 11 through 15 rebuild the tree. For example, type 12 rebuilds it, while
            // types 9 and 16 do not.
            if (e.type == 8 || (e.type >= 11 && e.type <= 15)) {
                loadTree();
            }
        }

        @Override
        public void update(Observable observable, Object data) {
        }
    }
}
