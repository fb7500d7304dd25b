/*
 * Inflates a fixed search-bar layout into itself and makes the whole bar one click target. The
 * click starts SearchContactActivity.
 */
package com.r93535.im.ui.searchview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.r93535.im.R;
import com.r93535.im.ui.activity.SearchContactActivity;

/**
 * 联系人页顶部的搜索栏：只显示搜索图标和提示文字，点一下打开搜索联系人界面。
 */
public class FirstSearchView extends LinearLayout {

    public FirstSearchView(Context context) {
        // The shorter constructors pass null attributes and style 0, so every constructor ends up
        // inflating the layout and setting the listener.
        this(context, null);
    }

    public FirstSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent, so its children are added directly
        // inside the bar.
        inflate(context, R.layout.widget_first_search_view, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the view's own context, which is the context it was
                // inflated with.
                getContext().startActivity(new Intent(getContext(), SearchContactActivity.class));
            }
        });
    }
}
