/*
 * Finds the root paths of mounted storage volumes and writes a small XML description of the
 * current user into a chosen directory. getAllMountedPath gathers roots from the primary external
 * storage and from the app's external files directories, trimming each directory to its volume
 * root. createXML creates the target directory when needed and serializes one user element whose
 * four children come from writeTag. I/O failures are logged and swallowed, so the caller gets no
 * exception and simply finds no file.
 */
package com.r93535.im.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 在存储设备上写入当前用户信息的xml文件
 */
public class CreateXml {
    private static final String TAG = "CreateXml";

    /**
     * 所有已挂载的存储设备的根路径
     */
    public List<String> getAllMountedPath() {
        List<String> paths = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        Context context = UIUtils.getContext();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            // 应用目录形如 <存储根>/Android/data/<包名>/files，取存储根
            String path = dir.getAbsolutePath();
            // Example: for /storage/sdcard1/Android/data/pkg/files the marker starts at index 16,
            // so root becomes /storage/sdcard1; a path without the marker, or one that starts with
            // it, is kept whole.
            int index = path.indexOf(File.separator + "Android" + File.separator + "data" + File.separator);
            String root = index > 0 ? path.substring(0, index) : path;
            // Keeps each root only once, for example when the primary volume is reached both ways.
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }

    /**
     * 在dirPath下写入fileName，内容为用户id、登录账号、登录名和应用id
     */
    public void createXML(String dirPath, String fileName, String userId, String logName, String accId, String appId) {
        File dir = new File(dirPath);
        // mkdirs is tried only when the directory is absent; if it fails, nothing is written and
        // the method returns quietly.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "无法创建目录：" + dirPath);
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file of that name, so each call replaces the
            // previous contents.
            out = new FileOutputStream(new File(dir, fileName));
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "user");
            writeTag(serializer, "userId", userId);
            writeTag(serializer, "logName", logName);
            writeTag(serializer, "accId", accId);
            writeTag(serializer, "appId", appId);
            serializer.endTag(null, "user");
            serializer.endDocument();
            serializer.flush();
        } catch (IOException e) {
            Log.w(TAG, "写入xml失败：" + dirPath + File.separator + fileName, e);
        } finally {
            // out is still null when opening the file failed, so there is nothing to close then;
            // an error while closing is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void writeTag(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag(null, name);
        // A null value is written as an empty element rather than being passed to text.
        serializer.text(value == null ? "" : value);
        serializer.endTag(null, name);
    }
}
