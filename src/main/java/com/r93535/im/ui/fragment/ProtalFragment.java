/*
 * Shows the portal screen. It fetches the app list from the server with the stored JWT sent as the
 * Cookie header, then fetches each app icon in turn into external storage, filling a ListView
 * adapter as the icons resolve. Tapping an icon goes to doSkip, which chooses by item type: open a
 * web page from a link fetched from the server, show a VPN notice first, open a local activity, or
 * pass the item to downloadApkFunc. downloadApkFunc checks which apps are installed, offers an APK
 * download when one is missing, and otherwise launches the installed app through startAppByAction.
 * The adapter, the menu list, oatype/oaurl and lastClickTime are fields shared across these steps,
 * and getNewImgSrc calls UIUtils.runInMainThread to change the adapter from its worker threads.
 */
package com.r93535.im.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.r93535.im.R;
import com.r93535.im.adapter.ProtalListviewAdapter;
import com.r93535.im.bean.AppLinkBean;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.bean.ProtalBean;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.listener.ProtalListener;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.ProjectPartActivity;
import com.r93535.im.ui.activity.WebViewActivity;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.CreateXml;
import com.r93535.im.util.DialogUtils;
import com.r93535.im.util.FastCilckUtil;
import com.r93535.im.util.FileUtils;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 门户  和网页
 */
public class ProtalFragment extends Fragment {
    /**
     * Created lazily by whichever step first has icons ready (getNewImgSrc or the final success
     * callback); later steps only call notifyDataSetChanged, so the list and the click listener
     * are set just once.
     */
    private ProtalListviewAdapter protalListviewAdapter;
    /**
     * Menu list from the last successful GetAppList reply. getNewImgSrc writes icon paths into its
     * items in place, which is what the adapter shows.
     */
    private List<ProtalBean.SysMenu> sysMenuList;
    private ListView listView;
    /**
     * Launch mode parsed from an item's download URL in downloadApkFunc and the launch target it
     * selects. "1" means launch by intent action; "2" builds a custom-scheme URI. Any other value
     * leaves oaurl empty.
     */
    private String oatype = "1", oaurl = "";
    /**
     * These strings are used as intent actions and also as dispatch keys in startAppByAction.
     * HIDE_ICON_ACTION and JSAPI_ACTION are never set on an intent; they only select an explicit
     * component there.
     */
    private String OA_ACTION = "oa.app",HIDE_ICON_ACTION = "hideicon.yy";
    private String TRAFFIC_LAUNCH_ACTION = "com.ivms.traffic.tainan.launch";
    private String HK_CAMERA_ACTION = "tky.hkcamera";
    private String JSAPI_ACTION = "android.intent.action.jsapi";
    private String ZHANGJH_ACTION = "com.sjgtw.action.ZHANGJH";
    private String WZGL_ACTION = "android.wzgl";
    /**
     * SDJK_ACTION, QUIXINGQU_ACTION and HSB_ACTION also serve only as keys; for each of them
     * startAppByAction opens the passed URL with ACTION_VIEW.
     */
    private String SDJK_ACTION = "sdjk.jc";
    private String QUIXINGQU_ACTION = "quixingqu";
    private String HSB_ACTION = "hsb.app";

    /**
     * Inflates the list and starts the icon-list request, then shows a non-cancelable progress
     * indicator that every callback path of that request dismisses.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protal, container, false);
        listView = (ListView) view.findViewById(R.id.iconListView);
        // The request is posted asynchronously, so the progress shown on the next line is what the
        // callbacks later dismiss.
        getAllIconList(getActivity());
        SuccinctProgress.showSuccinctProgress(getActivity(), "正在加载中···", 2, false, true);

        return view;
    }

    //获取门户的图标列表
    private void getAllIconList(final Context context) {
        // Any exception while building or posting the request only dismisses the progress; no
        // toast is shown.
        try {
            // Same service endpoint as getQyyUrl; the two calls differ only in the parameter map
            // built from ParamsMap.
            Request request = new Request(getActivity(), "https://apps.portal.example/services/MH00301/qmh", "Cookie", SPUtils.getString("JWT", ""));
            Map<String, Object> paramsMap = ParamsMap.getInstance("GetAppList").getParamsMap();
            paramsMap.put("platform", "A");
            paramsMap.put("langId", "cn");
            request.addParamsMap(paramsMap);


            // Both callbacks handle dismissing the progress and reporting errors; only the success
            // path with isSucceed() true goes on to load icons.
            OKAsyncClient.post(request, new OKHttpCallBack2<ProtalBean>() {
                @Override
                public void onSuccess(Request request, final ProtalBean result) {
                    System.out.println("成功了吗" + result.isSucceed());
                    if (result.isSucceed()) {
                        SuccinctProgress.dismiss();
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // 获取所有的菜单项
                                sysMenuList = result.getSysmenu();

                                // Starts the icon walk at the first item of the first menu. The
                                // listener fires once, after the last item of the last menu is
                                // handled, and then builds or refreshes the adapter.
                                getNewImgSrc(context, sysMenuList, 0, 0, new OnDownloadImgListener() {
                                    @Override
                                    public void onSuccess() {
                                        // The final callback can arrive on the download worker
                                        // thread, so adapter work is posted to the main thread.
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SuccinctProgress.dismiss();
                                                // An earlier getNewImgSrc step may already have
                                                // created the adapter over the same list, in which
                                                // case only a refresh is needed.
                                                if (protalListviewAdapter == null) {
                                                    protalListviewAdapter = new ProtalListviewAdapter(getActivity(), LayoutInflater.from(context), sysMenuList);
                                                    listView.setAdapter(protalListviewAdapter);
                                                    protalListviewAdapter.setProtalListener(new ProtalListener() {
                                                        @Override
                                                        public void onImageClick(ProtalBean.SysItem item) {
                                                            doSkip(context, item);
                                                        }
                                                    });
                                                } else {
                                                    protalListviewAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });


                                    }

                                });


                            }


                        });

                    } else {
                        // On a server-side failure, error code "112" sends the user to
                        // LoginActivity with flag "multiDevices"; any other code shows the server
                        // message.
                        SuccinctProgress.dismiss();
                        if ("112".equals(result.getErrCode())) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("flag", "multiDevices");
                            startActivity(intent);
                        } else {
                            ToastUtil.showSafeToast(result.getMessage());
                        }
                    }
                }

                // A transport failure with no exception message falls back to a fixed
                // network-error toast.
                @Override
                public void onFailure(Request request, Exception e) {
                    SuccinctProgress.dismiss();
                    if (e.getMessage() == null) {
                        ToastUtil.showSafeToast("网络错误");
                    } else {
                        ToastUtil.showSafeToast(e.getMessage());
                    }
                }
            });


        } catch (Exception e) {
            SuccinctProgress.dismiss();
        }

    }

    /**
     * Callback used by getNewImgSrc to signal that every menu item has been visited.
     */
    private interface OnDownloadImgListener {
        void onSuccess();
    }

    /**
     * Walks the menus one item at a time, using (index, itemIndex) as a cursor. Each step calls
     * itself with the next cursor only after the current icon is resolved. For example, with menus
     * of 2 and 1 items the steps are (0,0), (0,1), then (1,0), which is last and fires
     * onDownloadImgListener. The walk expects a non-empty menu list and at least one item per
     * menu, because it calls get(index) and get(itemIndex) before the try block.
     */
    private void getNewImgSrc(final Context context, final List<ProtalBean.SysMenu> allDataList, final int index, final int itemIndex, final OnDownloadImgListener onDownloadImgListener) {

        //循环去取图标

        final List<ProtalBean.SysItem> itemList = allDataList.get(index).getItems();
        // Items are shared with the adapter, so setIconPath below changes what the list displays
        // on its next refresh.
        final ProtalBean.SysItem item = itemList.get(itemIndex);
        // All icons are cached under external storage in qmhim/download/icon.
        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qmhim" + File.separator + "download" + File.separator + "icon";
        // Items whose flag is false use a separate "_f" icon; e.g. appIcon "abc" with flag false
        // maps to abc_f.png, and with flag true to abc.png.
        final String iconPath = filePath + File.separator + item.getAppIcon() + (item.getFlag() ? "" : "_f") + ".png";
        File file = new File(iconPath);
        try {
            // A download is needed only when the cached file does not exist and its size is under
            // 1024 bytes; otherwise the cached path is used.
            long len = UIUtils.getFileSize(file);


            if (!file.exists() && len < 1024) {
                //如果图标不存在,就去下载新的图标

                final String fileId = item.getAppIcon() + (item.getFlag() ? "" : "_f");
                // 文件下载: id=人员id, mepId=设备号, fileId=文件id, type=文件所属类型, platform=平台
                final String url = "https://apps.portal.example/services/MH00302/qmh/DownloadFile"
                        + "?id=" + SPUtils.getString("userid", "") + "&mepId=" + UIUtils.getDeviceId() + "&fileId=" + fileId + "&type=ExtAppIcon&platform=A";

                // Downloads run on a new thread. onComplete calls the next step directly, so the
                // rest of the walk keeps running on that worker thread until a later icon starts
                // another thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The file name here is fileId + ".png", which matches iconPath above, so
                        // a finished download is found as cached on later visits.
                        FileUtils.downloadFile(url, fileId + ".png", filePath, new FileUtils.FileDownloadListener() {


                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onProgress(int p) {

                            }

                            // Records the path, refreshes the list, and moves the cursor. The
                            // order of checks is the same as in the cached branch: is this the
                            // last menu, then is this the last item within the menu.
                            @Override
                            public void onComplete(String path) {
                                // Dismisses the load progress as soon as the first icon resolves,
                                // so the list fills in while the remaining icons load.
                                SuccinctProgress.dismiss();

                                // path is null when reached from onFailure, leaving this item
                                // without an icon while the walk continues.
                                item.setIconPath(path);

                                // Last menu and last item ends the walk. Last item of any other
                                // menu moves to the next menu at item 0. Otherwise the walk moves
                                // to the next item in the same menu.
                                if (index == allDataList.size() - 1) {
                                    //到达了最后一个一级目录

                                    if (itemIndex == itemList.size() - 1) {
                                        //到达了最后一个二级目录
                                        onDownloadImgListener.onSuccess();


                                    } else {
                                        // Every step except the very last refreshes the adapter,
                                        // creating it on the first step, so icons appear one by
                                        // one.
                                        UIUtils.runInMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (protalListviewAdapter == null) {
                                                    protalListviewAdapter = new ProtalListviewAdapter(context, LayoutInflater.from(context), allDataList);
                                                    listView.setAdapter(protalListviewAdapter);
                                                    protalListviewAdapter.setProtalListener(new ProtalListener() {
                                                        @Override
                                                        public void onImageClick(ProtalBean.SysItem item) {
                                                            doSkip(context, item);
                                                        }
                                                    });
                                                } else {
                                                    protalListviewAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });


                                        // Posted UI work and this recursive call are not ordered
                                        // against each other; the adapter reads the shared list
                                        // whenever the posted runnable runs.
                                        getNewImgSrc(context, allDataList, index, itemIndex + 1, onDownloadImgListener);


                                    }
                                } else {

                                    // Not the last menu yet: refresh the list the same way before
                                    // advancing the cursor.
                                    UIUtils.runInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (protalListviewAdapter == null) {
                                                protalListviewAdapter = new ProtalListviewAdapter(context, LayoutInflater.from(context), allDataList);
                                                listView.setAdapter(protalListviewAdapter);
                                                protalListviewAdapter.setProtalListener(new ProtalListener() {
                                                    @Override
                                                    public void onImageClick(ProtalBean.SysItem item) {
                                                        doSkip(context, item);
                                                    }
                                                });
                                            } else {
                                                protalListviewAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });

                                    if (itemIndex == itemList.size() - 1) {
                                        //到达了最后一个二级目录
                                        getNewImgSrc(context, allDataList, index + 1, 0, onDownloadImgListener);

                                    } else {
                                        getNewImgSrc(context, allDataList, index, itemIndex + 1, onDownloadImgListener);

                                    }

                                }


                            }

                            // A failed icon download is treated as completed with no path, so one
                            // missing icon never stops the walk.
                            @Override
                            public void onFailure(String errMsg) {
                                SuccinctProgress.dismiss();
                                System.out.println("下载图标失败！" + errMsg);
                                //没有图标也接着取其余的图标
                                onComplete(null);


                            }
                        });

                    }

                }).start();

            } else {
                //如果之前已经下载过图标了
                item.setIconPath(iconPath);


                // Cached branch: same cursor logic as onComplete, but it runs on whichever thread
                // called this step.
                if (index == allDataList.size() - 1) {
                    //到达了最后一个一级目录

                    if (itemIndex == itemList.size() - 1) {
                        //到达了最后一个二级目录
                        SuccinctProgress.dismiss();
                        // Ends the walk through the listener, then refreshes the adapter directly.
                        onDownloadImgListener.onSuccess();

                        protalListviewAdapter.notifyDataSetChanged();


                    } else {
                        // Not yet the last item of the last menu: post a refresh, then advance to
                        // the next item.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (protalListviewAdapter == null) {
                                    protalListviewAdapter = new ProtalListviewAdapter(context, LayoutInflater.from(context), allDataList);
                                    listView.setAdapter(protalListviewAdapter);
                                    protalListviewAdapter.setProtalListener(new ProtalListener() {
                                        @Override
                                        public void onImageClick(ProtalBean.SysItem item) {
                                            doSkip(context, item);
                                        }
                                    });
                                } else {
                                    protalListviewAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                        // Recursion depth grows with each cached icon in a row, because each step
                        // calls the next directly.
                        getNewImgSrc(context, allDataList, index, itemIndex + 1, onDownloadImgListener);


                    }
                } else {
                    // Not the last menu: refresh and advance, moving to the next menu's first item
                    // when this menu's items are exhausted.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (protalListviewAdapter == null) {
                                protalListviewAdapter = new ProtalListviewAdapter(context, LayoutInflater.from(context), allDataList);
                                listView.setAdapter(protalListviewAdapter);
                                protalListviewAdapter.setProtalListener(new ProtalListener() {
                                    @Override
                                    public void onImageClick(ProtalBean.SysItem item) {
                                        doSkip(context, item);
                                    }
                                });
                            } else {
                                protalListviewAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    if (itemIndex == itemList.size() - 1) {
                        //到达了最后一个二级目录
                        getNewImgSrc(context, allDataList, index + 1, 0, onDownloadImgListener);

                    } else {
                        getNewImgSrc(context, allDataList, index, itemIndex + 1, onDownloadImgListener);

                    }


                }

            }


        } catch (JSONException e) {
            // Errors inside the step are only logged; the walk stops at this item and
            // onDownloadImgListener is not called.
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Time of the previous isFastClick call in milliseconds; it starts at 0, so the first call
     * always passes.
     */
    private long lastClickTime;

    /**
     * Routes a tapped icon by its type string. It goes ahead only when FastCilckUtil.isFastClick()
     * returns true, and ignores items whose flag is false, which the inline comment links to
     * maintenance.
     */
    void doSkip(Context context, ProtalBean.SysItem item) {
        //进行跳转
        if (!FastCilckUtil.isFastClick()) return;
        if (!item.getFlag()) {
            //当前服务可能存在维护状态
            return;
        }
        // Any type other than "0", "2", "3", "11" and "12" does nothing.
        switch (item.getType()) {
            // Type "0" with an empty appId opens a fixed local page in the web view; any other
            // appId fetches its link from the server and opens that.
            case "0":
                if (item.getAppId().equals("")) {
                    //打开本地页面
                    skipWebview(context, "http://172.25.28.134:8080/app/gcbw.html", item.getAppId(), item.getAppName());
                } else {
                    getQyyUrl(context, item);

                }
                break;
            // Type "2" needs a VPN. A non-cancelable dialog asks for confirmation, and only the
            // confirm button fetches and opens the link.
            case "2":
            {
                // context must be able to host a dialog; the fragment passes its own activity
                // here.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("友情提示");
                builder.setMessage(item.getAppName() + "需通过VPN访问，请确认是否安装VPN并连接成功!");
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton) {
                            }
                        });
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //进入VPN
                                try {


                                    getQyyUrl(context, item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // 创建对话框
                builder.setCancelable(false);
                // Choosing cancel closes the dialog without any further action.
                builder.show();

                break;
            }
            // Type "3" acts only for appId "345", opening ProjectPartActivity with that appId;
            // other appIds do nothing.
            case "3":
                if (item.getAppId().equals("345")) {
                    Intent intent = new Intent(context, ProjectPartActivity.class);
                    intent.putExtra("appId", item.getAppId());
                    context.startActivity(intent);


                }

                break;
            // Type "11" fetches a link first; getQyyUrl then passes that link to downloadApkFunc
            // as downUrl instead of opening a web view.
            case "11":
                getQyyUrl(context, item);

                break;
            // Type "12" goes straight to install or launch handling with an empty downUrl, so
            // launch branches that pass downUrl get "".
            case "12":
                //适用移动端业务的下载
                downloadApkFunc(context, item, "");
                break;
            default:
                break;
        }
    }

    /**
     * Posts GetAppLink for the item's appId and acts on the returned URL: type "11" goes to
     * downloadApkFunc, every other type opens the web view. context is cast to Activity, and that
     * cast, like any other exception while building the request, is swallowed by the empty catch.
     */
    void getQyyUrl(final Context context, final ProtalBean.SysItem item) {
        try {
            Request request = new Request((Activity) context, "https://apps.portal.example/services/MH00301/qmh", "Cookie", SPUtils.getString("JWT", ""));
            // params is sent as an empty string and langId as "cn", matching the list request.
            Map<String, Object> paramsMap = ParamsMap.getInstance("GetAppLink").getParamsMap();
            paramsMap.put("platform", "A");
            paramsMap.put("appId", item.getAppId());
            paramsMap.put("params", "");
            paramsMap.put("langId", "cn");
            request.addParamsMap(paramsMap);

            OKAsyncClient.post(request, new OKHttpCallBack2<AppLinkBean>() {
                @Override
                public void onSuccess(Request request, final AppLinkBean bean) {

                    // Error code "112" shows the message and then opens LoginActivity with flag
                    // "multiDevices", the same handling as in getAllIconList.
                    if (bean.isSucceed()) {

                        if (item.getType().equals("11")) {
                            downloadApkFunc(context, item, bean.getUrl());
                        } else {
                            skipWebview(context, bean.getUrl(), item.getAppId(), item.getAppName());
                        }


                    } else {
                        if ("112".equals(bean.getErrCode())) {
                            ToastUtil.showSafeToast(bean.getMessage());
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("flag", "multiDevices");
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showSafeToast(bean.getMessage());
                        }

                    }

                }

                // Unlike getAllIconList, there is no fallback text here, so a null exception
                // message is passed to the toast as is.
                @Override
                public void onFailure(Request request, Exception e) {
                    ToastUtil.showSafeToast(e.getMessage());

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Opens WebViewActivity with the URL, appId and appName as string extras under those same
     * keys.
     */
    void skipWebview(Context context, String url, String appId, String appName) {
        //进行网页的跳转
        System.out.println("不进这里吗？");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("appId", appId);
        intent.putExtra("appName", appName);
        context.startActivity(intent);
    }

    /**
     * Decides between installing and launching an external app. First it writes a qmhapp.xml with
     * the user's id, account, name and this appId under LPREMPLAT on every mounted path. Then it
     * parses oatype from the download URL and checks which packages are installed, depending on
     * extAppType. When the target is installed (flag true), it picks a launch route by app name
     * and signId.
     */
    void downloadApkFunc(Context context, ProtalBean.SysItem item, String downUrl) {
        // flag becomes true only in branches where the target package signId is found installed;
        // if it stays false, any download prompt or dialog was already shown.
        Boolean flag = false;
        String signId = item.getSignId();
        String appId = item.getAppId();
        Log.i("获取存入的xml路径", "/LPREMPLAT");
        //拿到已经挂载的路径
        List<String> pathList = new CreateXml().getAllMountedPath();
        //对每个设备进行创建
        for (String mountedPath : pathList) {
            // A new CreateXml is built for each path, and the file is written before any install
            // check, so it is rewritten on every tap.
            new CreateXml().createXML(mountedPath + "/LPREMPLAT", "qmhapp.xml", SPUtils.getString("userid", ""), SPUtils.getString("loginAccount", ""), SPUtils.getString("loginName", ""), appId);
        }


        final String name = item.getAppName();
        final String serviceFlag = item.getExtAppType();
        final String downloadUrl = item.getDownloadUrl();
        System.out.println("传进来的serviceflag：" + serviceFlag + "name" + name + "得到的下载url" + downloadUrl + "appid===" + appId);
        // Reset on each call so values from a previous item do not carry over.
        oatype = "1";
        oaurl = "";
        // oatype is the value of the first query parameter. For example "x?type=2&y=z" splits on
        // "=" into "x?type", "2&y", "z"; the second part split on "&" gives "2". A URL with no "?"
        // keeps "1".
        if (downloadUrl.indexOf("?") != -1) {
            oatype = downloadUrl.split("=")[1].split("&")[0];
        }
        System.out.println("得到的oatype===" + oatype + "serviceflag=" + serviceFlag);
        // oaurl "1" tells startAppByAction to launch by action. Type "2" builds a custom-scheme
        // URI carrying the login account, login name, appId and user id.
        if (oatype.equals("1")) {
            //走通用的链接
            oaurl = oatype;
        } else if (oatype.equals("2")) {
            oaurl = "ggzx://oa?loginAccount=" + SPUtils.getString("loginAccount", "") + "&loginName=" + SPUtils.getString("loginName", "") + "&appId=" + appId + "&userId=" + SPUtils.getString("userid", "");
        }
        // extAppType "2": a helper app must be installed first. If it is missing, the user is
        // offered its download. If it is present but the target is missing, a dialog explains how
        // to obtain it.
        if ("2".equals(serviceFlag)) {
            // The download offered below uses this item's downloadUrl.
            if (isAppInstalled(context, "com.sangfor.vpn.client.awork.std")) {
                //已经安装awork  查看是否有OA
                if (!isAppInstalled(context, signId == null ? "" : signId.trim())) {
                    // Posted to the main thread because the dialog needs it.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("请从aWork登录,认证成功后,通过应用商店下载安装公文处理!");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //确认  关闭Dialog
                                }
                            });
                            builder.show();
                        }
                    });
                } else {
                    flag = true;
                }
            } else {
                //没有安装awork 那就进行跳转去下载awork
                System.out.println("没有下awork");
                // pubDownloadApk shows a confirmation before downloading anything.
                pubDownloadApk(context, appId, downloadUrl);
            }

        } else if ("1".equals(serviceFlag)) {

            // extAppType "1" is handled for one fixed signId only; any other signId leaves flag
            // false and nothing happens.
            if ("com.thundersec.encwechat".equals(signId)) {
                if (!isAppInstalled(context, signId == null ? "" : signId.trim())) {
                    pubDownloadApk(context, appId, downloadUrl);
                } else {
                    flag = true;
                }
            }
        } else if ("10".equals(serviceFlag)) {

            // extAppType "10" follows the same pattern as "2" with a different helper package, and
            // its launch later goes through that helper's explicit activity.
            if (isAppInstalled(context, "com.mobilewise.mobileware")) {
                //已经安装上讯信息   查看是否有OA
                if (!isAppInstalled(context, signId == null ? "" : signId.trim())) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("请从上讯信息登录,认证成功后,通过应用商店下载安装公文处理!");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //确认  关闭Dialog
                                }
                            });
                            builder.show();
                        }
                    });
                } else {
                    flag = true;
                }
            } else {
                //没有安装上讯信息 那就进行跳转去下载上讯信息
                pubDownloadApk(context, appId, downloadUrl);
                System.out.println("没有下上讯信息");
            }

        } else {
            // Any other extAppType checks the target package directly: download if missing, launch
            // if present.
            if (!isAppInstalled(context, signId == null ? "" : signId.trim())) {
                pubDownloadApk(context, appId, downloadUrl);
            } else {
                flag = true;
            }
        }

        // Launch routes are chosen by the exact displayed app name and then by signId; a name with
        // an unmatched signId launches nothing.
        if (flag) {
            //启动应用
            if (name.equals("公文处理")) {
                System.out.println("准备启动oa" + oaurl);
                // For extAppType "10" the helper's activity receives oaurl as the oaUrl extra;
                // otherwise OA_ACTION launches by action or by URI, depending on oaurl.
                if (serviceFlag.equals("10")) {
                    //用上讯的方式进行启动程序
                    System.out.println("准备启动上讯信息");
                    startAppByAction(context, "com.mobilewise.mobileware.activity.LoadingActivity", name, oaurl);

                } else {
                    startAppByAction(context, OA_ACTION, name, oaurl);
                }
            } else if (name.equals("物资设备")||name.equals("投资控制")||name.equals("转分包管理")) {

                // These two checks are independent ifs, not else-if, so each signId is tested
                // separately.
                if (signId.equals("com.sjgtw.zhangjh")) {


                    startAppByAction(context, ZHANGJH_ACTION, name, downUrl);
                }
                // This key makes startAppByAction start an explicit activity with downUrl in the
                // "wzsb_url" extra.
                if (signId.equals("com.mengyou.myplatforms")) {


                    startAppByAction(context, HIDE_ICON_ACTION, name, downUrl);
                }
            } else if (name.equals("物资管理")) {


                if (signId.equals("com.example.administrator.wzgl")) {


                    startAppByAction(context, WZGL_ACTION, name, downUrl);
                }
            } else if (name.equals("视频监控")) {
                //启动视频监控
                if (signId.equals("com.shinetechchina.tky.hkcamera_noicon")) {

                    startAppByAction(context, HK_CAMERA_ACTION, name, downUrl);


                } else if (signId.equals("com.ivms.traffic.tainan")) {
                    startAppByAction(context, TRAFFIC_LAUNCH_ACTION, name, downUrl);
                }
            } else if (name.equals("四电接口检查")) {
                if (signId.equals("com.sdjk.jc")) {
                    // The session id from SPUtils is passed in the scheme URI query;
                    // startAppByAction opens it with ACTION_VIEW.
                    String schemeUrl = "sdjkjc://sdjkjcapp?sessionid=" + SPUtils.getString("sessionid", "");


                    startAppByAction(context, SDJK_ACTION, name, schemeUrl);

                }
            } else if (name.equals("工程线调度")) {
                //启动工程线调度
                if (signId.equals("com.guixingqu")) {

                    String schemeUrl = "qxudd://qxqddapp?sessionid=" + SPUtils.getString("sessionid", "");

                    startAppByAction(context, QUIXINGQU_ACTION, name, schemeUrl);
                }
            } else if (name.equals("测试-施工日计划")||name.equals("测试-开工标准化")) {
                // These two names launch without a signId check; startAppByAction starts a fixed
                // explicit component and passes downUrl as "bim_url".
                startAppByAction(context, JSAPI_ACTION, name, downUrl);
            }
            else if (name.equals("环水保")) {
                //环水保
                if (signId.equals("com.qibu.tlhsb")) {

                    String schemeUrl = "tlhsbapp://thssdsb?sessionid=" + SPUtils.getString("sessionid", "") + "&account=" + SPUtils.getString("loginAccount", "");
                    startAppByAction(context, HSB_ACTION, name, schemeUrl);
                }
            } else {
                //通过URL scheme启动APP
                if (signId.equals("com.r93535.sdsb")) {
                    // The fallback for unmatched names opens a scheme URI directly, but only for
                    // one signId.
                    String schemeUrl = "tlgcglpt://thssdsb?sessionId=" + SPUtils.getString("sessionid", "");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)));
                }

            }
        }
    }

    /**
     * Asks for confirmation and downloads only on the positive button; the negative button does
     * nothing.
     */
    void pubDownloadApk(final Context context, String appId, final String downloadUrl) {
        //下载应用
        DialogUtils.alertDialog(context, "下载", "确认下载吗", new DialogUtils.DialogCallBack() {
            @Override
            public void positive() {
                downloadQyyAPK(downloadUrl, context);
            }

            @Override
            public void negative() {
            }
        });

    }

    /**
     * Downloads the APK to external storage under LPREMPLAT and starts installation when it
     * finishes. Every download uses the same file name, OA.apk.
     */
    void downloadQyyAPK(String apkUrl, final Context context) {
        // The progress dialog lives in the listener. onProgress, onComplete and onFailure use
        // pdDialog, so they rely on the runnable posted by onBefore having run first.
        FileUtils.downloadFile(apkUrl, "OA.apk", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LPREMPLAT", new FileUtils.FileDownloadListener() {
            ProgressDialog pdDialog;

            @Override
            public void onBefore() {
                // The dialog is created on the main thread because onBefore may be called from a
                // download thread.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        pdDialog = new ProgressDialog(context);
                        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pdDialog.setTitle("正在下载应用……");
                        pdDialog.setIndeterminate(false);
                        pdDialog.setCanceledOnTouchOutside(false);
                        pdDialog.show();
                    }

                });

            }

            @Override
            public void onProgress(int progress) {
                // progress is an int, so the rounding leaves the value unchanged; it is used as is
                // on the dialog's default 0–100 scale.
                pdDialog.setProgress(Math.round(progress));
            }

            @Override
            public void onComplete(String apkPath) {
                // On success the downloaded file path goes to UIUtils.installApk.
                pdDialog.dismiss();
                UIUtils.installApk(apkPath);
            }

            // Failure closes the dialog and shows a fixed toast; no retry is offered.
            @Override
            public void onFailure(String errMsg) {
                pdDialog.dismiss();
                ToastUtil.showSafeToast("下载升级包失败！");
            }
        });

    }

    /**
     * 检查一个应用程序是否已经安装
     */
    public boolean isAppInstalled(Context context, String signId) {
        // A null or empty package name returns false without any lookup.
        PackageManager pm = context.getPackageManager();
        if (signId != null && !"".equals(signId)) {
            // Falls back to the application context's PackageManager when the given context
            // returns none.
            if (pm == null) {
                //当在service中调用时，使用getpackagemanager()获得的packagemanager为空 需进行转化
                pm = UIUtils.getContext().getPackageManager();
            }
            try {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed; that exception is the false result.
                pm.getApplicationInfo(signId, PackageManager.GET_INSTRUMENTATION);
                Log.i("ContentValues", "应用正确安装！！！");
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("ContentValues", "没有安装此应用！！！");
                return false;
            }
        }
        Log.i("ContentValues", "找不到包名！！！");
        return false;
    }

    /**
     * Returns true when at least 3000 ms have passed since the previous call. Every call updates
     * lastClickTime, even a rejected one. For example, calls at t=10000, 11000 and 13500 ms give
     * true, false, false: the third is only 2500 ms after the second.
     */
    public boolean isFastClick() {
        final int MIN_CLICK_DELAY_TIME = 3000;//3秒内的再次点击不做响应
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * Starts an installed app chosen by the action key. OA_ACTION is throttled by isFastClick; the
     * other keys start an explicit component, an intent action, or ACTION_VIEW on url. Any
     * exception from startActivity, such as no matching activity, is caught and only logged.
     */
    void startAppByAction(Context context, String action, String flag, String url) {

        try {
            if (action.equals(OA_ACTION)) {
                if (isFastClick()) {
                    System.out.println("拿到的url" + url);
                    // url "1" is the marker oaurl takes when oatype is "1"; any other value is
                    // parsed as a URI and viewed.
                    if (url.equals("1")) {
                        Intent intent = new Intent();
                        intent.setAction(action);
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    }
                }
            } else {
                // This key is the helper's activity class name; it is started explicitly with url
                // in the "oaUrl" extra.
                if (action.equals("com.mobilewise.mobileware.activity.LoadingActivity")) {
                    //上讯信息
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName("com.mobilewise.mobileware", "com.mobilewise.mobileware.activity.LoadingActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("oaUrl", url);
                    context.startActivity(intent);
                } else {
                    // Explicit activity with data "wzsb" and url in the "wzsb_url" extra.
                    if (action.equals(HIDE_ICON_ACTION)) {
                        //启动mengyou.myplatforms
                        Intent intent = new Intent();
                        ComponentName componentName = new ComponentName("com.mengyou.myplatforms", "com.mengyou.myplatforms.Main_xy_Activity");
                        intent.setComponent(componentName);
                        Uri data = Uri.parse("wzsb");
                        intent.setData(data);
                        intent.putExtra("wzsb_url", url);

                        context.startActivity(intent);

                    } else {
                        // Compared by literal value, which equals ZHANGJH_ACTION; launched by
                        // action with no extras.
                        if (action.equals("com.sjgtw.action.ZHANGJH")) {
                            Intent intent = new Intent();
                            intent.setAction(action);

                            context.startActivity(intent);
                        } else {
                            if (action.equals(WZGL_ACTION)) {
                                //启动物资管理
                                Intent intent = new Intent();
                                intent.setAction(action);

                                context.startActivity(intent);
                            } else {
                                // Both video keys are plain intent actions with no extras.
                                if (action.equals(TRAFFIC_LAUNCH_ACTION) || action.equals(HK_CAMERA_ACTION)) {
                                    //启动字符串action
                                    Intent intent = new Intent();
                                    intent.setAction(action);

                                    context.startActivity(intent);
                                } else {
                                    // The JSAPI key starts a fixed explicit activity and passes
                                    // url as "bim_url".
                                    if (action.equals(JSAPI_ACTION)) {
                                        Intent intent = new Intent();
                                        ComponentName componentName = new ComponentName("com.r93535.qmh", "com.r93535.qmh.Main_xy_Activity");
                                        intent.setComponent(componentName);
                                        intent.putExtra("bim_url", url);
                                        context.startActivity(intent);

                                    } else {
                                        // These three keys all open url with ACTION_VIEW, each url
                                        // built in downloadApkFunc with the session id.
                                        if (action.equals(SDJK_ACTION)) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        } else {
                                            if (action.equals(QUIXINGQU_ACTION)) {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                            } else {
                                                if (action.equals(HSB_ACTION)) {
                                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                                } else {

                                                    // An unmatched key shows a short error toast, with a
                                                    // Looper prepared around it.
                                                    Looper.prepare();
                                                    Toast.makeText(context, "应用程序异常", Toast.LENGTH_SHORT).show();
                                                    Looper.loop();

                                                }

                                            }

                                        }


                                    }

                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Closes the shared progress indicator if it is still showing, so it does not outlive the
     * fragment when loading is interrupted.
     */
    @Override
    public void onDestroy() {
        if (SuccinctProgress.isShowing()) {
            SuccinctProgress.dismiss();
        }
        super.onDestroy();
    }


}
