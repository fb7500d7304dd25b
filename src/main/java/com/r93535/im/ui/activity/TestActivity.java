/*
 * Hosts four fragments in one container and switches among them from a footer bar. Switching hides
 * the previous fragment and shows or adds the chosen one instead of replacing it, so each keeps
 * its view state. initView gets the fragment manager and the views; initData registers the footer
 * listener, builds the fragment list and selects position 0. When the activity is recreated from
 * saved state, fragments the manager restored are removed first, so they do not stack under the
 * new instances that initFragments creates.
 */
package com.r93535.im.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.fragment.CartFragment;
import com.r93535.im.ui.fragment.IndexFragment;
import com.r93535.im.ui.fragment.InstrumentLibsFragment;
import com.r93535.im.ui.fragment.MyFragment;
import com.r93535.im.ui.widget.FooterWidget;
import com.r93535.im.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    private FooterWidget fwFooter;
    private FrameLayout flFragment;
    /**
     * The index in this list matches the footer position: 0 IndexFragment, 1
     * InstrumentLibsFragment, 2 CartFragment, 3 MyFragment.
     */
    private List<Fragment> fragments;//保存4个Fragment

    //管理fragment的工具
    private FragmentManager sfManager;
    //正在使用的fragment
    private Fragment currentFragment;
    /**
     * Each fragment is removed in its own transaction, and a null list from getFragments is
     * treated as empty.
     */
    private void removeFragment() {
        List<Fragment> fragments = sfManager.getFragments();
        int len = fragments == null ? 0 : fragments.size();
        for(int i = 0; i < len; i++) {
            Fragment fragment = fragments.get(i);
            sfManager.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        //不设置状态栏颜色了
        notSetStatusBarColor();

        sfManager = getSupportFragmentManager();
        //进行是否删除fragment的判断
        if (savedInstanceState != null && savedInstanceState.getBoolean("isMainActivityDestroy", false)) {
            removeFragment();
        }

        UIUtils.setFootBarColor(this, R.color.color_white);
        fwFooter = (FooterWidget) findViewById(R.id.fw_footer);//底部widget控件
        flFragment = (FrameLayout) findViewById(R.id.fl_fragment);//主体的fragment
    }

    @Override
    protected void initData() {
        //footer样式设置完成，点击的监听事件
        fwFooter.setOnItemClickListener(new FooterWidget.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup footer, int position) {
                //每一个item点击的监听事件都传递到position
                changeFragment(position);
                // Every case is empty, so each footer position acts only through the
                // changeFragment call above.
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                }
            }
        });

        // The list must be built before any changeFragment call, because that method indexes it
        // directly.
        initFragments();//得到所有fragments
        flFragment.removeAllViews();//清空
        fwFooter.setCurrentPosition(0);//切换到0位置
    }

    /*
    * 初始化四个fragment，并且添加到fragments集合中
    * */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new IndexFragment());
        fragments.add(new InstrumentLibsFragment());
        fragments.add(new CartFragment());
        fragments.add(new MyFragment());
    }

    /*切换fragment，与当前不同时才切换*/
    private void changeFragment(int position) {
        // Position must be 0 to 3; any other value makes get throw IndexOutOfBoundsException.
        Fragment fragment = fragments.get(position);
        // Each position has exactly one instance, so this reference comparison turns a tap on the
        // item already shown into a no-op.
        if (currentFragment != fragment) {
            FragmentTransaction transAction = sfManager.beginTransaction();
            transAction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//动画效果
            //操作切换都是隐藏和显示
            if (currentFragment != null) {
                transAction.hide(currentFragment);
            }
            if (!fragment.isAdded()) {
                // The first visit adds the fragment tagged with its simple class name, for example
                // "CartFragment"; later visits only show it again.
                transAction.add(R.id.fl_fragment, fragment, fragment.getClass().getSimpleName());
            } else {
                transAction.show(fragment);
            }
            transAction.commit();
            //保存当前的fragment
            currentFragment = fragment;
        }
    }

    //保存是否为自己能杀死自己
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved state always carries this flag, so any restore after a save triggers
        // removeFragment in initView.
        outState.putBoolean("isMainActivityDestroy", true);
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }


}
