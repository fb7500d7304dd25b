/*
 * Shows a tabbed pager of seven child fragments behind a simulated loading step. initView binds
 * the views from the layout, and initData, which reads those fields, then wires the pager to an
 * adapter over fragmentMap, links the indicator to it and starts loadData. loadData shows the
 * spinner, waits briefly on a background pool and then switches back to the UI thread to reveal
 * the content. The four loading methods share the same four views, and each leaves exactly one of
 * them visible.
 */
package com.r93535.im.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.r93535.im.R;
import com.r93535.im.base.BaseFragment;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.ui.widget.viewpager.MyFragmentPagerAdapter;
import com.r93535.im.ui.widget.viewpager.MyViewPager;
import com.r93535.im.ui.widget.viewpager.SimpleViewpagerIndicator;
import com.r93535.im.util.ThreadManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class InstrumentLibsFragment extends BaseFragment {

    private HeaderWidget header;
    private LinearLayout content;
    private AVLoadingIndicatorView loadingView;
    private LinearLayout loadingError;
    private LinearLayout loadingNodata;
    private SimpleViewpagerIndicator indicator;
    private MyViewPager viewpager;

    /**
     * Keys 0 to 6 double as pager positions, and the adapter reads both its size and its entries
     * from here, so an added page needs the next consecutive key.
     */
    Map<Integer, Fragment> fragmentMap = new HashMap<>();

    /**
     * Filled once per instance, so the adapter hands back these same fragment objects for a
     * position rather than building new ones.
     */
    public InstrumentLibsFragment() {
        fragmentMap.put(0, new TestFragment());
        fragmentMap.put(1, new TestFragment2());
        fragmentMap.put(2, new TestFragment3());
        fragmentMap.put(3, new TestFragment4());
        fragmentMap.put(4, new TestFragment5());
        fragmentMap.put(5, new TestFragment6());
        fragmentMap.put(6, new TestFragment7());
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_instrument_libs);
        header = (HeaderWidget) findViewById(R.id.header);
        content = (LinearLayout) findViewById(R.id.content);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loadingView);
        loadingError = (LinearLayout) findViewById(R.id.loadingError);
        loadingNodata = (LinearLayout) findViewById(R.id.loadingNodata);
        indicator = (SimpleViewpagerIndicator) findViewById(R.id.indicator);
        viewpager = (MyViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        header.setTitle("设备租赁");
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        viewpager.setAdapter(new VpAdapter(getChildFragmentManager()));
        viewpager.setOffscreenPageLimit(0);
        indicator.setViewPager(viewpager);

        loadData();

        // Tapping either the error panel or the no-data panel reruns the whole load cycle,
        // starting again from the spinner.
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

        indicator.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called on the UI thread, it shows the spinner at once, then a pool thread sleeps 100 ms and
     * posts loadingSuccess back through runOnUiThread, because view visibility has to change on
     * the UI thread. If the sleep is interrupted, the catch only prints the trace, so the spinner
     * stays up until loadData runs again.
     */
    private void loadData() {

        loading();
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
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Hides the content and both the error and empty panels, leaving only the spinner visible.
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

    public void loadingNodata() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.GONE);
        loadingNodata.setVisibility(View.VISIBLE);
    }

    public void loadingError() {
        content.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingError.setVisibility(View.VISIBLE);
        loadingNodata.setVisibility(View.GONE);
    }

    class VpAdapter extends MyFragmentPagerAdapter {

        VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With the seven entries put in the constructor this returns 7, giving positions 0 to
            // 6.
            return fragmentMap.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is a fixed prefix followed by the position, so position 2 shows the prefix
            // plus "2".
            return "全站仪" + position;
        }

        @Override
        public Fragment getItem(int i) {
            // A position with no matching key yields null from the map.
            return fragmentMap.get(i);
        }
    }
}
