/*
 * Shows the home tab: an auto-playing image carousel with a caption and page dots, plus loading,
 * error and no-data panels. initView binds the views and builds an in-memory list of carousel
 * entries. It then creates one Fresco image view and one dot per entry and hands them to
 * ImageCarousel. initData runs a load on a worker thread that waits 100 ms and then switches the
 * screen to its content state; the error and no-data panels rerun that load. The four state
 * methods each leave exactly one of the four views visible.
 */
package com.r93535.im.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.r93535.im.R;
import com.r93535.im.base.BaseFragment;
import com.r93535.im.ui.widget.imagepager.ImageCarousel;
import com.r93535.im.ui.widget.imagepager.ImageInfo;
import com.r93535.im.util.ThreadManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvPagerTitle;
    private LinearLayout mLineLayoutDot;
    private ViewPager mViewPager;
    private ImageCarousel imageCarousel;
    private List<ImageInfo> imageInfoList;
    private List<View> dots;
    private LinearLayout content;
    private AVLoadingIndicatorView loadingView;
    private LinearLayout loadingError;
    private LinearLayout loadingNodata;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        setContentView(R.layout.fragment_index);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTvPagerTitle = (TextView) findViewById(R.id.tv_pager_title);
        mLineLayoutDot = (LinearLayout) findViewById(R.id.lineLayout_dot);

        content = (LinearLayout) findViewById(R.id.content);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);
        loadingError = (LinearLayout) findViewById(R.id.loadingError);
        loadingNodata = (LinearLayout) findViewById(R.id.loadingNodata);
        // initEvent must run first, because imageStart sizes its arrays and loops from
        // imageInfoList, which is null until initEvent fills it.
        initEvent();
        imageStart();
    }

    @Override
    protected void initData() {
        // The error and no-data panels below act as retry buttons that rerun this same load.
        loadData();

        loadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadingNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        loading();
        // The wait runs on a pooled worker thread so the main thread stays free. The state change
        // is handed back to the UI thread because views must be changed there.
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingSuccess();
                        }
                    });
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, loadingSuccess is never called and the loading
                    // spinner stays visible.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 构建轮播图数据
     */
    private void initEvent() {
        // The titles and image addresses that imageStart reads come from these entries. The list
        // holds five entries, within the eight view ids imageStart can assign.
        imageInfoList = new ArrayList<>();
        imageInfoList.add(new ImageInfo(1, "图片1，公告1啦啦啦啦", "","http://d.hiphotos.baidu.com/image/pic/item/6159252dd42a2834a75bb01156b5c9ea15cebf2f.jpg", "http://blog.example/"));
        imageInfoList.add(new ImageInfo(1, "图片2，公告2啦啦啦啦", "","http://c.hiphotos.baidu.com/image/h%3D300/sign=cfce96dfa251f3dedcb2bf64a4eff0ec/4610b912c8fcc3ce912597269f45d688d43f2039.jpg", "http://blog.example/"));
        imageInfoList.add(new ImageInfo(1, "图片3，公告3啦啦啦啦", "","http://e.hiphotos.baidu.com/image/pic/item/6a600c338744ebf85ed0ab2bd4f9d72a6059a705.jpg", "http://blog.example/"));
        imageInfoList.add(new ImageInfo(1, "图片4，公告4啦啦啦啦", "仅展示","http://b.hiphotos.baidu.com/image/h%3D300/sign=8ad802f3801001e9513c120f880e7b06/a71ea8d3fd1f4134be1e4e64281f95cad1c85efa.jpg", ""));
        imageInfoList.add(new ImageInfo(1, "图片5，公告5啦啦啦啦", "仅展示","http://e.hiphotos.baidu.com/image/h%3D300/sign=73443062281f95cab9f594b6f9177fc5/72f082025aafa40fafb5fbc1a664034f78f019be.jpg", ""));
    }

    private void imageStart() {
        // Each carousel view takes the id at its entry's position, so imageInfoList may hold at
        // most eight entries; a ninth would index past this array.
        int[] imageViewIds = {R.id.pager_image1, R.id.pager_image2, R.id.pager_image3, R.id.pager_image4, R.id.pager_image5, R.id.pager_image6, R.id.pager_image7, R.id.pager_image8};
        String[] imageDescriptions=new String[imageInfoList.size()];
        List<SimpleDraweeView> imageViews = new ArrayList<>();
        for (int i = 0; i < imageInfoList.size(); i++) {
            imageDescriptions[i]=imageInfoList.get(i).getTitle();
            SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
            // A width-to-height ratio of 1.78 matches the 1280x720 resize below (1280 / 720 ≈
            // 1.78).
            imageView.setAspectRatio(1.78f);// 设置长宽比（宽/高）
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(ContextCompat.getDrawable(getActivity(), R.drawable.defult), ScalingUtils.ScaleType.CENTER_CROP).build());
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ResizeOptions asks Fresco to decode the image down to about 1280x720, which limits
            // memory for large sources.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageInfoList.get(i).getImage()))
                    .setResizeOptions(new ResizeOptions(1280, 720)).build();
            // Passing the old controller lets Fresco reuse it instead of starting from scratch.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).build();
            imageView.setController(controller);
            imageView.setId(imageViewIds[i]);
            // The tag attaches the entry to its view, and each image reports taps to onClick.
            imageView.setTag(imageInfoList.get(i));
            imageView.setOnClickListener(this);
            imageDescriptions[i]=imageInfoList.get(i).getTitle();
            imageViews.add(imageView);
        }
        // One dot is made per image view, so dots and pages line up by index.
        dots = addDots(mLineLayoutDot, fromResToDrawable(getActivity(), R.drawable.ic_dot_focused), imageViews.size());
        imageCarousel = new ImageCarousel(getActivity(), mViewPager, mTvPagerTitle, dots, 15 * 1000);

        imageCarousel.init(imageViews, imageDescriptions).startAutoPlay();
        imageCarousel.start();
    }

    /*
 * 动态添加下面的点，再获取出来
 */
    private int addDot(LinearLayout linearLayout, Drawable drawable) {
        // The dot is a plain View with the given drawable as its background. The 16 x 16 size and
        // 4 px side margins set below are raw pixel values, not dp.
        final View dot = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = 16;
        layoutParams.height = 16;
        layoutParams.setMargins(4, 0, 4, 0);
        dot.setLayoutParams(layoutParams);
        dot.setBackground(drawable);
        // A generated id is unique within the app, so addDots can find this dot again by its id.
        dot.setId(View.generateViewId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearLayout.addView(dot);
            }
        });
        // The id is returned at once, while the addView itself goes through runOnUiThread. The
        // findViewById call in addDots finds the dot only after that addView has run.
        return dot.getId();
    }

    /**
     * Thin wrapper over ContextCompat.getDrawable, which resolves the resource on older API levels
     * as well.
     */
    public static Drawable fromResToDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    private List<View> addDots(LinearLayout linearLayout, Drawable drawable, int num) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            views.add(findViewById(addDot(linearLayout, drawable)));
        }
        return views;
    }

    /**
     * Loading state: only the spinner shows. Each state method sets all four views, so calling one
     * fully replaces the previous state.
     */
    public void loading() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingError.setVisibility(View.GONE);
        loadingNodata.setVisibility(View.GONE);
    }

    public void loadingSuccess() {
        content.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.GONE);
        loadingNodata.setVisibility(View.GONE);
    }

    /**
     * No-data state: only the no-data panel shows, and tapping it retries the load.
     */
    public void loadingNodata() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.GONE);
        loadingNodata.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: only the error panel shows, and tapping it retries the load.
     */
    public void loadingError() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.VISIBLE);
        loadingNodata.setVisibility(View.GONE);
    }

    /**
     * Every carousel image registers this fragment as its click listener, and the tapped view's
     * tag holds its ImageInfo. The body takes no action.
     */
    @Override
    public void onClick(View v) {
    }
}
