package com.r93535.im.ui.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 说明：这是一个空的状态栏布局，高度为状态栏高度
 */
public class StatusBarView extends View
{
    private int statusBarHeight;

    public StatusBarView(Context context)
    {
        this(context, null, 0);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);

    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Runs on every global layout pass, not only the first. It applies the platform's
        // status_bar_height dimen as this view's height only when the height differs: applying it
        // every time requested a new layout on every pass, without end.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // 获取状态栏高度
                statusBarHeight = getResources().getDimensionPixelOffset(resourceId);

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams.height == statusBarHeight) return;
                layoutParams.height = statusBarHeight;

                // setLayoutParams is needed for the new height to take effect. Editing the params
                // object alone does not request a layout.
                setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setBackgroundColor(@IdRes int color)
    {
        super.setBackgroundColor(color);
    }
}
