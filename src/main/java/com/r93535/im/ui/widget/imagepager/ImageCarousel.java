/*
 * Auto-plays a list of image views on a main-thread Handler. All timing goes through schedule,
 * which first removes any pending callback and then posts the self-rescheduling nextPage runnable
 * only when the carousel is started, auto-play is on and there are at least two images. init must
 * come before start, because start calls showPage, which indexes the descriptions that init
 * supplies. Dragging, the pager becoming idle, and attach or detach from the window only cancel or
 * re-arm the same callback.
 */
package com.r93535.im.ui.widget.imagepager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：把一组图片放进 ViewPager，标题栏显示当前图片的说明，当前页的圆点不透明、其他圆点半透明。
 * startAutoPlay 打开自动播放，start 显示第一张并开始计时：每隔 delay 毫秒翻到下一张，最后一张之后回到第一张。
 * 手指拖动时暂停计时，松开后重新计时；ViewPager 离开窗口时停止，回到窗口时继续。
 */
public class ImageCarousel {
    /**
     * Alpha for dots that are not current; the current dot is fully opaque.
     */
    private static final float DOT_ALPHA_NORMAL = 0.35f;

    private final ViewPager viewPager;
    private final TextView titleView;
    private final List<View> dots;
    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SimpleDraweeView> imageViews = new ArrayList<>();
    /**
     * Indexed by page position, so it needs an entry for every image that can be shown.
     */
    private String[] descriptions = new String[0];
    private boolean autoPlay;
    private boolean started;

    /**
     * Worked example: with 3 images and page 2 current, next is 0, and that jump happens without
     * animation so it does not slide backwards across every page. Afterwards schedule posts the
     * next tick.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = imageViews.size();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            schedule();
        }
    };

    /**
     * @param viewPager 放图片的 ViewPager
     * @param titleView 显示当前图片说明
     * @param dots      每张图片一个圆点，顺序与图片相同
     * @param delay     自动翻页的间隔（毫秒）
     */
    public ImageCarousel(Context context, ViewPager viewPager, TextView titleView, List<View> dots, long delay) {
        this.viewPager = viewPager;
        this.titleView = titleView;
        this.dots = dots;
        this.delay = delay;
        // Without this, a pending callback would keep firing after the pager left the window;
        // schedule re-arms it on return only if the start conditions still hold.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                schedule();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(nextPage);
            }
        });
    }

    /**
     * 放入图片和对应的说明，返回自己以便接着调用 startAutoPlay。
     */
    public ImageCarousel init(List<SimpleDraweeView> imageViews, String[] descriptions) {
        this.imageViews.clear();
        this.imageViews.addAll(imageViews);
        this.descriptions = descriptions;
        viewPager.setAdapter(new ImagePagerAdapter());
        // The listener keeps the title and dots in step with swipes. A drag cancels the timer and
        // the idle state restarts it, so a full delay passes after every manual swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(nextPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    schedule();
                }
            }
        });
        return this;
    }

    /** 打开自动播放，start 之后生效 */
    public void startAutoPlay() {
        autoPlay = true;
        schedule();
    }

    /** 显示第一张，打开了自动播放时开始计时 */
    public void start() {
        started = true;
        viewPager.setCurrentItem(0, false);
        showPage(0);
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one nextPage pending, however often schedule runs.
        handler.removeCallbacks(nextPage);
        if (started && autoPlay && imageViews.size() > 1) {
            handler.postDelayed(nextPage, delay);
        }
    }

    private void showPage(int position) {
        titleView.setText(descriptions[position]);
        for (int i = 0; i < dots.size(); i++) {
            // The loop runs over the dots list, so the number of dots need not match the number of
            // images.
            dots.get(i).setAlpha(i == position ? 1f : DOT_ALPHA_NORMAL);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);
            // A view can have only one parent. Detaching it first lets the same image view be
            // added again, for example after init sets a new adapter.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
