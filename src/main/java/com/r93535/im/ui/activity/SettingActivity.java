/*
 * Builds a settings screen whose header return button closes the activity and whose cache row asks
 * for confirmation before emptying the app's cache directories. initView must run before initData,
 * because initData attaches the click listener to the row view that initView looks up. On
 * confirmation, clearAllCache deletes the internal cache directory, then the external one only
 * when external storage is mounted, and finally shows a toast. Exceptions thrown during deletion
 * are printed and swallowed.
 */
package com.r93535.im.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.r93535.im.R;
import com.r93535.im.base.BaseActivity;
import com.r93535.im.ui.widget.HeaderWidget;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.io.File;

public class SettingActivity extends BaseActivity {
    private HeaderWidget header;
    private LinearLayout clearLinear;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        UIUtils.setFullScreenBackground(this);
        header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("设置");
        header.setReturnVisible(true);
        header.setOnReturnPressListener(new HeaderWidget.OnReturnPressListener() {
            @Override
            public void onPress(View v) {
                finish();
            }
        });

        clearLinear = (LinearLayout) findViewById(R.id.clearLinear);
    }

    @Override
    protected void initData() {
        //清除缓存
        clearLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is made non-cancelable below, so it closes only through one of its
                // two buttons, and the negative button does nothing beyond dismissing it.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("清除缓存?");
                builder.setMessage("你确定要清除缓存吗?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            clearAllCache(SettingActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
    }



    @Override
    protected int setStatusBarColor() {
        return 0;
    }


    /*
    * 清除所有缓存
    * */
    public static void clearAllCache(Context context) {
        // The result of deleteDir is ignored here, so the toast below is shown even when deletion
        // stopped partway.
        deleteDir(context.getCacheDir());
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            deleteDir(context.getExternalCacheDir());
        }
        ToastUtil.showSafeToast("清除完毕");
    }
    /*
     * 删除该目录的所有缓存
     * */
    private static boolean deleteDir(File dir) {

        // Children are deleted depth-first before the directory itself, because File.delete fails
        // on a non-empty directory. The first child that fails stops the walk and returns false,
        // leaving any later siblings in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }

            }

        }
        // For a plain file this is the only step; for a directory it runs once all children are
        // gone, so the cache directory itself is removed too. A null dir yields false.
        return dir != null && dir.delete();
    }


}
