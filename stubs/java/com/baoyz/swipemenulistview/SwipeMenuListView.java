// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (not served by any registry): a
// ListView whose rows swipe left to show the menu items the SwipeMenuCreator made for them; a tap
// on an item calls the OnMenuItemClickListener with the row position, the menu and the item index.
// Placed in a ScrollView (setScrollView), it is as tall as all its rows and keeps the ScrollView
// from taking a sideways swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** @return true to keep the menu open, false to close it */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private ScrollView scrollView;
    private MenuAdapter menuAdapter;

    private SwipeMenuLayout openLayout;
    private SwipeMenuLayout touchLayout;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean swallowing;
    private boolean tapClosesOpen;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        requestLayout();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (menuAdapter != null) {
            menuAdapter.release();
        }
        openLayout = null;
        menuAdapter = adapter != null ? new MenuAdapter(adapter) : null;
        super.setAdapter(menuAdapter);
    }

    /** Closes the open menu, if any. */
    public void smoothCloseMenu() {
        if (openLayout != null) {
            openLayout.smoothClose();
            openLayout = null;
        }
    }

    private void openMenu(SwipeMenuLayout layout) {
        if (openLayout != null && openLayout != layout) {
            openLayout.smoothClose();
        }
        openLayout = layout;
        layout.smoothOpen();
    }

    private void closeMenu(SwipeMenuLayout layout) {
        if (openLayout == layout) {
            openLayout = null;
        }
        layout.smoothClose();
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            closeMenu(layout);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scrollView != null) {
            // Inside a ScrollView the list shows every row and leaves the scrolling to it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                swiping = false;
                swallowing = false;
                tapClosesOpen = false;
                downX = ev.getX();
                downY = ev.getY();
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (openLayout != null) {
                    if (touchLayout != openLayout) {
                        // A touch on another row only closes the open menu.
                        smoothCloseMenu();
                        swallowing = true;
                        return true;
                    }
                    boolean onMenu = downX - openLayout.getLeft() >= openLayout.getWidth() - openLayout.getOffset();
                    // On the open row's own view a tap closes the menu; a swipe moves it.
                    tapClosesOpen = !onMenu;
                }
                startOffset = touchLayout != null ? touchLayout.getOffset() : 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (swallowing) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping && touchLayout != null && touchLayout.canSwipe()
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    cancelListTouch(ev);
                }
                if (swiping) {
                    touchLayout.setOffset(startOffset - (int) dx);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // Only the distance moved decides here: past half the menu width the row
                    // opens, otherwise it closes. The library also opens a row on a quick fling.
                    if (touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
                        openMenu(touchLayout);
                    } else {
                        closeMenu(touchLayout);
                    }
                    return true;
                }
                if (tapClosesOpen) {
                    tapClosesOpen = false;
                    cancelListTouch(ev);
                    smoothCloseMenu();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Ends the list's own handling of the gesture (press, item click, scroll). */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** Wraps each row of the app's adapter in a SwipeMenuLayout with the row's menu. */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout
                    ? (SwipeMenuLayout) convertView
                    : new SwipeMenuLayout(getContext(), SwipeMenuListView.this);
            layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
            // A new menu is built and the creator called on every getView, including for recycled
            // rows; the library builds a row's menu only when it makes a new row and keeps it when
            // the row is reused.
            SwipeMenu menu = new SwipeMenu(getContext(), adapter.getItemViewType(position));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            boolean swipeEnabled = !(adapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
            if (layout == openLayout) {
                openLayout = null;
            }
            layout.bind(position, menu, swipeEnabled);
            return layout;
        }
    }
}
