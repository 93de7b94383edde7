/*
 * Fragment that shows the file browser. Creating the view binds the layout's path bar, icons,
 * title bar, grid and list into the activity's shared static fields. It then attaches one
 * item-click listener to both the grid and the list. Finally the activity picks the view mode,
 * loads the current folder at the last position, attaches to the application and sets up the
 * bottom ad.
 */
package com.lantevik.filemanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

public final class SectionFragment extends Fragment {

    /**
     * The stored section number is always 1, whatever directoryId is passed.
     */
    public static SectionFragment newInstance(int directoryId) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment framework adds the returned view to
        // the container.
        View view = inflater.inflate(R.layout.fragment_file_list, container, false);
        // Each time a view is created, these statics are replaced with the views of the newly
        // inflated layout.
        CremaActivity.pathScroll = (HorizontalScrollView) view.findViewById(R.id.pathScroll);
        CremaActivity.pathLayout = (LinearLayout) view.findViewById(R.id.pathLayout);
        CremaActivity.sortIcon = (ImageView) view.findViewById(R.id.sortIcon);
        CremaActivity.favoriteIcon = (ImageView) view.findViewById(R.id.favoriteIcon);
        CremaActivity.titleBar = (LinearLayout) view.findViewById(R.id.title_bar);
        CremaActivity.gridView = (GridView) view.findViewById(R.id.fileGrid);
        CremaActivity.listView = (ListView) view.findViewById(R.id.fileList);
        // One listener instance serves both views, so taps behave the same in grid and list mode.
        FileItemClickListener listener = new FileItemClickListener(this);
        CremaActivity.gridView.setOnItemClickListener(listener);
        CremaActivity.listView.setOnItemClickListener(listener);
        // Selection mode is set before toggleView and the folder load run.
        CremaActivity.selectListMode(1);
        ((CremaActivity) getActivity()).toggleView();
        ((CremaActivity) getActivity()).loadDirectory(CremaActivity.application.findStorage(CremaActivity.currentFile.getPath()),
                CremaActivity.currentFile, CremaActivity.currentPosition, false,
                CremaActivity.application.isStorageId(CremaActivity.currentFile.getPath()), false);
        // The activity is attached to the application only after the load of the current folder
        // has been requested.
        CremaActivity.application.attachActivity(getActivity());
        ((CremaActivity) getActivity()).setupBottomAd(view);
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
