/*
 * A tab bar inside a horizontal scroll view. setViewPager builds one TextView tab per page title
 * in an inner LinearLayout, registers a page listener, and reads the current page. From then on,
 * pageListener moves the strip's underline and the scroll offset as pages scroll, recolours the
 * tabs on selection, and forwards each event to the optional MyViewPager.OnPageChangeListener. The
 * selected field decides tab colours, while TabStrip's own position and offset decide where the
 * underline is drawn.
 */
package com.r93535.im.ui.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.util.UIUtils;

/**
 * 页面标签栏：setViewPager 时按适配器的页标题生成一排标签，当前页的标签变蓝并画下划线。
 * 点标签翻到那一页；手指滑动翻页时下划线跟着移动，标签栏横向滚动让当前标签居中。
 * 标签放不下时可以横向滑动，放得下时平分宽度。
 */
public class SimpleViewpagerIndicator extends android.widget.HorizontalScrollView {
    /**
     * The only child of the scroll view; all tabs are its children, in page order.
     */
    private final TabStrip tabStrip;
    private MyViewPager viewPager;
    private MyViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Index of the page whose tab is coloured as current. onPageSelected and setViewPager update
     * it.
     */
    private int selected;

    public SimpleViewpagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the view's width when the tabs are narrower, and
        // each tab's weight of 1 then splits the spare width evenly.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 翻页事件在标签栏自己处理完后转给这个监听器。
     */
    public void setOnPageChangeListener(MyViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * 绑定 ViewPager（先给它设好适配器），按页标题生成标签。
     */
    public void setViewPager(MyViewPager viewPager) {
        // The old pager's listener is removed so it can no longer move this bar after it is
        // rebound.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs, and the later lookups find no child and return
        // early.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab, so tab indices still line up with page
            // positions.
            tabStrip.addView(createTab(title == null ? "" : title, i));
        }
        viewPager.addOnPageChangeListener(pageListener);
        selected = viewPager.getCurrentItem();
        tabStrip.setPosition(selected, 0f);
        updateTabColors();
        // Tab positions are known only after layout, so the first scroll is posted; before layout
        // every tab sits at left 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(selected, 0f);
            }
        });
    }

    private TextView createTab(CharSequence title, final int index) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padH = UIUtils.dip2px(16);
        int padV = UIUtils.dip2px(12);
        tab.setPadding(padH, padV, padH, padV);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // Calls the one-argument setCurrentItem, which animates to the page, and
                    // pageListener then updates the bar.
                    viewPager.setCurrentItem(index);
                }
            }
        });
        // Each tab gets weight 1 and its natural width; this only splits extra space when the tabs
        // fit.
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return tab;
    }

    private void updateTabColors() {
        int normal = getResources().getColor(R.color.widget_indicator_text);
        int current = getResources().getColor(R.color.widget_indicator_text_selected);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == selected ? current : normal);
        }
    }

    /** 让 position 与 position+1 之间（按 offset）的位置居中 */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Worked example: a tab at left 100 and 80 wide has its centre at 140, and a next tab at
        // 180 and 120 wide has its centre at 240. Offset 0.5 gives 190; in a 360px view that
        // scrolls to 10, and the scroll view clamps the result to its valid range.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabStrip.getChildAt(position + 1);
        if (next != null && offset > 0f) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * offset;
        }
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left, and positionOffset runs from 0 to 1 towards the
            // next page, so the underline and scroll follow the finger.
            tabStrip.setPosition(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Colours change only when a page is selected, not during scrolling, so exactly one
            // tab is highlighted at a time.
            selected = position;
            updateTabColors();
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the underline and scroll snap to the exact current page,
            // dropping any leftover fractional offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                tabStrip.setPosition(viewPager.getCurrentItem(), 0f);
                scrollToTab(viewPager.getCurrentItem(), 0f);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /** 放标签的横排，在当前标签下画下划线 */
    private static class TabStrip extends LinearLayout {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int lineHeight;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw unless this is turned off, and then the underline would
            // never be painted.
            setWillNotDraw(false);
            linePaint.setColor(getResources().getColor(R.color.widget_indicator_line));
            lineHeight = UIUtils.dip2px(3);
        }

        void setPosition(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The children are drawn after this onDraw, and the underline is painted in the bottom
            // strip of the layout.
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            // Both edges move linearly towards the next tab. Worked example: tab 0..100, next
            // 100..250 and offset 0.4 give an underline from 40 to 160.
            if (next != null && offset > 0f) {
                left += (next.getLeft() - left) * offset;
                right += (next.getRight() - right) * offset;
            }
            // The underline fills the bottom 3dp of the strip.
            canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
        }
    }
}
