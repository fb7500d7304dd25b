/*
 * Hosts the app's four tab fragments under a shared header and footer, and on start fetches a
 * start picture and checks the server for an app update. initView builds the views, installs the
 * footer listener, builds the fragments and then sets the footer to position 0. The titles array
 * and the fragments list share positions 0 to 3, so one footer position picks both the header text
 * and the fragment. The update check reads the flags local_versionname, isUpdateAlert and
 * isLastUpdate from SPUtils and writes them back, so later launches can skip repeated dialogs and
 * toasts.
 */
package com.r93535.im.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.bean.User;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.fragment.ContactFragment;
import com.r93535.im.ui.fragment.MeetFragment;
import com.r93535.im.ui.fragment.ProtalFragment;
import com.r93535.im.ui.fragment.SettingFragment;
import com.r93535.im.ui.widget.FooterWidget;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.FileUtils;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private FrameLayout flFragment;
    private HeaderWidget header;
    private FooterWidget footer;

    /**
     * Built once by initFragments in the same order as titles, so index i of both lists is the
     * same tab. changeFragment reuses these instances instead of creating new ones.
     */
    private List<Fragment> fragments;
    /**
     * The fragment now on screen. It is null until the first changeFragment, which is why the hide
     * step checks for null.
     */
    private Fragment currentFragment;
    /*Fragment中间管理器*/
    private FragmentManager sfManager;

    /**
     * Header titles for footer positions 0 to 3 (contacts, portal, me, meeting). Position 2
     * replaces its title with the user's root department name.
     */
    private String[] titles = new String[]{
            "联系人",
            "门户",
            "我的",
            "会议"
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        UIUtils.setFullScreenBackground(this);
        setKeyBackExit(true);
        sfManager = getSupportFragmentManager();
        // After a recreation, the support FragmentManager restores the old fragments itself. The
        // flag written by onSaveInstanceState marks this case, and removeFragment drops the
        // restored copies so the new instances from initFragments are not stacked on top of them.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isMainActivityDestroy", false))
            removeFragment();
        UIUtils.setFootBarColor(this, R.color.color_white);
        header = (HeaderWidget) findViewById(R.id.header);
        footer = (FooterWidget) findViewById(R.id.main_footer);
        flFragment = (FrameLayout) findViewById(R.id.main_fragment);

        footer.setOnItemClickListener(new FooterWidget.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup v, int position) {
                // The title is set before the switch below, so for position 2 it shows briefly and
                // is then replaced.
                header.setTitle(titles[position]);
                changeFragment(position);
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        // The user comes from the stored userInfo bean. A position outside 0 to 3
                        // would already have thrown at titles[position] above.
                        User user = SPUtils.getUserBean("userInfo");

                        header.setTitle(user.getRootDeptName());

                        break;
                    default:
                        break;
                }
            }
        });

        // Must run before the footer position is set, because changeFragment, reached from the
        // footer listener, indexes this list.
        initFragments();
        flFragment.removeAllViews();
        footer.setCurrentPosition(0);
    }

    @Override
    protected void initData() {
        // Saves the start picture as 2020.04.01.png, then requests version info. Both report
        // through their own callbacks and neither depends on the other's result.
        downPng("2020.04.01");
        getVersionInfo();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new ContactFragment());
        fragments.add(new ProtalFragment());
        fragments.add(new SettingFragment());
        fragments.add(new MeetFragment());
    }

    /**
     * Switches tabs in one transaction by hiding the current fragment and adding or showing the
     * new one, so each fragment keeps its state instead of being recreated. Choosing the tab
     * already shown does nothing. The first time a position is used, its fragment is added to
     * main_fragment, tagged with its simple class name; after that it is only shown.
     */
    private void changeFragment(int position) {
        Fragment nFragment = fragments.get(position);
        if (currentFragment != nFragment) {
            // 开启事务处理
            FragmentTransaction transaction = sfManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (currentFragment != null) transaction.hide(currentFragment);
            if (!nFragment.isAdded()) {
                transaction.add(R.id.main_fragment, nFragment, nFragment.getClass().getSimpleName());
            } else transaction.show(nFragment);
            // The commit is carried out later by the manager, but currentFragment is updated at
            // once, so a quick second click is compared against the new tab.
            transaction.commit();
            currentFragment = nFragment;
        }
    }

    /*Fragment恢复*/
    private void removeFragment() {
        // Removes each fragment the manager holds, one transaction per fragment. The loop bound
        // treats a null list as empty.
        List<Fragment> fragments = sfManager.getFragments();
        for (int i = 0; i < (fragments == null ? 0 : fragments.size()); i++) {
            Fragment fragment = fragments.get(i);
            sfManager.beginTransaction().remove(fragment).commit();
        }
    }

    //保存是否为自己能杀死自己
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initView to tell a recreation from a fresh launch. Any state saved by this
        // activity carries true.
        outState.putBoolean("isMainActivityDestroy", true);
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }


    /**
     * 获取启动画面
     *
     */

    private void getStartPngVersionInfo() {
        System.out.println("拿到的版本哈" + SPUtils.getString("startPicVer", ""));

        // An empty stored version becomes "0", so the server is asked as if no start picture had
        // ever been fetched.
        String startPicVer = SPUtils.getString("startPicVer", "");

        if (startPicVer.equals("") || SPUtils.getString("startPicVer", "") == null) {
            startPicVer = "0";
        } else {
            startPicVer = SPUtils.getString("startPicVer", "");
        }

        // The version is appended to the URL path, and the JWT stored in SPUtils is passed
        // together with the name Cookie.
        Request request = new Request(this, "http://10.60.1.90:8082/qmh/GetStartPicVersionInfo/A/" + startPicVer, "Cookie", SPUtils.getString("JWT", ""));

        OKAsyncClient.post(request, new OKHttpCallBack2<String>() {
            @Override
            public void onSuccess(Request request, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The new version is saved and the picture downloaded only when the server
                    // answers isLoad true. A later call then sends that version.
                    if (jsonObject.getBoolean("isLoad")) {
                        SPUtils.save("startPicVer", jsonObject.getString("version"));
                        //下载启动图
                        downPng(jsonObject.getString("version"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the stored picture version stays as
                    // it was.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Request request, Exception e) {
                System.out.println("异常信息" + e);
            }
        });
    }


    /**
     * Downloads the start picture into qmhim/download/icon on external storage and names the file
     * after the version: version 2020.04.01 gives 2020.04.01.png.
     */
    private void downPng(String version) {
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qmhim" + File.separator + "download" + File.separator + "icon";
        final String fileUrl = "https://apps.im-portal.example/services/MH00302/qmh/DownloadFile?fileId=20170101.png&type=StartPic&offset=0";

        FileUtils.downloadFile(fileUrl, version + ".png", path, new FileUtils.FileDownloadListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onComplete(String s) {
                // Keeps the path reported by the download under startFilePath.
                SPUtils.save("startFilePath", s);
            }

            @Override
            public void onFailure(String e) {
                System.out.println("下载启动图" + e);
            }

            @Override
            public void onProgress(int uploadProgress) {

            }
        });
    }


    /**
     * 获取版本信息
     *
     */
    private void getVersionInfo() {
        // The current app version goes both into the URL path and into the params map, with
        // platform A. The response is handled in three cases, each compared with
        // UIUtils.isNeedsUpgrade(older, newer): no stored local_versionname, a stored version
        // ahead of the app, and a stored version not ahead of the app.
        try {

            Request request = new Request(this, "https://apps.im-portal.example/services/MH00302/qmh/GetVersionInfo/A/" + UIUtils.getVersion(), "Cookie", SPUtils.getString("JWT", ""));

            Map<String, Object> paramsMap = ParamsMap.getInstance("GetVersionInfo").getParamsMap();
            paramsMap.put("platform", "A");
            paramsMap.put("version", UIUtils.getVersion());
            request.addParamsMap(paramsMap);

            // Both flags are read once, before the request, so a choice made in a dialog does not
            // change how this response is handled. isUpdateAlert becomes 1 when an optional update
            // is cancelled. isLastUpdate becomes 2 once the up-to-date toast has been shown.
            final String isUpdateAlert = SPUtils.getString("isUpdateAlert","");
            final String isLastUpdate = SPUtils.getString("isLastUpdate","");

            OKHttpCallBack2<String> getVersionInfo = new OKHttpCallBack2<String>() {

                @Override
                public void onSuccess(Request request, String result) {
                    try {
                        if (result != null && !"".equals(result)) {

                            System.out.println("吐回来的版本信息" + result);
                            // This exact server text is treated as "no update" and is checked
                            // before JSON parsing, which would otherwise throw and show the
                            // failure toast instead.
                            if (result.equals("您当前的版本异常。")){
                                ToastUtil.showSafeToast("已是最新版本");
                            } else {
                                String local_versionname = SPUtils.getString("local_versionname", "");
                                // getString throws when versionName is missing, and control goes
                                // to the catch below with the failure toast.
                                String versionName = new JSONObject(result).getString("versionName");

                                if (local_versionname == null || "".equals(local_versionname)) {
                                    //没有获取过

                                    //拿当前版本号与最新版本号进行对比，判断是否需要升级
                                    if (UIUtils.isNeedsUpgrade(UIUtils.getVersion(), versionName)) {
                                        //获取后台版本信息
                                        //有新的版本
                                        JSONObject jsonObject = new JSONObject(result);
                                        // optBoolean gives false when isForceUpdate is absent, so
                                        // a missing flag means an optional update. size must be a
                                        // decimal string, or parseLong throws into the catch.
                                        boolean isForceUpdate = jsonObject.optBoolean("isForceUpdate");
                                        String newVersionName = jsonObject.getString("versionName");
                                        String size = jsonObject.getString("size");
                                        long fileSize = Long.parseLong(size);
                                        String versionDesc = jsonObject.getString("versionDesc");

                                        // Once isUpdateAlert is 1, no dialog is shown at all,
                                        // forced or optional.
                                        if (!"1".equals(isUpdateAlert)){
                                            isForceUpdate(isForceUpdate, newVersionName, fileSize, versionDesc);
                                        }
                                    } else {
                                        //没有新版
                                        SPUtils.save("local_versionname", versionName);
                                        // The up-to-date toast shows at most once: after it,
                                        // isLastUpdate is 2 and later up-to-date results stay
                                        // silent.
                                        if (!"2".equals(isLastUpdate)){
                                            SPUtils.save("isLastUpdate","2");
                                            ToastUtil.showSafeToast("已是最新版本");
                                        }
                                    }
                                } else {
                                    //获取过了 至少是一版之前的版本讯息
                                    if (UIUtils.isNeedsUpgrade(UIUtils.getVersion(), local_versionname)){
                                        //原来获取的版本大于当前版本
                                        if (UIUtils.isNeedsUpgrade(local_versionname, versionName)) {
                                            //新版本大于原来获取的版本
                                            JSONObject jsonObject = new JSONObject(result);
                                            // Example: app 1.0, stored 1.2, server 1.3. When
                                            // isNeedsUpgrade(1.0, 1.2) and isNeedsUpgrade(1.2,
                                            // 1.3) both hold, the dialog is offered for 1.3.
                                            boolean isForceUpdate = jsonObject.optBoolean("isForceUpdate");
                                            String newVersionName = jsonObject.getString("versionName");
                                            String size = jsonObject.getString("size");
                                            long fileSize = Long.parseLong(size);
                                            String versionDesc = jsonObject.getString("versionDesc");

                                            if (!"1".equals(isUpdateAlert)){
                                                isForceUpdate(isForceUpdate, newVersionName, fileSize, versionDesc);
                                            }
                                        } else {
                                            //没有新版 不要再问用户需不需要下载了
                                            SPUtils.save("local_versionname", versionName);
                                            if (!"2".equals(isLastUpdate)){
                                                SPUtils.save("isLastUpdate","2");
                                                ToastUtil.showSafeToast("已是最新版本");
                                            }
                                        }
                                    } else {
                                        //当前版本大于等于原来获取的版本
                                        //拿当前版本号与获取的版本好进行对比，判断是否需要升级
                                        if (UIUtils.isNeedsUpgrade(UIUtils.getVersion(), versionName)) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            boolean isForceUpdate = jsonObject.optBoolean("isForceUpdate");
                                            String newVersionName = jsonObject.getString("versionName");
                                            String size = jsonObject.getString("size");
                                            long fileSize = Long.parseLong(size);
                                            String versionDesc = jsonObject.getString("versionDesc");

                                            if (!"1".equals(isUpdateAlert)){
                                                isForceUpdate(isForceUpdate, newVersionName, fileSize, versionDesc);
                                            }
                                        } else {
                                            //没有新版
                                            SPUtils.save("local_versionname", versionName);
                                            if (!"2".equals(isLastUpdate)){
                                                SPUtils.save("isLastUpdate","2");
                                                ToastUtil.showSafeToast("已是最新版本");
                                            }
                                        }
                                    }

                                }
                            }

                        } else {
                            //没有版本信息，直接过去
                            System.out.println("得到的版本号66666：" + result);
                            // A null or empty response is treated as up to date, with the same
                            // once-only toast.
                            if (!"2".equals(isLastUpdate)){
                                SPUtils.save("isLastUpdate","2");
                                ToastUtil.showSafeToast("已是最新版本");
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or number error in the success path ends here with the
                        // fetch-failure string.
                        ToastUtil.showSafeToast(getString(R.string.getVersionInfoFail));
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // A transport failure shows its own message and leaves every stored flag
                    // unchanged.
                    ToastUtil.showSafeToast("请求版本信息失败");
                }
            };

            OKAsyncClient.post(request, getVersionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the upgrade dialog through UIUtils.runInMainThread so the network callback can call
     * it. A forced update has only a confirm button that starts UIUtils.downloadMHApk. An optional
     * update also has a cancel button that saves isUpdateAlert as 1, which makes getVersionInfo
     * skip the dialog on later checks.
     */
    private void isForceUpdate(final boolean isForceUpdate, final String versionName, final long fileSize, final String verDesc) {
//分强制在线升级和用户选择升级
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (isForceUpdate) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("在线升级");
                    builder.setMessage(verDesc);
                    //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //下载qmhApk

                            try {
                                UIUtils.downloadMHApk(versionName, fileSize, MainActivity.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Because the dialog is not cancelable, back presses and outside taps do not
                    // close it; only the confirm button does.
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("在线升级");
                    builder.setMessage(verDesc);
                    //设置取消按钮，取消后不再提示升级
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SPUtils.save("isUpdateAlert","1");
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //下载qmhApk

                            try {
                                UIUtils.downloadMHApk(versionName, fileSize, MainActivity.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Not cancelable either, so the user must choose cancel or confirm, and only
                    // cancel records isUpdateAlert.
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });
    }



}
