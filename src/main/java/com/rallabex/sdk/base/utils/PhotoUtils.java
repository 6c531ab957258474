package com.rallabex.sdk.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description 从相册选择图片
 */
public class PhotoUtils {

    private static final int REQUEST_CODE_ALBUM = 0x201;

    private Activity activity;
    private Uri photoUri;

    private PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public static PhotoUtils getInstance(Activity activity) {
        return new PhotoUtils(activity);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    public boolean isSuccess(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_ALBUM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        photoUri = data.getData();
        return true;
    }

    /**
     * 把选中的图片复制到缓存目录，返回文件路径
     */
    public String getPhotoPath() throws Exception {
        File file = new File(activity.getCacheDir(), "wan_photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(photoUri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
