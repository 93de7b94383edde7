/*
 * Runs the main file-browsing screen: it shows one folder's items in a grid or a list, draws a
 * clickable path bar, and lets the user select items into a clipboard and run the actions the
 * action bar labels copy, move, delete, rename and share. Folder changes arrive as
 * ApplicationEvent objects through onEvent, and a type 10 event calls loadDirectory, which starts
 * a FileListLoader. showDirectory takes a loaded list, may push the previous folder onto
 * folderStack, and refreshes the adapter, counts, path bar and icons. Much of the screen state
 * sits in static fields shared with the static helpers. onCreate restores the language, bookmarks
 * and last folder and starts and binds the service, while onStop and onDestroy save bookmarks and
 * folder and onDestroy also unbinds and stops the service.
 */
package com.lantevik.filemanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantevik.filemanager.model.ClipboardState;
import com.lantevik.filemanager.model.CopyTask;
import com.lantevik.filemanager.model.DeleteTask;
import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileConflict;
import com.lantevik.filemanager.model.FileItem;
import com.lantevik.filemanager.model.FileOperationFactory;
import com.lantevik.filemanager.model.FileSource;
import com.lantevik.filemanager.model.FileUtils;
import com.lantevik.filemanager.model.MoveTask;
import com.lantevik.filemanager.nodes.NodeRef;
import com.lantevik.filemanager.settingview.SlideAnimationLayout;
import com.lantevik.filemanager.tasks.FileListLoader;
import com.lantevik.filemanager.ui.FileListAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Stack;

/**
 * Acts as an EventObserver, receiving onEvent and answering getId with 10, and as a
 * DrawerStateListener, dimming or restoring the toolbar controls in onOpened and onClosed.
 */
public class CremaActivity
	extends ActionBarActivity
	implements EventObserver, DrawerStateListener {

	/**
	 * Set in onCreate from the layout's fragment; it holds the bookmarks and opens and closes the
	 * drawer, so restoreBookmarks and saveBookmarks need it assigned first.
	 */
	private static NavigationDrawerFragment drawerFragment;

    /**
     * Raw stack of NodeRef entries (storage, folder, position) used as back history; showDirectory
     * pushes and nulls it, and onBackPressed pops it.
     */
    private static Stack folderStack;

    /**
     * Request code for SettingActivity; onActivityResult answers it by re-checking the saved
     * language.
     */
    public static final int REQUEST_CHANGE_LOCALE = 1024;

    /**
     * Assigned in onCreate; every static helper that reaches the application, such as trackEvent,
     * needs onCreate to have run.
     */
    static CremaApplication application;
    /**
     * The folder being shown; reload, bookmarks, the clipboard source path and the saved folder
     * all read it.
     */
    static FileItem currentFile;
    /**
     * Index passed to the loader with the folder, and saved into NodeRef entries so going back
     * returns to the same spot.
     */
    static int currentPosition;
    /**
     * Last isRoot given to loadDirectory, reused by reload and reloadFromStart so a refresh keeps
     * root or non-root handling.
     */
    private static boolean showingRoot;

	private View emptyView;
    
	static GridView gridView;
	static ListView listView;

	// 0: grid, 1: list
	static int viewMode;
	/**
	 * Shared by both views; toggleView replaces it with a new adapter for the other view.
	 */
	static FileListAdapter fileAdapter;

    private static View viewButton;
    private static View viewToggleButton;
    private static View deleteButton;
    private static View firstDivider;
    private static View displayOptionsButton;
    private static View secondDivider;

	/**
	 * Items picked for the current action plus the target folder; null while idle, created on
	 * first select-all, and set back to null on done, back or share.
	 */
	static ClipboardState clipboard;
    // Action Mode, 0 while no files are being selected
    static int actionMode = 0;
    
	private static ImageView actionIcon;
	static ImageView thumbnailView;
	
	static ViewGroup titleBar;
	static ViewGroup pathLayout;
	static HorizontalScrollView pathScroll;
	static SlideAnimationLayout slideMenu;
	static ImageView favoriteIcon;
	static ImageView sortIcon;

	/**
	 * Normally true; restoreLanguage sets it false just before restarting, so the next type 8
	 * event skips opening the drawer, and that event then sets it true again.
	 */
	private static boolean skipLanguageRestart = true;

    /**
     * Time of the last back press that showed the exit toast; 0 means none pending.
     */
    private long lastBackPressTime = 0;

	/**
	 * Passed to FileOperationFactory on each load; showSortDialog treats 0, 2, 4 and 6 as name,
	 * date, type and size.
	 */
	int sortOrder = 0;
	/**
	 * Passed to FileOperationFactory on each load; this class does not reassign it.
	 */
	private boolean showHidden = true;

    private View defaultActionBarView;
    private View selectionActionBarView;

    /**
     * One listener serves all eight slide-menu buttons set up in onCreate.
     */
    private View.OnClickListener buttonClickListener = new SettingMenuClickListener(this);
    
    
    // Ads
    AdView topAdView;
    AdView bottomAdView;
    
    // Progress Dialog
    private LoadingDialog progressDialog;
    
    boolean pendingRestart;

    Handler uiHandler = new ActivityMessageHandler(this);

    IRemoteService progressListener = null;

    /**
     * Unregistered from progressListener in onDestroy when serviceBound is true.
     */
    RemoteCallback taskListener = new ProgressMessageRelay(this);

    /**
     * Guards the unregister and unbindService calls in onDestroy.
     */
    boolean serviceBound;

    private CremaServiceConnection serviceConnection;

    public CremaActivity() {
        // Built in the constructor because it needs this activity passed in.
        serviceConnection = new CremaServiceConnection(this);
    }

    /**
     * Opens the file in another app: the extension taken from the file URI gives the MIME type,
     * for example "notes.txt" gives "txt" and then "text/plain". A missing extension or unknown
     * type shows a toast instead.
     */
    public static void openFile(Context context, FileItem file) {
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		openIntent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri fileUri = Uri.fromFile(file.toFile());
		String ext = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (ext == null || type == null) {
			Toast.makeText(context, R.string.toast_file_operation_not_available, Toast.LENGTH_SHORT).show();
			return;
		}
		openIntent.setDataAndType(fileUri, type);
        // Checking for a matching activity first means startActivity is only called when something
        // can handle the intent; otherwise the same toast is shown.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(openIntent, PackageManager.GET_META_DATA);
        if (resolveInfos.size() != 0) {
            context.startActivity(openIntent);
        } else {
            Toast.makeText(context, R.string.toast_file_operation_not_available, Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Only "ko" and "en" are applied; null or any other code returns with nothing changed.
	 */
	public static void setLocale(Context context, String language) {
        if (language == null || !(language.equals("ko") || language.equals("en"))) {
            return;
        }
		Configuration configuration = new Configuration();
		Locale locale;
		if (TextUtils.isEmpty(language)) {
			locale = Locale.getDefault();
		} else {
			locale = new Locale(language);
		}
		configuration.locale = locale;
		// Sets both the JVM default locale and the resource configuration, so later string lookups
		// use it; views already inflated keep their old text.
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		resources.updateConfiguration(configuration, null);
    }

    /**
     * Writes "count, action label, total size" into the title bar's item-count text; titleBar must
     * already be set, and every element of selection must be a FileItem or the cast throws.
     */
    public static void updateSelectionText(Context activity, List selection) {
        TextView statusText = (TextView) titleBar.findViewById(R.id.text_item_count);
		Resources resources = activity.getResources();
        String actionLabel = "";
		// Only modes 1, 2 and 3 have a label here; other modes leave it empty.
		switch (actionMode) {
			case 1:
				actionLabel = resources.getString(R.string.action_label_copy);
                break;
			case 2:
                actionLabel = resources.getString(R.string.action_label_move);
				break;
			case 3:
				actionLabel = resources.getString(R.string.action_label_delete);
				break;
			default:
				break;
		}

		long totalSize = 0;
		int selectionCount = 0;

		// A null selection gives count 0 and size 0; for example three items of 1024 bytes in mode
		// 1 give (3, copy label, formatSize(3072)).
		if (selection != null) {
			selectionCount = selection.size();
			for (Object o : selection) {
				FileItem file = (FileItem) o;
				totalSize += file.getSize();
			}
		}

		Object[] messageArgs = { Integer.valueOf(selectionCount), actionLabel, 
			FileUtils.formatSize(totalSize) };

		statusText.setText(resources.getString(R.string.text_items_selected_count, messageArgs));
	}

	/**
	 * Shows an InputDialog of type 8 prefilled with the default folder name;
	 * NewFolderDialogListener gets the dialog itself so it can read what was typed.
	 */
	void showNameInputDialog() {
		InputDialog dialog = new InputDialog(this, 8, getResources().getString(R.string.dialog_input_name),
			getResources().getString(R.string.new_folder_message));
		dialog.setClickListener(new NewFolderDialogListener(this, dialog));
		dialog.setInput(getResources().getString(R.string.new_folder_default_name));
		dialog.show();
	}

	/**
	 * The ad starts hidden; BottomAdLoader is posted to run after 5000 ms.
	 */
	void setupBottomAd(View view) {
		bottomAdView = (AdView) view.findViewById(R.id.adView02);
		new Handler().postDelayed(new BottomAdLoader(this), 5000L);
		// Kept hidden here; showDirectory later shows it only when the folder has no real items.
		bottomAdView.setVisibility(View.GONE);
	}

	/**
	 * Switches the action bar to the selection layout with item checkboxes turned on.
	 */
	void startSelection(boolean enable) {
		updateActionBar(true);
	}

	/**
	 * Rebuilds the path bar from scratch: at root a single plain label names internal or external
	 * storage, otherwise each folder below the storage root becomes a clickable label tagged with
	 * its absolute path.
	 */
	private void updatePathBreadcrumb(FileItem file, FileSource storage, boolean isRoot) {
		pathLayout.removeAllViews();
        TextView tv;
		if (isRoot) {
			tv = new TextView(this);
            tv.setBackgroundResource(R.drawable.bg_path_bar);
			if (storage.isSdCard()) tv.setText(R.string.name_extstorage);
			else tv.setText(R.string.name_intstorage);
			pathLayout.addView(tv);
		} else {
			View.OnClickListener listener = new ItemTagClickListener(this);

			// Element 0 of the split stands for the storage root and is replaced by
			// storage.getPath(); for example, a relative path splitting into "", "DCIM" and
			// "Camera" gives labels "DCIM" and " > Camera" tagged storagePath + "/DCIM" and
			// storagePath + "/DCIM/Camera".
			String[] tags = storage.getRelativePath(file.getPath()).split("/");
			if (tags != null) {
				final StringBuffer path = new StringBuffer();
				for (int n = 0; n < tags.length; n++) {
					if (n == 0) {
						path.append(storage.getPath());
					} else {
						path.append("/" + tags[n]);
					}
					// The root segment only seeds the path buffer and gets no label of its own.
					if (n > 0) {
						tv = new TextView(this);
						tv.setClickable(true);
						tv.setOnClickListener(listener);
						tv.setBackgroundResource(R.drawable.bg_path_bar);
						if (n == 1) {
							tv.setText(tags[n]);
						} else {
							tv.setText(" > " + tags[n]);
						}
						// ItemTagClickListener receives this tag, the absolute path accumulated up
						// to and including this segment.
						tv.setTag(path.toString());
						pathLayout.addView(tv);
					}
				}
                // Posted after a 100 ms delay so the new labels are laid out before scrolling to
                // the right end, keeping the deepest folder in view.
                pathScroll.postDelayed(new Runnable() {
                        public void run() {
                            pathScroll.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 100L);
			}
		}
	}

	/**
	 * Sends an analytics event under category "CremaActivity" through the application's app
	 * tracker.
	 */
	public static void trackEvent(String action, String label) {
		application.getTracker(TrackerType.APP_TRACKER)
                .send(new HitBuilders.EventBuilder().setCategory("CremaActivity").setAction(action).setLabel(label).build());
	}

	/**
	 * Shows the selection action bar, inflated once and cached, with title and icon chosen by
	 * actionMode: 1 copy, 2 move, 3 delete, 4 rename, 5 share, 6 and 7 destination, anything else
	 * no action.
	 */
	private void updateActionBar(boolean enableCheckBox) {
		// The adapter's selection mode follows the argument, so passing false (as for modes 6 and
		// 7) hides the item checkboxes while the bar still shows.
		fileAdapter.setSelectionMode(enableCheckBox);
		int actionTextId;

		TextView actionText;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		if (selectionActionBarView == null) {
			LayoutInflater inflater = getLayoutInflater();
			selectionActionBarView = inflater.inflate(R.layout.actionbar_with_checkbox, null);
		}
		actionBar.setCustomView(selectionActionBarView);

		actionText = (TextView) selectionActionBarView.findViewById(R.id.text_action_mode);
		switch (actionMode) {
			case 1:
				actionTextId = R.string.action_title_copy;
				break;
			case 2:
				actionTextId = R.string.action_title_move;
				break;
			case 3:
				actionTextId = R.string.action_title_delete;
				break;
			case 4:
				actionTextId = R.string.action_title_rename;
				break;
			case 5:
				actionTextId = R.string.action_title_share;
				break;
			case 6:
			case 7:
				actionTextId = R.string.action_title_destination;
				break;
			default:
				actionTextId = R.string.action_title_none;
				break;
		}
        
		actionText.setText(getResources().getString(actionTextId));

		// set icon
		actionIcon = (ImageView) selectionActionBarView.findViewById(R.id.action_icon);
		// Re-read on every call because the static field is shared and the select-all handler
		// changes its image later.
		thumbnailView = (ImageView) selectionActionBarView.findViewById(R.id.folder_thumbnail);
		switch (actionMode) {
			case 1:
				actionIcon.setBackgroundResource(R.drawable.ic_action_copy);
				break;
			case 2:
				actionIcon.setBackgroundResource(R.drawable.ic_action_move);
				break;
			case 3:
				actionIcon.setBackgroundResource(R.drawable.ic_action_delete);
				break;
			case 4:
				actionIcon.setBackgroundResource(R.drawable.ic_action_rename);
				break;
			case 5:
				actionIcon.setBackgroundResource(R.drawable.ic_action_share);
				break;
			case 6:
			case 7:
				actionIcon.setBackgroundResource(R.drawable.ic_action_destination);
				break;
			default:
				break;
		}

		// In destination modes the thumbnail shows the launcher icon instead of the folder image.
		if (actionMode == 6 || actionMode == 7) {
			thumbnailView.setBackgroundResource(R.drawable.ic_launcher);
		} else {
			thumbnailView.setBackgroundResource(R.drawable.folder_thumbnail);
		}
	}

	/**
	 * Returns true only when the clipboard and its file list exist and none of them conflicts with
	 * the operation's target. On a conflict it shows a dialog instead, type 16 for operation type
	 * 301 and 32 otherwise, holding the operation, and returns false so the caller does not
	 * execute it.
	 */
	private boolean checkFileConflict(FileConflict operation) {
		if (clipboard == null) return false;
		List fileList = clipboard.files;
		if (fileList == null) return false;

		// check conflict.
		if (FileUtils.hasConflict(operation.getTarget(), fileList)) {
			InputDialog dialog = new InputDialog(this,
				operation.getOperationType() == 301 ? 16 : 32,
				new TaskButtonClickListener(this, operation));
			dialog.show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens the sort dialog with the radio button for the current sortOrder focused; values other
	 * than 0, 2, 4 and 6 leave none focused.
	 */
	void showSortDialog() {
		InputDialog dialog = new InputDialog(this, 64, new SortModeClickListener(this));
		switch (sortOrder) {
			case 0:
				dialog.focusView(R.id.radio_sort_name);
				break;
			case 2:
				dialog.focusView(R.id.radio_sort_date);
				break;
			case 4:
				dialog.focusView(R.id.radio_sort_type);
				break;
			case 6:
				dialog.focusView(R.id.radio_sort_size);
				break;
			default:
				break;
		}
		dialog.show();
	}

	/**
	 * A missing value or "0" in preferences means no language override, so nothing happens.
	 */
	private void restoreLanguage(boolean restore) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String languageCode = preferences.getString(getResources().getString(R.string.key_default_language), null);
		if (languageCode == null || languageCode.equals("0")) return;
		// With restore true, called from onCreate before setContentView, the locale is applied
		// before the layout is inflated.
		if (restore) {
			if (!Locale.getDefault().getLanguage().equals(languageCode)) {
				setLocale(this, languageCode);
			}
		} else {
			// With restore false, called after settings return, a changed language restarts the
			// screen with the same intent; the static skip flag survives finish() and is read by
			// the relaunched instance.
			if (!Locale.getDefault().getLanguage().equals(languageCode)) {
				setLocale(this, languageCode);
				Intent intent = getIntent();
				finish();
				skipLanguageRestart = false;
				startActivity(intent);
			}
		}
	}

	/**
	 * Only stores 1 in viewMode; no view or adapter is updated here.
	 */
	static void selectListMode(int mode) {
		viewMode = 1;
	}

	void openSettings() {
		startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_CHANGE_LOCALE);
	}

	/**
	 * Sets currentFile only and starts no load: the saved folder is used when the restore
	 * preference is on or pause is true and loadFile returns a folder, otherwise primary storage.
	 */
	private void restoreCurrentFolder(boolean pause) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean restoreFolder = preferences.getBoolean(getResources().getString(R.string.key_restore_last_folder), false);
		Directory folder = null;
		if (restoreFolder || pause) {
			String lastFolderPath = preferences.getString(getResources().getString(R.string.key_current_folder), null);
			if (lastFolderPath != null) {
				folder = application.loadFile(lastFolderPath);
			}
		}
		currentFile = (folder == null ? application.getPrimaryStorage() : folder);
	}

	/**
	 * Writes the current folder path when the restore preference is on or pause is true; commit is
	 * synchronous, and currentFile must be non-null.
	 */
	private void saveCurrentFolder(boolean pause) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean restoreFolder = preferences.getBoolean(getResources().getString(R.string.key_restore_last_folder), false);
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		if (restoreFolder || pause) {
			preferenceEditor.putString(getResources().getString(R.string.key_current_folder), currentFile.getPath());
		}
		preferenceEditor.commit();
	}

    private static void updateFavoriteIcon(boolean enableFavorite) {
        if (enableFavorite) {
            favoriteIcon.setImageResource(R.drawable.favorite_on);
        } else {
            favoriteIcon.setImageResource(R.drawable.favorite_off);
        }
    }

    /**
     * Empties the selection summary that updateSelectionText writes.
     */
    public static void clearSelectionCount() {
        TextView statusText = (TextView) titleBar.findViewById(R.id.text_item_count);
        statusText.setText("");
    }

	/**
	 * Reads the comma-separated list written by saveBookmarks and adds each name the drawer does
	 * not already report as bookmarked.
	 */
	private void restoreBookmarks() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String savedText = preferences.getString(getResources().getString(R.string.key_saved_bookmark), null);
		if (savedText == null) return;
		List<String> bookmarkList = Arrays.asList(TextUtils.split(savedText, ","));
        for (String name : bookmarkList) {
            if (!drawerFragment.isBookmarked(name)) {
                drawerFragment.addBookmark(name);
            }
        }
	}

	/**
	 * Stores the drawer's bookmark text, which restoreBookmarks splits on commas, and the current
	 * folder when the restore preference is on.
	 */
	private void saveBookmarks() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean restoreFolder = preferences.getBoolean(getResources().getString(R.string.key_restore_last_folder), false);
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		preferenceEditor.putString(getResources().getString(R.string.key_saved_bookmark), drawerFragment.getBookmarksText());
		if (restoreFolder) {
			preferenceEditor.putString(getResources().getString(R.string.key_current_folder), currentFile.getPath());
		}
		preferenceEditor.commit();
	}
    
	/**
	 * Keeps the current items and builds a new adapter set to the other view mode for the
	 * now-visible view. The toggle icon then shows the mode the next press will switch to.
	 */
	final void toggleView() {
		List fileList = null;
		if (fileAdapter != null) {
			fileList = fileAdapter.getItems();
		}
		if (viewMode == 0) {
			viewMode = 1;
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			fileAdapter = new FileListAdapter(getApplicationContext(), fileList);
			fileAdapter.setViewMode(viewMode);
			listView.setAdapter(fileAdapter);
			viewToggleButton.setBackgroundResource(R.drawable.icon_grid_view);
		} else {
			viewMode = 0;
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			fileAdapter = new FileListAdapter(getApplicationContext(), fileList);
			fileAdapter.setViewMode(viewMode);
			gridView.setAdapter(fileAdapter);
			viewToggleButton.setBackgroundResource(R.drawable.icon_list_view);
		}
	}

	/**
	 * Hides the slide menu only when it is showing; a null menu is ignored.
	 */
	private static void hideSlideMenu() {
        if (slideMenu != null) {
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setVisibility(View.GONE);
            }
        }
    }

	@Override
	public final int getId() {
		// This id is compared with event sender ids in onEvent and passed as the sender in notify
		// calls.
		return 10;
	}

	/**
	 * Handles application events by type: 0 shows a loading dialog, 1 and 11 to 15 make the
	 * event's folder current and reload, 8 finishes startup, and 10 loads a folder from the event.
	 */
	@Override
	public final void onEvent(ApplicationEvent e) {
        switch (e.type) {
            case 0: {
                String loadMessage = getApplicationContext().getResources().getString(R.string.msg_loading_contents);
                progressDialog = LoadingDialog.showLoading(this, loadMessage, true, null);
                break;
            }
            case 1: {
                int position = e.position;     
                // A position only counts when this activity sent the event; other senders start
                // the folder at position 0.
                if (e.senderId != 10) position = 0;
                FileItem folder = (FileItem) e.data;
                if (folder != null) {
                    currentFile = folder;
                    currentPosition = position;
                    reload();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            }
            case 8:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                emptyView.setVisibility(View.GONE);
                // After a language restart the flag is false, so the drawer is not opened for that
                // startup; the flag is set back right after.
                if (skipLanguageRestart) {
                    drawerFragment.openDrawer();
                    onOpened();
                }
                skipLanguageRestart = true;
                break;
            case 10: {
                int position = e.position;
                if (e.senderId != 10) position = 0;
                FileItem folder = (FileItem) e.data;
                if (folder != null) {
                    boolean noCache = e.noCache;
                    // The event's noCache goes into loadDirectory's storeState argument, and
                    // isStorageId decides whether the folder is treated as a storage root.
                    loadDirectory(application.findStorage(folder.getPath()), folder, position, noCache, application.isStorageId(folder.getPath()), true);
                }
                break;
            }
            case 11:
            case 12:
            case 13:
            case 14:
            case 15: {
                FileItem folder = (FileItem) e.data;
                if (folder != null) {
                    currentFile = folder;
                    reload();
                }
                break;
            }
            default:
                break;
        }
    }

	/**
	 * A null folder is ignored. isRoot is kept in a static so that reload and reloadFromStart
	 * reuse the last choice. The loader receives the storage and the folder, in that order.
	 */
	public final void loadDirectory(FileSource storage, FileItem folder, int position, boolean storeState, boolean isRoot, boolean showProgress) {
		if (folder == null) return;
		CremaActivity.showingRoot = isRoot;
		// The factory takes showHidden and sortOrder as they are now, so a change to either only
		// shows after a new load.
		FileOperationFactory factory = new FileOperationFactory(this, showHidden, sortOrder);
		new FileListLoader(this, factory, position, storeState, CremaActivity.showingRoot, showProgress)
				.execute(new FileItem[] { storage, folder });
	}

	/**
	 * Always returns true. Root folders clear the back history, and other folders, when storeState
	 * is set, push the folder being left unless it is already on top, so reloading a folder adds
	 * no duplicate entry.
	 */
	public final boolean showDirectory(FileItem filePath, List fileList, int selectedIndex, boolean storeState, boolean isRoot) {
		NodeRef ref = null;
        FileSource storage = application.findStorage(filePath.getPath());
		if (isRoot) {
			folderStack = null;
		} else if (storeState) {
			// When storeState is true and isRoot false, currentFile must be a Directory or this
			// cast throws.
			Directory current = (Directory) currentFile;
			int position = currentPosition;
			if (folderStack == null) folderStack = new Stack();
			if (current != null) {
				if (!folderStack.isEmpty()) {
					ref = (NodeRef) folderStack.peek();
				}
				if (ref == null || !ref.getNode().equals(current)) {
					ref = new NodeRef(storage, current, position);
					folderStack.push(ref);
				}
			}
		}

		currentFile = filePath;

		// A null list is shown as empty and resets the position to 0.
		if (fileList == null) {
			fileAdapter.setItems(new ArrayList());
			currentPosition = 0;
		} else {
			fileAdapter.setItems(fileList);
			currentPosition = selectedIndex;
		}

		int itemCount = 0;

		// A leading navigation entry is not counted; for example a list of the entry plus two
		// files shows 2.
		if (fileList != null && fileList.size() > 0) {
			itemCount = fileList.size();

			FileItem firstItem = (FileItem) fileList.get(0);

			if (firstItem.isNavDirectory()) {
				itemCount--;
			}
		}

		String message = getResources().getString(R.string.text_items_count, 
				itemCount);
		((TextView) titleBar.findViewById(R.id.text_total_count)).setText(message);

		clearSelectionCount();
		updatePathBreadcrumb(currentFile, storage, isRoot);
		if (storage.isSdCard()) {
			sortIcon.setImageResource(R.drawable.sorting_icon_arrow_ex);
		} else {
			sortIcon.setImageResource(R.drawable.sorting_icon_arrow);
		}
        updateFavoriteIcon(drawerFragment.isBookmarked(currentFile.getPath()));

		// Null, empty, or holding only the navigation entry counts as an empty folder, and only
		// then is the bottom ad shown.
		boolean emptyFolder = fileList == null || fileList.size() <= 0 ||
			(fileList.size() == 1 && ((FileItem) fileList.get(0)).isNavDirectory());
		if (emptyFolder) {
            bottomAdView.setVisibility(View.VISIBLE);
		} else {
            bottomAdView.setVisibility(View.GONE);
		}

		return true;
	}

	/**
	 * Handles the action bar buttons: the slide-menu toggle, view toggle, the button that enters
	 * mode 3, select-all or drawer toggle, run, and done.
	 */
	public void actionbar_clickListener(View v) {
        List fileList = null;
		switch (v.getId()) {
			case R.id.button_display_options:
				if (slideMenu != null) {
					if (slideMenu.getVisibility() == View.VISIBLE) {
						slideMenu.setVisibility(View.GONE);
					} else {
						slideMenu.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.button_view:
				hideSlideMenu();
				toggleView();
				break;
            case R.id.button_move:
                hideSlideMenu();
                // This button puts the screen in mode 3, which the bar titles as delete.
                actionMode = 3;
                updateActionBar(true);
                break;
            case R.id.button_action_mode:
                // In destination modes 6 and 7 this button opens or closes the drawer instead of
                // selecting.
                if (actionMode == 6 || actionMode == 7) {                
                    if (drawerFragment != null) {
                        if (drawerFragment.isDrawerOpen()) {
                            drawerFragment.closeDrawer();
                        } else {
                            drawerFragment.openDrawer();
                        }
                    }
                } else {
					// The clipboard is created here on first use, with the current folder as its
					// source path.
					boolean allSelected = false;
                    if (clipboard == null) {
                        clipboard = new ClipboardState(currentFile.getPath());
                    }
                    if (fileAdapter != null) {
                        fileList = fileAdapter.getItems();
                    }
                    if (fileList != null) {
                        fileAdapter.toggleSelectAll();
                        allSelected = fileAdapter.isAllSelected();

                        // After toggling, a full selection adds every item except the navigation
                        // entry that is not already held, and anything else empties the clipboard,
                        // so partial selections made elsewhere are dropped.
                        if (allSelected) {
                            Iterator it = fileList.iterator();
                            while (it.hasNext()) {
                                FileItem item = (FileItem) it.next();
                                if (!item.isNavDirectory() && !clipboard.files.contains(item)) {
                                    clipboard.files.add(item);
                                }
                            }
                            thumbnailView.setBackgroundResource(R.drawable.folder_thumbnail_checked);
                        } else {
                            clipboard.files.clear();
                            thumbnailView.setBackgroundResource(R.drawable.folder_thumbnail);
                        }
                        
                    }
                }
                break;
            case R.id.button_operations:
				// Every action needs at least one selected item; otherwise a toast is shown.
				if (clipboard != null && clipboard.files.size() > 0) {
					switch (actionMode) {
                        case 3:
							if (clipboard != null) {
								// Mode 3 sets the current folder as target and runs a CopyTask
								// with MoveCompleteCallback at once, with no conflict check.
								clipboard.target = currentFile;
								if (clipboard.files != null) {
                                    MoveCompleteCallback callback = new MoveCompleteCallback(this);
                                    CopyTask task = new CopyTask(getApplicationContext(), clipboard, callback);
									task.setActivity(this);
									task.execute(new String[0]);
								}
							}
							break;
						case 1:
							// Modes 1 and 2 only step to destination modes 6 and 7 with checkboxes
							// off; the user then browses to a folder and presses this button
							// again.
							actionMode = 6;
							updateActionBar(false);
							break;
						case 2:
							actionMode = 7;
							updateActionBar(false);
							break;
						case 6:
							if (clipboard != null) {
								// Mode 6 targets the shown folder and runs a MoveTask with
								// ExtractCompleteCallback, and only when checkFileConflict reports
								// no conflict.
								clipboard.target = currentFile;
								ExtractCompleteCallback callback = new ExtractCompleteCallback(this);
								MoveTask operation = new MoveTask(getApplicationContext(), clipboard, callback);
								operation.setActivity(this);
								if (checkFileConflict(operation)) {
                                    operation.execute(new String[0]);
								}
							}
							break;
						case 7:
							if (clipboard != null) {
								// Mode 7 targets the shown folder and runs a DeleteTask with
								// CompressCompleteCallback, again only when checkFileConflict
								// reports no conflict.
								clipboard.target = currentFile;
								CompressCompleteCallback callback = new CompressCompleteCallback(this);
								DeleteTask operation = new DeleteTask(getApplicationContext(), clipboard, callback);
								operation.setActivity(this);
								if (checkFileConflict(operation)) {
									operation.execute(new String[0]);
								}
							}
							break;
                        case 5:
							if (clipboard != null) {
								List selectedFiles = clipboard.files;
								if (selectedFiles != null) {
									Intent intent = new Intent(Intent.ACTION_SEND);
									// Only the first selected file is shared, sent with type
									// "image/jpg"; the selection is then cleared and the folder
									// reloaded.
									FileItem sharedFile = (FileItem) selectedFiles.get(0);
									Uri uri = Uri.fromFile(sharedFile.toFile());
									intent.setType("image/jpg");
									intent.putExtra(Intent.EXTRA_STREAM, uri);
									startActivity(Intent.createChooser(intent, "Choose"));
									actionMode = 0;
                                    setupActionBar();
                                    clearSelectionCount();
                                    fileAdapter.setSelectionMode(false);
                                    clipboard = null;
                                    reload();
								}
							}
							break;
						default:
							break;
					}
				} else {
					Toast.makeText(this, R.string.toast_files_not_selected, Toast.LENGTH_SHORT).show();
				}
				break;
            case R.id.button_action_done:
                // Restores the default bar and drops the selection and clipboard.
                setupActionBar();
                clearSelectionCount();
                fileAdapter.setSelectionMode(false);
                clipboard = null;
                break;
            default:
                break;
		}
	}

    /**
     * Shows the default bar with home and up enabled, inflated once and cached. It re-reads the
     * static button and divider references that onOpened and onClosed change.
     */
    public final void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (defaultActionBarView == null) {
            LayoutInflater inflater = getLayoutInflater();
            defaultActionBarView = inflater.inflate(R.layout.actionbar_with_menu, null);
        }
        actionBar.setCustomView(defaultActionBarView);

        viewButton = defaultActionBarView.findViewById(R.id.button_view);
        viewToggleButton = defaultActionBarView.findViewById(R.id.view_toggle_icon);
        deleteButton = defaultActionBarView.findViewById(R.id.button_move);
        firstDivider = defaultActionBarView.findViewById(R.id.viw_decor_divider_1);
        displayOptionsButton = defaultActionBarView.findViewById(R.id.button_display_options);
        secondDivider = defaultActionBarView.findViewById(R.id.viw_decor_divider_2);
    }

    /**
     * Needs a non-null clipboard with at least one file; the dialog is prefilled with the first
     * file's name, and PasteDialogListener gets the dialog to read the input.
     */
    public final void showRenameDialog() {
        InputDialog renameDialog = new InputDialog(this, 8,
            getResources().getString(R.string.dialog_input_name), getResources().getString(R.string.tab_title_delete));
        renameDialog.setClickListener(new PasteDialogListener(this, renameDialog));
        renameDialog.setInput(((FileItem) clipboard.files.get(0)).getName());
        renameDialog.show();
    }
    
    /**
     * Reloads the current folder from position 0; storeState false keeps the back history
     * unchanged.
     */
    public final void reloadFromStart() {
        currentPosition = 0;
        loadDirectory(application.findStorage(currentFile.getPath()), currentFile, currentPosition, false, showingRoot, true);
    }

    /**
     * Reloads the current folder at currentPosition without touching the back history.
     */
    public final void reload() {
        loadDirectory(application.findStorage(currentFile.getPath()), currentFile, currentPosition, false, showingRoot, true);
    }

	@Override
	public final void onOpened() {

        // Skipped until setupActionBar has looked the views up; while the drawer is open the
        // toolbar controls are hidden and disabled.
        if (viewToggleButton != null) {
            viewToggleButton.setAlpha(0f);
            firstDivider.setAlpha(0f);
            secondDivider.setAlpha(0f);
            viewButton.setEnabled(false);
            deleteButton.setEnabled(false);
            displayOptionsButton.setEnabled(false);
            viewToggleButton.setEnabled(false);
            firstDivider.setEnabled(false);
            secondDivider.setEnabled(false);
        }

		trackEvent("Drirectory Tree", "Opened");
	}

	@Override
	public final void onClosed() {
        // Reverses onOpened, showing and re-enabling the same controls.
        if (viewToggleButton != null) {
            viewToggleButton.setAlpha(255f);
            firstDivider.setAlpha(255f);
            secondDivider.setAlpha(255f);
            viewButton.setEnabled(true);
            deleteButton.setEnabled(true);
            displayOptionsButton.setEnabled(true);
            viewToggleButton.setEnabled(true);
            firstDivider.setEnabled(true);
            secondDivider.setEnabled(true);
		} 

		trackEvent("Drirectory Tree", "Closed");
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result from settings triggers the language check, which may restart the screen.
            case REQUEST_CHANGE_LOCALE:
                restoreLanguage(false);
                break;
            default:
                break;
        }
    }
    
	/**
	 * Back is handled in priority order: close the drawer, hide the slide menu, leave selection
	 * mode, go back one folder, and otherwise exit on a second press.
	 */
	@Override
	public void onBackPressed() {
        boolean folderRestored = false;
		if (drawerFragment.isDrawerOpen()) {
			drawerFragment.closeDrawer();
		} else if (slideMenu != null && slideMenu.getVisibility() == View.VISIBLE) {
			slideMenu.setVisibility(View.GONE);
		} else if (fileAdapter.isSelectionMode()) {
            actionMode = 0;
            setupActionBar();
            clearSelectionCount();
            fileAdapter.setSelectionMode(false);
            clipboard = null;
        } else {
			if (folderStack != null && !folderStack.isEmpty()) {
				NodeRef ref = (NodeRef) folderStack.peek();
				// A top entry equal to the shown folder is left on the stack, and the press falls
				// through to the exit check.
				if (ref.getNode() != null && !ref.getNode().equals(currentFile)) {
					folderStack.pop();
					// Asks the application to show the saved folder, passing sender id 10, the
					// saved storage and the saved position.
					application.notifyFileUpdated(10, ref.getTree(), ref.getNode(), ref.getPosition(), false);
                    folderRestored = true;
				}
			}
			if (!folderRestored) {
                long now = System.currentTimeMillis();
                long elapsed = now - lastBackPressTime;
                // Exits only if the previous toast press was at most 1000 ms ago; for example
                // presses at 5000 and 5600 ms exit, while 5000 then 6200 shows the toast again and
                // restarts the wait. The stored 0 makes the first press always toast.
                if (0 <= elapsed && 1000 >= elapsed) {
                    lastBackPressTime = 0;
                    super.onBackPressed();
                } else {
                    lastBackPressTime = now;
                    Toast.makeText(this, R.string.toast_exit_confirm_message, Toast.LENGTH_SHORT).show();
                }
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the application is fetched before restoreLanguage, and the language is
		// applied before setContentView so inflated text uses it.
		super.onCreate(savedInstanceState);
		application = CremaApplication.getInstance();
        restoreLanguage(true);
		setContentView(R.layout.main_dual_color_scheme);
		// Must be set before restoreBookmarks at the end of this method, which calls into the
		// drawer.
		drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		slideMenu = (SlideAnimationLayout) findViewById(R.id.slide_menu_layout);
		View menu = slideMenu.findViewById(R.id.slide_menu_items);
        slideMenu.loadAnimations();

		Button m = (Button) menu.findViewById(R.id.copyButton);
		m.setOnClickListener(this.buttonClickListener);

		m = (Button) menu.findViewById(R.id.moveButton);
		m.setOnClickListener(this.buttonClickListener);

		m = (Button) menu.findViewById(R.id.renameButton);
		m.setOnClickListener(this.buttonClickListener);

		m = (Button) menu.findViewById(R.id.newFolderButton);
		m.setOnClickListener(this.buttonClickListener);

		m = (Button) menu.findViewById(R.id.sortButton);
		m.setOnClickListener(this.buttonClickListener);

		m = (Button) menu.findViewById(R.id.shareButton);
		m.setOnClickListener(this.buttonClickListener);

		m = (Button) menu.findViewById(R.id.refreshButton);
		m.setOnClickListener(this.buttonClickListener);

		m = (Button) menu.findViewById(R.id.settingsButton);
		m.setOnClickListener(this.buttonClickListener);
        
        // The slide menu starts hidden; tapping its overlay hides it through
        // HideOverlayClickListener.
        slideMenu.setVisibility(View.GONE);
		slideMenu.setOnClickListener(new HideOverlayClickListener(this));
		// Empty View
		emptyView = findViewById(R.id.viw_empty_view);

		findViewById(R.id.stub_search);

		topAdView = (AdView) slideMenu.findViewById(R.id.adView01);

        // The top ad is loaded 5000 ms after creation, as the bottom ad is in setupBottomAd.
        new Handler().postDelayed(new TopAdLoader(this), 5000L);
        
		// The service is started and bound by this action string, in this app's package, and
		// stopped with the same intent in onDestroy.
		Intent serviceIntent = new Intent("com.lantevik.filemanager.IRemoteService").setPackage(getPackageName());
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		// Places the section fragment numbered 1 in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, SectionFragment.newInstance(1)).commit();

        setupActionBar();

		restoreBookmarks();
		// Only picks currentFile; loading happens when a later event arrives.
		restoreCurrentFolder(false);
	}

	@Override
	protected void onDestroy() {
		// Stops observing and saves bookmarks and folder, with false so the folder is stored only
		// if the restore preference is on.
		application.initialize();
		application.removeObserver(this);
		saveBookmarks();
		saveCurrentFolder(false);

		Intent serviceIntent = new Intent("com.lantevik.filemanager.IRemoteService").setPackage(getPackageName());
        
		// progressListener must be non-null whenever serviceBound is true; a RemoteException is
		// ignored because the connection is being dropped anyway.
		if (serviceBound) {
			try {
				progressListener.unregisterCallback(taskListener);
			} catch (RemoteException e) {
			}
			unbindService(serviceConnection);
		}
		stopService(serviceIntent);

		// Sets the application's page size to 21 before the ads are destroyed.
		application.setPageSize(21);

		topAdView.destroy();
		bottomAdView.destroy();

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The ad views are paused and resumed alongside the activity.
		topAdView.pause();
		bottomAdView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
        
		// Registers here as well as in onStart, then re-reads the folder with pause true, which
		// picks up the path onStop always saves.
		application.addObserver(this);
		restoreCurrentFolder(true);
		topAdView.resume();
		bottomAdView.resume();
	}

	@Override
	public void onStart() {
		super.onStart();
		application.addObserver(this);
	}

	@Override
	public void onStop() {
		// Saves with pause true, so the current folder path is always stored for onResume to read
		// back.
		saveBookmarks();
		saveCurrentFolder(true);
		super.onStop();
	}

	@Override
	public void update(Observable p1, Object p2) {
	}

	public void toolbar_clickListener(View v) {
        switch (v.getId()) {
            // Both refresh buttons tell the application that the current folder's storage changed,
            // with sender id 10.
            case R.id.button_refresh:            
            case R.id.button_refresh2:
                FileSource storage = application.findStorage(currentFile.getPath());
                application.notifyStorageChanged(10, storage);
                break;
            case R.id.button_add_to_bookmark:
            case R.id.button_on_favorite:
				String bookmarkPath = currentFile.getPath();
                // Toggles the current folder's bookmark; adding stops with a toast once 10
                // bookmarks exist, and that early return also skips the icon update.
                boolean checked = drawerFragment.isBookmarked(bookmarkPath);
            	if (!checked) {
                    if (drawerFragment.getBookmarkCount() >= 10) {
                        Toast.makeText(this, getString(R.string.msg_saved_bookmark_overflow, 10), Toast.LENGTH_SHORT).show();
                        return;
            		}
                    drawerFragment.addBookmark(bookmarkPath);
                    Resources resources = getResources();
                    Object[] args = new Object[1];
                    // Read after adding, so the message shows the new total.
                    args[0] = drawerFragment.getBookmarkCount();
                    String message = resources.getString(R.string.msg_saved_bookmark_added, args);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                } else {
                    drawerFragment.removeBookmark(bookmarkPath);
                    Resources resources = getResources();
                    Object[] args = new Object[1];
                    // Read after removing, so adding 1 gives the total before removal; for example
                    // 4 bookmarks, remove one, and the message shows 4.
                    args[0] = (drawerFragment.getBookmarkCount() + 1);
                    String message = resources.getString(R.string.msg_saved_bookmark_removed, args);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                updateFavoriteIcon(!checked);
                break;
            default:
                break;
        }
	}
}
