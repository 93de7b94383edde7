/*
 * A ListView that accepts only a TreeViewAdapter and configures it from styled attributes. The
 * constructor reads the indicator drawables, the indent, the gravity and the backgrounds once,
 * falling back to bundled drawables where an attribute is absent. setAdapter then pushes those
 * values into the adapter and installs TreeItemClickListener, which reaches the adapter through
 * the package-private field. refresh repeats that push and asks the model to notify its observers,
 * so it needs an adapter set first.
 */
package com.lantevik.filemanager.treeview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantevik.filemanager.R;
import com.lantevik.filemanager.Styleable;

public class TreeViewList extends ListView {
    private int indentWidth = 0;
    /**
     * Package-private so TreeItemClickListener can call handleClick; null until setAdapter runs.
     */
    TreeViewAdapter adapter;
    private int gravity = 0;
    private boolean expandable;

    private Drawable collapsedIcon;
    private Drawable expandedIcon;
    private Drawable lineIcon;
    private Drawable leafIcon;
    private Drawable bottomIcon;
    private Drawable topIcon;
    private Drawable backgroundIcon ;
    private Drawable selectedBackground;

    public TreeViewList(Context context) {
        this(context, null);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.TreeViewListStyle);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                Styleable.attributeIds);

        // Each drawable read from the attributes falls back to a bundled drawable when the
        // attribute is unset.
        collapsedIcon = typedArray.getDrawable(1);
        if (collapsedIcon == null) {
            collapsedIcon = context.getResources().getDrawable(
                    R.drawable.tree_collapsed);
        }

        expandedIcon = typedArray.getDrawable(2);
        if (expandedIcon == null) {
            expandedIcon = context.getResources().getDrawable(R.drawable.tree_expanded);
        }

        lineIcon = typedArray.getDrawable(3);
        if (lineIcon == null) {
            lineIcon = context.getResources().getDrawable(
                    R.drawable.tree_line);
        }
        
        leafIcon = typedArray.getDrawable(4);
        if (leafIcon == null) {
            leafIcon = context.getResources().getDrawable(R.drawable.tree_line);
        }

        bottomIcon = typedArray.getDrawable(6);
        if (bottomIcon == null) {
            bottomIcon = context.getResources().getDrawable(R.drawable.tree_expanded);
        }
        
        topIcon = typedArray.getDrawable(5);
        if (topIcon == null) {
            topIcon = context.getResources().getDrawable(R.drawable.tree_collapsed);
        }
        
        Resources res = typedArray.getResources();
        // The dimension read (default 15) is scaled as dips by the display density: 15 on a
        // density-2.0 screen gives an indentWidth of 30.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 
                typedArray.getDimensionPixelSize(7, 15), 
                res.getDisplayMetrics());
        this.indentWidth = (int) px;
        this.gravity = typedArray.getInteger(9, Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Both backgrounds have no fallback here and may stay null; the adapter substitutes its
        // bundled row background for a null default.
        this.backgroundIcon = typedArray.getDrawable(10);
        this.selectedBackground = typedArray.getDrawable(11);
        expandable = typedArray.getBoolean(0, true);
        // Recycled once every value has been read; the TypedArray must not be used after this.
        typedArray.recycle();
    }
    
    // TreeViewAdapter에 아이콘, 정렬, 들여쓰기 설정을 전달하고 클릭 리스너를 등록하는 메서드
    private void applyAdapterSettings() {
        adapter.setTopDrawable(collapsedIcon);
        adapter.setBottomDrawable(expandedIcon);
        adapter.setMiddleDrawable(leafIcon);
        adapter.setLineDrawable(lineIcon);
        // The adapter draws its collapsed and expanded indicators from topIcon and bottomIcon, and
        // uses selectedBackground as each unselected row's default background.
        adapter.setCollapsedDrawable(topIcon);
        adapter.setExpandedDrawable(bottomIcon);
        adapter.setGravity(gravity);
        adapter.setIndentWidth(indentWidth);
        adapter.setIconDrawable(backgroundIcon);
        adapter.setDefaultBackground(selectedBackground);
        adapter.setShowLines(expandable);
        // Each call installs a new click listener in place of the previous one.
        setOnItemClickListener(new TreeItemClickListener(this));
    }

    public final void refresh(boolean collapseAll) {
        // Forces expandable back to true before the settings are pushed again.
        expandable = true;
        applyAdapterSettings();
        adapter.notifyDataChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter fails this check too and throws.
        if (!(adapter instanceof TreeViewAdapter))
            throw new AdapterTypeException("The adapter is not of TreeViewAdapter type");
        this.adapter = (TreeViewAdapter) adapter;
        // Settings are applied before the ListView receives the adapter, so the first rows are
        // drawn with them.
        applyAdapterSettings();
        super.setAdapter(this.adapter);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }
}
