/*
 * Downloads one URL into FileUtils.DOWNLOAD_DIR on a background thread and reports start, percent
 * progress, errors and the final path to an optional DownloadListener. Callers build it with
 * getInstance, attach a listener with the chaining setter, then execute it with the URL as the
 * first parameter. doInBackground stores the target path in apkPath, and onPostExecute later hands
 * that field to onFinish. On failure the field is cleared, so onError is followed by
 * onFinish(null). onError runs on the worker thread, while AsyncTask runs the other callbacks on
 * the main thread.
 */
package com.rallabex.sdk.base.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.rallabex.sdk.base.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
  * Description 异步任务下载文件
*/
public class DownloadAsyncTask extends AsyncTask<String,Integer,String> {

    private String apkPath;
    private DownloadListener downloadListener;

    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once.
     */
    public static DownloadAsyncTask getInstance(Context context) {
        return new DownloadAsyncTask(context);
    }

    private DownloadAsyncTask(Context context) {
    }

    public DownloadAsyncTask setOnDownloadListener(DownloadListener l) {
        this.downloadListener = l;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try{
            URL url=new URL(params[0]);
            URLConnection connection=url.openConnection();
            String urlFilePath=connection.getURL().getFile();
            // The name keeps its leading separator, so "/files/app.apk" gives "/app.apk".
            String fileName=urlFilePath.substring(urlFilePath.lastIndexOf(File.separator));
            // getContentLength returns -1 when the server sends no length, and in that case no
            // progress is published.
            long contentLength=connection.getContentLength();
            inputStream=connection.getInputStream();
            File file = new File(FileUtils.DOWNLOAD_DIR);
            if (!file.exists()) {
                file.mkdir();
            }
            apkPath = FileUtils.DOWNLOAD_DIR + "/" + fileName;
            File apkFile=new File(apkPath);
            // A file already at the target path is removed before writing starts.
            if(apkFile.exists()){
                apkFile.delete();
            }
            long downloadSize=0L;
            byte[]buff=new byte[1024];
            outputStream=new FileOutputStream(apkPath);
            int length;
            while ((length=inputStream.read(buff))!=-1){
                outputStream.write(buff,0,length);
                downloadSize+=length;
                if (contentLength > 0) {
                    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                    // 100*512/2048 = 25.
                    long progress = 100L * downloadSize / contentLength;
                    publishProgress((int)progress);
                }
            }
            outputStream.close();
            inputStream.close();
        }catch (Exception e){
            e.printStackTrace();
            // 下载失败：不把未写完的文件交给 onFinish
            apkPath = null;
            if(downloadListener != null) {
                downloadListener.onError(e.getMessage());
            }
        } finally {
            // Closes streams left open when an exception skipped the closes in the try block.
            try {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // The result is always null, so onPostExecute reads apkPath instead.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(downloadListener != null) {
            downloadListener.onFinish(apkPath);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(downloadListener != null) {
            downloadListener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(downloadListener != null) {
            downloadListener.onDownload(values[0]);
        }
    }

    public interface DownloadListener {
        void onStart(); //开始

        void onDownload(int value); //进度

        void onFinish(String path); //完成

        void onError(String msg);
    }
}
