package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA OAID service's (miit_mdid) library entry: must run before MdidSdkHelper.InitSdk. */
public class JLibrary {
    static Context context;

    public static void InitEntry(Context context) {
        JLibrary.context = context.getApplicationContext();
    }
}
