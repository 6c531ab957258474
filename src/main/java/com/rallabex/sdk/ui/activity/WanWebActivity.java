/*
 * Hosts a web dialog for the URL passed in the starting intent, and finishes when that dialog is
 * dismissed. When the page asks for a photo, the album is opened through a lazily created
 * PhotoUtils. The pick result returns through onActivityResult and is passed back to the dialog as
 * a file URI or a failure.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.PhotoUtils;
import com.rallabex.sdk.ui.dialog.WebDialog;

import java.io.File;

/**
 * <p>功能描述：网页</p>
 */
public class WanWebActivity extends WanBaseActivity {
    public static String TAG_URL = "TAG_URL";
    private WebDialog webDialog;
    private PhotoUtils photoUtils;
    private String url;
    private Activity context;

    @Override
    public String setLayoutName() {
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
        context = this;
        // Must run before initData, which passes this url to the dialog.
        url = getIntent().getStringExtra(TAG_URL);
    }

    @Override
    public void initData() {
        webDialog = WebDialog.getInstance(context, url);
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatManager.showFloatView();
                FloatManager.refreshFloatView();
                finish();
            }
        });
        webDialog.setOnChoosePhotoListener(new WebDialog.OnChoosePhotoListener() {
            @Override
            public void choosePhoto() {
                // Created on first request only, so photoUtils stays null until the page first
                // asks for a photo.
                if (photoUtils == null) {
                    photoUtils = PhotoUtils.getInstance(context);
                }
                photoUtils.openAlbum();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Uri photoPath;
            // If no photo was ever requested, photoUtils is null and neither branch reports
            // anything to the dialog.
            if (photoUtils != null && photoUtils.isSuccess(requestCode, resultCode, data)
                    && webDialog != null) {
                photoPath = Uri.fromFile(new File(photoUtils.getPhotoPath()));
                webDialog.getPhotoResult(true, photoPath);
            }
            if (photoUtils != null && !photoUtils.isSuccess(requestCode, resultCode, data)
                    && webDialog != null) {
                webDialog.getPhotoResult(false, null);
            }

        } catch (Exception e) {
            LogUtil.i("get photo Exception");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
