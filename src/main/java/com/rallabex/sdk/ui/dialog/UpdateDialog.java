/*
 * Shows an app-update prompt that downloads an APK from a given URL, reports progress, and hands
 * the file to the installer. The constructor builds the window and views, then setData fills the
 * text and shows the dialog. Tapping OK starts DownloadAsyncTask, whose listener posts messages to
 * a Handler; the Handler updates the views and the shared type field on the dialog's thread. The
 * type field decides what OK and the URL label do, and apkPath carries the finished file from the
 * download callback to installAPK.
 */
package com.rallabex.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallabex.sdk.base.thread.DownloadAsyncTask;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Button captions meaning "update now", "install now" and "downloading...", plus the URL label
     * text "copy download address".
     */
    private final String STR_UPDATE = "立即更新";
    private final String STR_INSTALL = "立即安装";
    private final String STR_LOADING = "下载中...";
    private final String STR_COPY_URL = "复制下载地址";
    /**
     * Layout, style and view ids are found by name in the host app's package at runtime, so those
     * resources must exist there under exactly these names.
     */
    private final static String LAYOUT_ID = "wan_dialog_update";
    private final static String STYLE_ID = "wand_style_dialog";
    private static final String ID_TV_CONTENT = "tv_update_dialog_content";
    private static final String ID_TV_OK = "tv_update_dialog_ok";
    private static final String ID_TV_CANCEL = "tv_update_dialog_cancel";
    private static final String ID_TV_URL = "tv_update_dialog_url";
    private static final String ID_PD = "pb_update_dialog_url";

    private Activity context;
    private ProgressBar pbDownload;
    private TextView tvOk, tvCancel, tvContent, tvDownloadUrl;
    private String downloadUrl, updateContent;
    private boolean mustUpdate;
    /**
     * Set only by a non-empty onFinish path, so it stays null until a download completes.
     */
    private String apkPath;

    public interface OnCancelClickListener {
        void cancelClick();
    }

    private OnCancelClickListener cancelListener;
    private DownloadAsyncTask downloadAsyncTask;

    public UpdateDialog(Activity context, String downloadUrl, String updateContent, boolean mustUpdate) {
        super(context, context.getResources().getIdentifier(STYLE_ID, "style", context.getPackageName()));
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.updateContent = updateContent;
        this.mustUpdate = mustUpdate;
        // With back and outside taps disabled, the cancel button is the only way to close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Order matters: the layout must be set before initView looks up views, and setData runs
        // last because it may call show().
        setContentView(getLayoutId(LAYOUT_ID));
        setSize();
        initView();
        setData();
    }

    public void setOnCancelClickListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void setTextColorPick() {
        tvDownloadUrl.setTextColor(context.getResources().getColor(ResourceUtil.getResCol("wan_color_origin")));
    }

    @SuppressWarnings("deprecation")
    private void setSize() {
        int widthFirst;
        int heightFirst;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            widthFirst = context.getResources().getDisplayMetrics().widthPixels;
            heightFirst = context.getResources().getDisplayMetrics().heightPixels;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthFirst = point.x;
            heightFirst = point.y;
        }

        // Both dimensions come from Point or DisplayMetrics, so this guard only stops sizing if
        // either is -1.
        if (heightFirst == -1 || widthFirst == -1) {
            return;
        }
        int width;
        int height;
        // The width is based on the shorter screen side, so orientation does not change the size.
        // For 1920x1080 landscape, width = 1080*9/10 = 972 and height = 972*4/5 = 777 with integer
        // division. Portrait 1080x1920 gives the same result.
        if (widthFirst > heightFirst) {
            width = heightFirst * 9 / 10;
            height = width * 4 / 5;
        } else {

            width = widthFirst * 9 / 10;
            height = width * 4 / 5;

        }
        getWindow().setLayout(width, height);
    }

    private void initView() {
        tvOk = findViewById(getResId(ID_TV_OK));
        tvCancel = findViewById(getResId(ID_TV_CANCEL));
        tvContent = findViewById(getResId(ID_TV_CONTENT));
        tvDownloadUrl = findViewById(getResId(ID_TV_URL));
        pbDownload = findViewById(getResId(ID_PD));
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDownloadUrl.setOnClickListener(this);
    }

    private void setData() {
        // If either string is empty, show() is never reached and the dialog stays hidden.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(updateContent)) {
            return;
        }
        tvContent.setText(updateContent);
        // A forced update removes the cancel path completely. Otherwise the OK caption comes from
        // the layout.
        if (mustUpdate) {
            tvCancel.setVisibility(View.GONE);
            tvOk.setText(STR_UPDATE);
        }
        show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == getResId(ID_TV_OK)) {
            // OK only acts when idle or finished, so repeated taps during a download start
            // nothing. An error resets type to the default, which allows a retry.
            if (type == type_default) {
                download();
            } else if (type == type_download_finish) {
                installAPK();
            }
        } else if (v.getId() == getResId(ID_TV_CANCEL)) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.cancelClick();
            }
        } else if (v.getId() == getResId(ID_TV_URL) && type != type_downloading) {
            copy(downloadUrl);
        }
    }


    private void copy(String msg) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(mClipData);
        } else {
            clipboardManager.setText(msg);
        }
        toast("下载地址已复制");
    }

    /**
     * These values mark the dialog's state and also serve as the Handler's message codes. The
     * message code for type_default means "download started".
     */
    private final int type_default = 0;
    private final int type_downloading = 1;
    private final int type_download_finish = 2;
    private final int type_download_error = 3;
    private int type = type_default;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == type_default) {
                setTextColorPick();
                tvCancel.setVisibility(View.GONE);
                // type changes to downloading only when the start message is handled, so a tap in
                // the short gap before then can still call download() again.
                type = type_downloading;
                pbDownload.setProgress(0);
                pbDownload.setMax(100);
                pbDownload.setVisibility(View.VISIBLE);
                tvOk.setText(STR_LOADING);
            } else if (msg.what == type_download_error) {
                setTextColorPick();
                type = type_default;
                tvOk.setText(STR_UPDATE);
                pbDownload.setVisibility(View.INVISIBLE);
                // After an error, cancel comes back only for optional updates. A forced update
                // keeps the user on the retry path.
                if (!mustUpdate)
                    tvCancel.setVisibility(View.VISIBLE);
                LogUtil.e("下载失败:" + msg);
                toast("更新失败，请重试或复制下载地址到浏览器下载");
            } else if (msg.what == type_downloading) {
                tvDownloadUrl.setTextColor(Color.WHITE);
                // arg1 feeds both the bar (max 100) and the label. A progress value of 42 shows
                // "42%".
                pbDownload.setProgress(msg.arg1);
                String percent = msg.arg1 + "%";
                tvDownloadUrl.setText(percent);
            } else if (msg.what == type_download_finish) {
                setTextColorPick();
                pbDownload.setVisibility(View.INVISIBLE);
                if (!mustUpdate)
                    tvCancel.setVisibility(View.VISIBLE);
                tvDownloadUrl.setText(STR_COPY_URL);
                type = type_download_finish;
                tvOk.setText(STR_INSTALL);
                // Installation starts automatically once the download finishes. OK, now captioned
                // "install now", can start it again.
                installAPK();
            }
        }
    };

    private void download() {
        downloadAsyncTask = DownloadAsyncTask.getInstance(context);
        downloadAsyncTask.setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(type_default);
            }

            @Override
            public void onDownload(int progress) {
                Message msg = new Message();
                msg.arg1 = progress;
                msg.what = type_downloading;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish(String apkPath) {
                // An empty path sends no message, so the dialog stays in the downloading state.
                if (TextUtils.isEmpty(apkPath)) {
                    return;
                }
                UpdateDialog.this.apkPath = apkPath;
                handler.sendEmptyMessage(type_download_finish);
            }

            @Override
            public void onError(String e) {
                handler.sendEmptyMessage(type_download_error);
            }
        });
        // The URL is passed as the single argument to the task's execute().
        downloadAsyncTask.execute(downloadUrl);
    }

    private void installAPK() {
        CommonUtils.installApk(context,apkPath);
    }


    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    public int getLayoutId(String layoutId) {
        return getResByType(layoutId, "layout");
    }

    public int getResId(String resIdStr) {
        return getResByType(resIdStr, "id");
    }


    /**
     * getIdentifier returns 0 when no resource matches, and findViewById with that id then finds
     * no view.
     */
    private int getResByType(String resId, String resType) {
        return context.getResources().getIdentifier(resId, resType, context.getPackageName());
    }
}
