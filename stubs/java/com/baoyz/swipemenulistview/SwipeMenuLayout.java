// Part of the stand-in for com.baoyz.swipemenulistview (not served by any registry): one row of a
// SwipeMenuListView, holding the adapter's row view and, to its right, the row's menu item views.
// The offset (0 = closed, menu width = open) slides both to the left to reveal the menu.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SwipeMenuLayout extends ViewGroup {

    private static final long ANIMATION_MS = 200;

    private final SwipeMenuListView listView;
    private final LinearLayout menuView;
    private View contentView;
    private SwipeMenu menu;
    private int position;
    private boolean swipeEnabled;
    private int offset;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        this.listView = listView;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(menuView);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        if (view.getParent() instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) view.getParent()).removeView(view);
        }
        contentView = view;
        addView(view, 0);
    }

    /** Binds the row to its position and menu; the row starts closed. */
    void bind(int position, SwipeMenu menu, boolean swipeEnabled) {
        this.position = position;
        this.menu = menu;
        this.swipeEnabled = swipeEnabled;
        menuView.removeAllViews();
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            menuView.addView(createItemView(menu.getMenuItem(i), i));
        }
        cancelAnimation();
        applyOffset(0);
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackground(item.getBackground());
        view.setText(item.getTitle());
        if (item.getTitleSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        view.setTextColor(item.getTitleColor());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onMenuItemClick(SwipeMenuLayout.this, index);
            }
        });
        return view;
    }

    int getPosition() {
        return position;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getMenuWidth() {
        int width = 0;
        if (menu != null) {
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    boolean canSwipe() {
        return swipeEnabled && getMenuWidth() > 0;
    }

    int getOffset() {
        return offset;
    }

    /** Follows a finger: moves the row to the given offset, kept between closed and open. */
    void setOffset(int newOffset) {
        cancelAnimation();
        applyOffset(newOffset);
    }

    void smoothOpen() {
        animateTo(getMenuWidth());
    }

    void smoothClose() {
        animateTo(0);
    }

    private void animateTo(int target) {
        cancelAnimation();
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void applyOffset(int newOffset) {
        offset = Math.max(0, Math.min(newOffset, getMenuWidth()));
        if (contentView != null) {
            contentView.setTranslationX(-offset);
        }
        menuView.setTranslationX(-offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            LayoutParams lp = contentView.getLayoutParams();
            int lpHeight = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            contentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
                    getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = contentView.getMeasuredWidth();
            }
            height = contentView.getMeasuredHeight();
        }
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        // The menu lies just right of the row, out of sight until the translation brings it in.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }
}
