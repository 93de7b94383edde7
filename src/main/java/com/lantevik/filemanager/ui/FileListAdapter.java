/*
 * Adapts a list of FileItem rows to an icon view or a detail view, and tracks a check-mark
 * selection. Selection state lives in each item's checked flag, so setSelectionMode(false),
 * selectItem and toggleSelectAll change the shared items and then refresh the view. Entries that
 * report isNavDirectory are never checked by selectItem or toggleSelectAll, are drawn without a
 * date or size, and are left out of getFileCount when first. getView reads viewMode, selectionMode
 * and each item's checked flag; setViewMode doesn't refresh the view by itself, so its change
 * shows after the next notifyDataSetChanged.
 */
package com.lantevik.filemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevik.filemanager.R;
import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileIconCache;
import com.lantevik.filemanager.model.FileItem;
import com.lantevik.filemanager.model.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public final class FileListAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private boolean selectionMode;
    private boolean allSelected;
    /**
     * A value of 0 inflates the file_icon layout and any other value inflates file_entry; only 1
     * fills the date and size fields and uses the icon_check view.
     */
    private int viewMode;
    /**
     * Index of the item last toggled by selectItem; -1 when there is none or after leaving
     * selection mode.
     */
    private int selectedPosition = -1;

    public FileListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // Builds the shared icon cache now, so the later getInstance calls in getView find it
        // ready.
        FileIconCache.getInstance(context);
    }

    public final void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }
    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setSelectionMode(boolean flag) {
        selectionMode = flag;
        // Leaving selection mode unchecks every item, nav entries included, and resets the
        // select-all flag.
        if (!flag) {
            allSelected = false;
            selectedPosition = -1;
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                FileItem fileitembase = (FileItem) iterator.next();
                fileitembase.setChecked(false);
            }
        }

        notifyDataSetChanged();
    }
    public final boolean isSelectionMode() {
        return selectionMode;
    }
    
    public final int getSelectedPosition() {
        return selectedPosition;
    }
    
    public final boolean selectItem(int i) {
    	FileItem fileitembase = (FileItem) items.get(i);
        // Nav entries can't be checked: the call returns false and leaves selectedPosition
        // unchanged.
        if (!fileitembase.isNavDirectory()) {
            fileitembase.setChecked(!fileitembase.isChecked());
            selectedPosition = i;
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }
    public final void toggleSelectAll() {
        // Flips the flag and sets every non-nav item to it, so checks made one at a time with
        // selectItem are overwritten either way.
        allSelected = !allSelected;
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            FileItem fileitembase = (FileItem) iterator.next();
            if (!fileitembase.isNavDirectory()) {
                fileitembase.setChecked(allSelected);
            }
        }
        notifyDataSetChanged();
    }
    public final boolean isAllSelected() {
        return allSelected;
    }
    public final List getItems() {
        return items;
    }
    public final int getFileCount()
    {
    	// Excludes a leading nav entry from the count; for example, 5 items with a nav entry first
    	// gives 4. Only index 0 is checked, and an empty list counts 0.
    	return items != null && !items.isEmpty() ? (((FileItem) (items.get(0))).isNavDirectory() ? items.size() - 1 : items.size()) : 0;
    }
    /**
     * A null list counts as empty.
     */
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    public final Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view keeps the layout it was inflated with; only a newly inflated view takes
        // its layout from viewMode.
        if (view == null) {
        	if(viewMode == 0)
        		view = layoutinflater.inflate(R.layout.file_icon, viewgroup, false);        
        	else
        		view = layoutinflater.inflate(R.layout.file_entry, viewgroup, false);        
        }

        ImageView iconView = null;
        ImageView checkView = null;
        TextView extView = null;
        
        FileItem fileItem = (FileItem) getItem(i);
        
        // Both panels are set on every call because a recycled row may last have shown the other
        // kind of item.
        if(fileItem.isDirectory()){
        	// 폴더
        	FrameLayout folderLayout = (FrameLayout) view.findViewById(R.id.folder_icon_panel);
        	folderLayout.setVisibility(View.VISIBLE);
        	FrameLayout fileLayout = (FrameLayout) view.findViewById(R.id.file_icon_panel);
        	fileLayout.setVisibility(View.GONE);
        	iconView = (ImageView)folderLayout.findViewById(R.id.icon_folder);
        	checkView = (ImageView)folderLayout.findViewById(R.id.icon_check_folder);        	        	
        }
        else{
            FrameLayout fileLayout = (FrameLayout) view.findViewById(R.id.file_icon_panel);
            fileLayout.setVisibility(View.VISIBLE);
            FrameLayout folderLayout = (FrameLayout) view.findViewById(R.id.folder_icon_panel);
            folderLayout.setVisibility(View.GONE);
        	iconView = (ImageView)fileLayout.findViewById(R.id.icon_file);
        	checkView = (ImageView)fileLayout.findViewById(R.id.icon_check_file);      
        	
        	extView = (TextView) view.findViewById(R.id.icon_ext);
        	String ext = fileItem.getExtension();
        	if(ext != null) 
        	{
        		// Type 7, an application archive, shows no extension label; other extensions show
        		// upper-cased, so "pdf" reads "PDF", and a null extension reads "NONE".
        		if(FileIconCache.getInstance(context).getFileType(ext) == 7){
	            	extView.setText("");
        		}
	        	else{
	            	extView.setText(fileItem.getExtension().toUpperCase());
        		}
        	}
	        else
	        {
	        	extView.setText("NONE");
	        }
        }

        TextView titleView = (TextView) view.findViewById(R.id.text_title);
        titleView.setText(fileItem.getTitle());
        
        // Only the detail layout has date and size fields; in it, the check mark moves to the
        // shared icon_check view and replaces the panel view chosen above.
        if(viewMode == 1){
	        TextView dateView = (TextView) view.findViewById(R.id.text_modified);
	        TextView sizeView = (TextView) view.findViewById(R.id.text_size);
	        // Nav entries have a null date and no size, so both fields are cleared.
	        if(fileItem.isNavDirectory())
	        {
	        	dateView.setText("");
	        	sizeView.setText("");
	        }
	        else
	        {
		        dateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fileItem.getModified()));
		        if(fileItem.isDirectory()){
		        	Directory folder = (Directory)fileItem;
		        	// Directories show their total entry count through the
		        	// foldername_info_without_path string instead of a byte size.
		        	int k = folder.getTotalCount();
		        	sizeView.setText( context.getResources().getString(R.string.foldername_info_without_path, k));
		        }
		        else
		        	sizeView.setText(FileUtils.formatSize(fileItem.getSize()));
	        }
	        checkView = (ImageView) view.findViewById(R.id.icon_check);        	
        }

    	iconView.setImageBitmap(fileItem.loadThumbnail(context));
                
    	// The check mark shows only in selection mode and never for nav entries; otherwise it is
    	// hidden, so a recycled row drops an old mark.
    	if(selectionMode && ! fileItem.isNavDirectory())
        {
	        checkView.setVisibility(View.VISIBLE);
            if (fileItem.isChecked())
                checkView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.btn_check_buttonless_on));
            else
                checkView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.btn_check_buttonless_off));
        }
        else
        {
	        checkView.setVisibility(View.GONE);
        }
        
        return view;
    }
}
