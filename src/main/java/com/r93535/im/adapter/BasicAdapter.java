/*
 * Base list adapter that adds one load-more footer after the data rows and can fetch further
 * pages. getCount reserves the extra last position, and getItemViewType marks it TYPE_MORE.
 * loadMore runs the subclass's onLoadMore on a long-running pool thread. Back on the main thread
 * it sets the footer's state from the result and appends any new rows. The footer holder is
 * created lazily and only once, so the texts given to setShowText must be set before it is first
 * built.
 */
package com.r93535.im.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.r93535.im.base.BaseHolder;
import com.r93535.im.base.MoreHolder;
import com.r93535.im.util.ThreadManager;
import com.r93535.im.util.UIUtils;

import java.util.List;

/**
 * 对List适配器进行封装
 *
 * @param <T>
 */
public abstract class BasicAdapter<T> extends BaseAdapter implements BaseSwipListAdapter {
    /**
     * These values are the row types returned by getItemViewType; subclasses pick between
     * TYPE_ITEM and TYPE_2 through getInnerType.
     */
    protected static final int TYPE_MORE = 0;  //加载更多的类型
    protected static final int TYPE_ITEM = 1;  //正常条目的类型
    protected static final int TYPE_2 = 2;
    protected List<T> mData;
    protected Context mContext;
    private MoreHolder moreHolder;
    /**
     * Written on the main thread and the pool thread's caller, so it is volatile; it keeps a
     * second loadMore from starting while one is in flight.
     */
    private volatile boolean isLoading = false;
    private String loadingTxt;
    private String loadingErrorTxt;
    private String loadingEmptyTxt;

    public BasicAdapter(Context context, List<T> datas) {
        mContext = context;
        mData = datas;
    }

    @Override
    public int getCount() {
        //要显示多少条数据项
        return mData != null ? mData.size() + 1 : 1;
    }

    @Override
    public T getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 获得ViewType数量
     */
    @Override
    public int getViewTypeCount() {
        // 有可能是正常条目1,还有加载更多0,所以加多1
        return super.getViewTypeCount() + 1;
    }

    /**
     * 获得ViewType
     */
    @Override
    public int getItemViewType(int position) {
        // The last position, which is index mData.size(), is always the footer.
        if (position == getCount() - 1) {
            return TYPE_MORE;
        } else {
            //让子类返回正常的条目的类型值.区别开目录类型,和文件类型。
            return getInnerType();
        }
    }

    /**
     * Subclasses override this to switch their item rows to another type such as TYPE_2.
     */
    protected int getInnerType() {
        return TYPE_ITEM;
    }

    public abstract BaseHolder getHolder(T data);

    public void loadMore() {
        // isLoading is reset only in the main-thread callback, so clicks or scrolls during a load
        // are ignored.
        if (!isLoading) {
            isLoading = true;
            ThreadManager.getInstance().createLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    // onLoadMore runs off the main thread, so subclasses may block here but must
                    // not touch views.
                    final List<T> datas = onLoadMore();
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {

                            // null means the load failed, an empty list means nothing is left, and
                            // a non-empty list means more may follow.
                            if (datas == null) {
                                // moreHolder is set only by getMoreHolder, so the footer must have
                                // been built before a load finishes.
                                moreHolder.setData(MoreHolder.ERROR);
                            } else if (datas.size() == 0) {
                                moreHolder.setData(MoreHolder.HAS_NO_MORE);
                            } else {
                                moreHolder.setData(MoreHolder.HAS_MORE);
                            }

                            if (datas != null && datas.size() > 0) {
                                // New rows are appended to the caller's own list, which then grows
                                // in place.
                                mData.addAll(datas);
                                notifyDataSetChanged();
                            }
                            isLoading = false;
                        }
                    });
                }
            });
        }
    }

    public abstract List<T> onLoadMore();

    protected BaseHolder getMoreHolder() {
        if (moreHolder == null) {
            // Built once with the subclass's hasMore() state; later changes to hasMore or
            // setShowText do not reach an existing footer.
            moreHolder = new MoreHolder((BasicAdapter) this, hasMore());
            moreHolder.setShowText(loadingTxt, loadingErrorTxt, loadingEmptyTxt);
            return moreHolder;
        }
        return moreHolder;
    }

    /**
     * 默认有更多类型
     */
    public int hasMore() {
        // Default footer state; subclasses override it to start the footer in a different state.
        return MoreHolder.HAS_MORE;
    }

    public void setShowText(String loadingTxt, String loadingErrorTxt, String loadingEmptyTxt) {
        this.loadingTxt = loadingTxt;
        this.loadingErrorTxt = loadingErrorTxt;
        this.loadingEmptyTxt = loadingEmptyTxt;
    }
}
