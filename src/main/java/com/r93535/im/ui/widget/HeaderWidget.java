/*
 * Title bar that inflates R.layout.header into itself, looks up its controls once, and routes
 * clicks on the back, bluetooth, search, other and open controls to five optional listeners, one
 * per interface. The listener fields are read when a click happens, so a listener set any time
 * after construction takes effect, and a null listener makes the click do nothing. The other
 * public methods change the text, image or visibility of single controls, and setTitleBarColor
 * tints both the system status bar and the title area.
 */
package com.r93535.im.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.util.UIUtils;

public class HeaderWidget extends FrameLayout {
    /**
     * The inflate call returns this widget, so lookups through view search the inflated header
     * layout.
     */
    private View view;
    private TextView tvLeft;
    private ImageView ivGoBack;
    private ImageView ivSearch;
    private TextView tvTitle;
    private ImageView ivOher;
    private LinearLayout ll_title;
    private Button btn_open;
    private OnReturnPressListener onReturnPressListener;
    private OnSearchPressListener onSearchPressListener;
    private OnOtherPressListener onOtherPressListener;
    private OnRightOpenPressListener onRightOpenPressListener;

    public HeaderWidget(@NonNull Context context) {
        this(context, null);
    }

    public HeaderWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderWidget(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        view = inflate(getContext(), R.layout.header, this);
        // Every id looked up here has to exist in R.layout.header, because initData and the
        // setters use these fields without null checks.
        ivGoBack = (ImageView) this.view.findViewById(R.id.iv_go_back);
        // ivBluetooth is declared further down the class; Java fields are visible from any method
        // whatever their declaration order.
        ivBluetooth = (ImageView) this.view.findViewById(R.id.iv_bluetooth);
        tvLeft = (TextView) this.view.findViewById(R.id.tv_left);
        ivSearch = (ImageView) this.view.findViewById(R.id.iv_search);
        tvTitle = (TextView) this.view.findViewById(R.id.tv_title);
        ivOher = (ImageView) this.view.findViewById(R.id.iv_oher);
        ll_title = (LinearLayout) this.view.findViewById(R.id.ll_title);
        btn_open= (Button) this.view.findViewById(R.id.btn_open);

    }

    private void initData() {
        ivGoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReturnPressListener != null) {
                    onReturnPressListener.onPress(v);
                }
            }
        });
        ivBluetooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBluetoothPressListener != null) {
                    onBluetoothPressListener.onPress(v);
                }
            }
        });
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchPressListener != null) {
                    onSearchPressListener.onPress(v);
                }
            }
        });
        ivOher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOtherPressListener != null) {
                    onOtherPressListener.onPress(v);
                }
            }
        });
        btn_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightOpenPressListener != null) {
                    onRightOpenPressListener.onPress(v);
                }
            }
        });
    }

    /**
     * 设置状态栏背景
     *
     * @param activity
     * @param color
     */
    public void setTitleBarColor(Activity activity, int color) {
        // color goes both to UIUtils.getColor and to setBackgroundResource, which takes a resource
        // id, so callers pass a color resource id rather than an ARGB value.
        try {
            // setStatusBarColor exists from Lollipop on; on older versions neither the status bar
            // nor the title background changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The window has to draw its own system bar backgrounds for setStatusBarColor to
                // have any effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(UIUtils.getColor(color));
                ll_title.setBackgroundResource(color);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller gets no signal that the color
            // was not applied, and the title background stays unchanged if the failure came before
            // it.
            e.printStackTrace();
        }

        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
    }

    public void setOpenText(CharSequence open) {
        // Only the button text changes; whether it shows is decided separately by
        // setRightOpenVisible.
        btn_open.setText(open);
    }

    public void setOtherImage(int resource) {
        // resource is a drawable resource id handed straight to setImageResource.
        ivOher.setImageResource(resource);
    }

    public void setOtherVisible(boolean visible) {
        // GONE, unlike INVISIBLE, takes the control out of layout so its neighbours in the header
        // move into its space; the same holds for each visibility setter below.
        ivOher.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setReturnVisible(boolean isVisible) {
        ivGoBack.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setBluetoothVisible(boolean isVisible) {
        ivBluetooth.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setDesVisible(boolean isVisible) {
        tvLeft.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setSearchVisible(boolean isVisible) {
        ivSearch.setVisibility(isVisible ? VISIBLE : GONE);
    }
    public void setRightOpenVisible(boolean isVisible) {
        btn_open.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setDescContent(CharSequence content) {
        // Sets the text of tvLeft, the same view that setDesVisible shows or hides.
        this.tvLeft.setText(content);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setOnReturnPressListener(OnReturnPressListener onReturnPressListener) {
        this.onReturnPressListener = onReturnPressListener;
    }

    public void setOnBluetoothPressListener(OnBluetoothPressListener onBluetoothPressListener) {
        this.onBluetoothPressListener = onBluetoothPressListener;
    }

    /**
     * Declared here but assigned in initView and read by the bluetooth click handler in initData.
     */
    private OnBluetoothPressListener onBluetoothPressListener;
    private ImageView ivBluetooth;

    public void setOnSearchPressListener(OnSearchPressListener onSearchPressListener) {
        this.onSearchPressListener = onSearchPressListener;
    }

    public void setOnOtherPressListener(OnOtherPressListener onOtherPressListener) {
        this.onOtherPressListener = onOtherPressListener;
    }

    public void setOnRightOpenPressListener(OnRightOpenPressListener onRightOpenPressListener) {
        this.onRightOpenPressListener = onRightOpenPressListener;
    }

    /**
     * Each control has its own single-method interface, so handlers are registered independently
     * and replacing one leaves the others in place.
     */
    public interface OnReturnPressListener {
        void onPress(View v);
    }

    public interface OnBluetoothPressListener {
        void onPress(View v);
    }

    public interface OnSearchPressListener {
        void onPress(View v);
    }
    public interface OnRightOpenPressListener {
        void onPress(View v);
    }

    public interface OnOtherPressListener {
        void onPress(View v);
    }
}
