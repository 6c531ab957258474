/*
 * Static UI and system helpers for the SDK, with no state of their own. The avatar helpers share
 * the "avatar" key in SpUtil, so downloadUserAvatar must run before loadAvatarImage has a URL to
 * show. Installing an APK goes from a file path to a content or file URI, then to a view intent
 * for the package installer. Several helpers take the app context from AppUtils.getContext rather
 * than a parameter. The size helpers base dialog dimensions on the shorter screen side.
 */
package com.rallabex.sdk.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.image.ImageLoader;
import com.rallabex.sdk.ui.dialog.WebDialog;

import java.io.File;

/**
  * Description 公共工具类
*/
public class CommonUtils {

    // 通过WebView打开链接
    public static void openWebDialog(Activity activity, String url) {
        WebDialog.getFullScreenDialog(activity, url);
    }

    /**
     * 复制内容到剪切板
     * @param msg
     */
    public static void copy(String msg) {
        ClipboardManager clipboardManager = (ClipboardManager) AppUtils.getContext().getSystemService(Context
                .CLIPBOARD_SERVICE);
        // "Label" only describes the clip and is not part of the pasted text.
        ClipData mClipData = ClipData.newPlainText("Label", msg);

        if (clipboardManager != null) {
            //将ClipData内容放到系统剪贴板里
            clipboardManager.setPrimaryClip(mClipData);
        } else {
            clipboardManager.setText(msg);
        }
    }

    /**
     * 打开qq
     * @param QQ
     */
    public static void openQQ(Activity activity, String QQ) {
        // An empty or null number and a null activity are logged and ignored rather than thrown.
        if (TextUtils.isEmpty(QQ)) {
            LogUtil.e("open qq error: no QQ number!");
            return;
        }
        if (activity == null) {
            LogUtil.e("open qq error: context is null!");
            return;
        }
        // If no app handles this scheme, the start fails, the catch takes over, and a toast shows
        // the number instead.
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtil.showShort("打开QQ失败,请确保手机已安装QQ! " + "客服QQ:" + QQ);
        }

    }

    public static void downloadUserAvatar(String imgUrl) {
        ImageLoader.getInstance().downloadImage(imgUrl);
        // The URL saved under "avatar" is what loadAvatarImage reads back later.
        SpUtil.put("avatar", imgUrl);
        LogUtil.i("avatar--> " + imgUrl);
    }

    public static void loadAvatarImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Defaults to an empty string when no avatar has been stored yet.
        String spAvatarUrl = (String) SpUtil.get("avatar", "");
        // 显示圆形图片
        LogUtil.i("avatar--> " + spAvatarUrl);
        ImageLoader.getInstance().loadRoundImage(imageView, spAvatarUrl);
    }

    /**
     * 获取进度条对话框
     * @param activity
     * @param message
     * @param cancelable
     * @return
     */
    public static ProgressDialog getProgressDialog(Activity activity, String message, boolean cancelable) {
        // Returns null without an activity, so callers must check before calling show().
        if (activity == null) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Touches outside never cancel it, while back-key cancellation follows the cancelable
        // argument.
        progressDialog.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    /**
     * 安装apk
     * @param context
     * @param apkPath
     */
    public static void installApk(Context context, String apkPath) {
        LogUtil.i("install apk ,path:" + apkPath);
        if (TextUtils.isEmpty(apkPath)) {
            LogUtil.i("path is empty, return.");
            return;
        }
        File saveFile = new File(apkPath);
        if (!saveFile.exists()) {
            LogUtil.i("file is empty, return.");
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileprovider";
            LogUtil.i(authority);
            uri = FileProvider.getUriForFile(context, authority, saveFile);
        } else {
            uri = Uri.fromFile(saveFile);
        }
        installApk(context, uri);
    }

    /**
     * 安装apk
     * @param context
     * @param uri
     */
    public static void installApk(Context context, Uri uri) {
        LogUtil.i("install apk :" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer needs read permission on the content URI built for Android 7 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        LogUtil.i("install contentUri :" + uri);
        // NEW_TASK allows starting from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 设置textview 左边的图片
     * @param textView
     * @param resId
     */
    public static void setTextViewDrawableLeft(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        try {
            Drawable drawable = AppUtils.getContext().getResources().getDrawable(resId);
            // Bounds are shifted down 3 px, so a 24x24 drawable gets (0,3,24,27).
            // setCompoundDrawables needs bounds set beforehand, otherwise nothing is drawn.
            drawable.setBounds(0, 3, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 3);

            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(5);
        } catch (Throwable t) {
            LogUtil.e(t.getMessage());
        }
    }

    public static int getWidth(Activity activity) {
        // 判断手机的方向
        boolean isLandScape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        return isLandScape ? ScreenUtils.getScreenHeight() * 9 / 10 :  ScreenUtils.getScreenWidth() * 9 / 10;
    }

    public static int getHeight(Activity activity) {
        boolean isLandScape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        // Returns the full shorter side, so both 1080x1920 and 1920x1080 give 1080.
        return isLandScape ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth();
    }

    public static void setDialogAnim(Window window) {
        if (window != null) {
            // The style id is looked up by name at runtime through ResourceUtil.
            window.setWindowAnimations(ResourceUtil.getResStyle("Wan_dialog_animation"));
        }
    }
}
