/*
 * Downloads a URL into a file asynchronously with a shared OkHttp client and reports each stage to
 * a listener on the main thread. downloadFile posts onBefore and enqueues the request. The OkHttp
 * callback thread then runs save, which streams the body to disk and posts progress, and it ends
 * with either onComplete or onFailure. onBefore is posted before the request is built, so even a
 * malformed URL gives onBefore followed by onFailure.
 */
package com.r93535.im.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载
 */
public class FileUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 下载监听，各方法都在主线程上回调
     */
    public interface FileDownloadListener {
        /**
         * 开始下载前
         */
        void onBefore();

        /**
         * 下载进度，0~100
         */
        void onProgress(int progress);

        /**
         * 下载完成，参数为保存的文件路径
         */
        void onComplete(String path);

        /**
         * 下载失败
         */
        void onFailure(String errMsg);
    }

    /**
     * 异步下载url到dirPath目录下的fileName文件
     */
    public static void downloadFile(String url, String fileName, String dirPath, final FileDownloadListener listener) {
        final File file = new File(dirPath, fileName);
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onBefore();
            }
        });
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for a malformed or non-HTTP URL; that
            // is reported through onFailure instead of reaching the caller.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            failure(listener, "下载地址错误：" + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(listener, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status such as 404 counts as a failure even though the call
                    // completed, and nothing is written to disk.
                    if (!response.isSuccessful() || response.body() == null) {
                        failure(listener, "下载失败：" + response.code() + " " + response.message());
                        return;
                    }
                    save(response.body(), file, listener);
                } catch (IOException e) {
                    // A partly written file is deleted, so a truncated download is not left under
                    // the final name.
                    file.delete();
                    failure(listener, e.toString());
                    return;
                } finally {
                    response.close();
                }
                // Posted only after the body is fully saved and the response is closed; the catch
                // returns early, so onComplete never follows onFailure.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(file.getAbsolutePath());
                    }
                });
            }
        });
    }

    private static void save(ResponseBody body, File file, final FileDownloadListener listener) throws IOException {
        File dir = file.getParentFile();
        // A directory that cannot be created takes the same delete-and-onFailure path as a write
        // error.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir);
        }
        // contentLength is -1 when the server sends no length, and progress updates are skipped
        // then.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Example: done 4096 of total 8192 gives 50; multiplying before dividing keeps
                    // whole percents, and only a changed value is posted.
                    final int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Every failure path goes through here, so onFailure runs on the main thread like the other
     * callbacks.
     */
    private static void failure(final FileDownloadListener listener, final String errMsg) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errMsg);
            }
        });
    }
}
