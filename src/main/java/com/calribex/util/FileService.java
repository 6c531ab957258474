package com.calribex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD 卡上的文件（账号列表），卸载游戏后仍在，同一设备上的游戏共用
 */
public class FileService {

    public FileService(Context context) {
    }

    public void saveToSDCard(String filename, String content) {
        try {
            FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), filename));
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** @return 文件内容，没有该文件时为 null */
    public String readFromSDCard(String filename) {
        File file = new File(Environment.getExternalStorageDirectory(), filename);
        if (!file.exists()) {
            return null;
        }
        try {
            return Tools.read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
