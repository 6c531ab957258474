package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallabex.sdk.base.thread.ThreadPoolProxyFactory;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.DesTool;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Description 图片下载到缓存目录并显示
 */
public class ImageLoader {

    private static ImageLoader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private File getCacheFile(String url) {
        return new File(AppUtils.getContext().getCacheDir(), "wan_img_" + DesTool.md5(url));
    }

    private File download(String url) throws Exception {
        File file = getCacheFile(url);
        if (!file.exists()) {
            File temp = new File(file.getPath() + ".tmp");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            temp.renameTo(file);
        }
        return file;
    }

    /**
     * 后台下载图片到缓存
     */
    public void downloadImage(final String url) {
        loadRoundImage(null, url);
    }

    /**
     * 下载（或读取缓存）后显示为圆形图片
     */
    public void loadRoundImage(final ImageView imageView, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = BitmapFactory.decodeFile(download(url).getPath());
                    if (imageView == null || bitmap == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(toRound(bitmap));
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e("load image " + url + " error: " + e.getMessage());
                }
            }
        });
    }

    private static Bitmap toRound(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
