package com.rallabex.sdk.base.fix;

import android.content.Context;

import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * 热修复：把补丁dex的元素插到应用ClassLoader的dexElements最前面
 */
public class HotFix {

    public static void fixDexFile(Context context, String dexPath) {
        try {
            if (!new File(dexPath).exists()) {
                LogUtil.e("hot fix file not found: " + dexPath);
                return;
            }
            ClassLoader appLoader = context.getClassLoader();
            File optimizedDir = context.getDir("wan_fix_odex", Context.MODE_PRIVATE);
            DexClassLoader patchLoader = new DexClassLoader(dexPath, optimizedDir.getAbsolutePath(), null, appLoader);

            Object appPathList = getField(appLoader, "pathList");
            Object appElements = getField(appPathList, "dexElements");
            Object patchElements = getField(getField(patchLoader, "pathList"), "dexElements");

            int patchLength = Array.getLength(patchElements);
            int appLength = Array.getLength(appElements);
            Object elements = Array.newInstance(appElements.getClass().getComponentType(), patchLength + appLength);
            for (int i = 0; i < patchLength + appLength; i++) {
                Array.set(elements, i, i < patchLength ? Array.get(patchElements, i) : Array.get(appElements, i - patchLength));
            }
            Field field = findField(appPathList.getClass(), "dexElements");
            field.set(appPathList, elements);
            LogUtil.i("hot fix success: " + dexPath);
        } catch (Throwable e) {
            LogUtil.e("hot fix failed: " + e);
        }
    }

    private static Object getField(Object object, String name) throws Exception {
        return findField(object.getClass(), name).get(object);
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                LogUtil.i(c.getName() + " has no " + name);
            }
        }
        throw new NoSuchFieldException(name);
    }
}
