/*
 * Asks the server whether a hot fix applies and, when it does, downloads the fix file once into
 * the download directory. The success callback stores the fix flag in the "wan_game_info"
 * preferences and starts a download only when the local file is absent. The download listener
 * later records the finished file's path through the same editor. Nothing is returned to the
 * caller; failures are only logged.
 */
package com.rallabex.sdk.base.fix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.thread.DownloadAsyncTask;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;

public class HotFixHelper {

    private static HotFixHelper instance;

    private static String FiX_STATUS_KEY = "wan_fix_status";
    private static String FIX_FILE_NAME_KEY = "wan_fix_file_name";

    private HotFixHelper() {
    }

    public static HotFixHelper getInstance() {
        // Double-checked locking: the inner check stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (HotFixHelper.class) {
                if (instance == null) {
                    instance = new HotFixHelper();
                }
            }
        }
        return instance;
    }

    //获取服务器修复状态
    public void getSeverFix(final Activity activity) {
        final SharedPreferences sp = activity.getSharedPreferences("wan_game_info", Activity.MODE_PRIVATE);
        // One editor serves both the flag write and the later write from the download callback.
        final SharedPreferences.Editor editor = sp.edit();
        WanRequestHelper.hotFix(activity, null, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                String fixStatus = JsonUtils.getStringValue(data, "is_fix");
                boolean isFix;
                // Only the exact string "1" counts as a fix; a missing or other value stores
                // false, overwriting an earlier true.
                if (!TextUtils.isEmpty(fixStatus) && "1".equals(fixStatus)) {
                    isFix = true;
                } else {
                    isFix = false;
                }
                editor.putBoolean(FiX_STATUS_KEY, isFix);
                editor.apply();
                //下载修复文件
                String fileUrl = JsonUtils.getStringValue(data, "file_url");
                LogUtil.i(isFix + ":" + fileUrl);
                if (isFix && !TextUtils.isEmpty(fileUrl)) {
                    //检查文件存不存在
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf(File.separator));
                    String fileSavePath = FileUtils.DOWNLOAD_DIR + fileName;
                    File file = new File(fileSavePath);
                    // An existing file counts as already downloaded, so the stored path is left
                    // unchanged.
                    if (!file.exists()) {
                        LogUtil.i("修复下载");
                        DownloadAsyncTask.getInstance(activity).setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onDownload(int progress) {

                            }

                            @Override
                            public void onFinish(String filePath) {
                                LogUtil.e("下载完成" + filePath);
                                // Stores the path reported by the download task, not fileSavePath.
                                editor.putString(FIX_FILE_NAME_KEY, filePath);
                                editor.apply();
                            }

                            @Override
                            public void onError(String msg) {
                                // A failed download records nothing, so while the flag stays on,
                                // the next call tries again.
                                LogUtil.e("下载失败：" + msg);
                            }
                        }).execute(fileUrl);
                    }
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("获取修复状态失败：" + msg);
            }
        });
    }

}
