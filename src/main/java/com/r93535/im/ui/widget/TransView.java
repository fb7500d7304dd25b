/*
 * Horizontal tab bar. An adapter supplies one view per item; the views share a row with equal
 * weight, and a thin line under each item shows the selected one in the selected colour and the
 * rest in the default colour. Items and lines are built once, in the first layout pass that finds
 * an adapter with items. setAdapter and setOnItemClickListener only store references.
 * setSelectedItem recolours the lines and reports the selection to the listener. If the items are
 * not built yet, it sets needInit so that onLayout makes the report instead.
 */
package com.r93535.im.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.r93535.im.R;
import com.r93535.im.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 横向标签栏，底部线条标识选中项
 */
public class TransView extends FrameLayout {

    private LinearLayout linearLayout;
    private OnItemClickListener onItemClickListener;
    private TransAdapter transAdapter;
    /**
     * Set once the items are built. Later layout passes skip building, even if the adapter has
     * changed.
     */
    private boolean itemsBuilt;
    private int width;
    private int itemCount = 0;
    private int selectedColor = UIUtils.getColor(R.color.colorPrimary);
    private int defaultColor = UIUtils.getColor(R.color.color_cfcfcf);
    private int currentSelectedItem = 0;
    /**
     * Set when a selection is made before the items exist, so that the building layout pass can
     * report it. Any layout pass that does not build the items clears it.
     */
    private boolean needInit;
    /**
     * Item views and underline views, keyed by position 0 to itemCount-1.
     */
    private Map<Integer,View> viewMap = new HashMap<>();
    private Map<Integer,View> lineViewMap = new HashMap<>();

    public TransView(Context context) {
        super(context, null);
    }

    public TransView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TransView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the row that holds the item views as this frame's first child. The underlines are added
     * later as siblings over it, along the bottom edge.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.weight = 1;
        linearLayout.setLayoutParams(layoutParams);
        addView(linearLayout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();
        if (transAdapter != null && (itemCount = transAdapter.getCount()) > 0) {
            final int itemWidth = width / itemCount;
            if (!itemsBuilt) {
                for (int i = 0; i < itemCount; i++) {
                    // No convert view is passed, so the adapter creates each view. Adding the view
                    // to the row gives it LinearLayout params, which then get weight 1 so the
                    // items share the width equally.
                    View itemView = transAdapter.getView(i, null, linearLayout);
                    viewMap.put(i,itemView);
                    linearLayout.addView(itemView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    layoutParams.weight=1;
                    layoutParams.gravity = Gravity.CENTER;
                    final View lineView = new View(getContext());
                    lineViewMap.put(i,lineView);
                    final int index = i;
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selection and its underline change on click only when a listener is set.
                            if (onItemClickListener != null) {
                                setSelectedItem(index);
                            }
                        }
                    });
                    // Initial colours follow currentSelectedItem, so a selection set before the
                    // build already shows on the lines.
                    if (i == currentSelectedItem) {
                        lineView.setBackgroundColor(selectedColor);
                    } else {
                        lineView.setBackgroundColor(defaultColor);
                    }
                    // Lines are children of this FrameLayout, not of the row. Bottom gravity and a
                    // left margin of one item width per index place each line.
                    addView(lineView);
                    LayoutParams lineParams = (LayoutParams) lineView.getLayoutParams();
                    lineParams.gravity = Gravity.BOTTOM;
                    lineParams.width = itemWidth;
                    lineParams.height = UIUtils.getDimens(R.dimen.dimen_1);
                    lineParams.leftMargin = itemWidth * i;
                    lineView.setLayoutParams(lineParams);
                }
                itemsBuilt = true;
            } else {
                needInit = false;
            }

        }else {
            needInit = false;
        }

        // Requests another layout pass. On the passes that follow, the items already exist, so
        // needInit is cleared.
        requestLayout();
        // Reports a selection made before the items existed, now that its item view can be looked
        // up.
        if (needInit&& onItemClickListener != null && transAdapter != null) {
            onItemClickListener.onItemClick(transAdapter, getItemView(currentSelectedItem), currentSelectedItem, transAdapter.getItemId(currentSelectedItem));
        }        
    }


    /**
     * Returns null for a position that has not been built.
     */
    public View getItemView(int position){
        return viewMap.get(position);
    }

    /**
     * New colours apply only to lines coloured afterwards, at build time, on click or by setSelectedItem.
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setSelectedColor(int selectedColor, int defaultColor) {
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
    }

    public void setAdapter(TransAdapter transAdapter) {
        this.transAdapter = transAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the index, then recolours the lines and reports through changeItem. Selecting the
     * current item again still reports it.
     */
    public void setSelectedItem(int selectedItem) {
        currentSelectedItem = selectedItem;
        changeItem();
    }

    private void changeItem() {
        // Before the items exist there is no view to report or line to colour, so both wait for onLayout.
        if (viewMap.size() > 0) {
            for (int x = 0; x < itemCount; x++) {
                // Every line is recoloured, so the previously selected line goes back to the
                // default colour.
                lineViewMap.get(x).setBackgroundColor(x == currentSelectedItem ? selectedColor : defaultColor);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(transAdapter, getItemView(currentSelectedItem), currentSelectedItem, transAdapter.getItemId(currentSelectedItem));
            }
        } else {
            needInit = true;
        }
    }


    public int getSelected() {
        return currentSelectedItem;
    }

    /**
     * Called with the adapter, the item view, the position and the adapter's id for that position.
     * It fires for clicks, for setSelectedItem and for the report made in the first layout pass.
     */
    public interface OnItemClickListener {
        void onItemClick(TransView.TransAdapter parent, View view, int position, long id);
    }


    /**
     * Only getCount, getItemId and getView are called by this class; getItem is never called here.
     */
    public interface TransAdapter {
        int getCount();

        Object getItem(int position);

        long getItemId(int position);

        View getView(int position, View convertView, ViewGroup parent);
    }


}
