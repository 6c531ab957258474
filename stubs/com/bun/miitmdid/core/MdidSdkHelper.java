package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID service (miit_mdid): answers InitSdk through the listener with the device's
 * OAID (one per device, here one per process), or unsupported when JLibrary.InitEntry did not run.
 */
public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static void InitSdk(Context context, boolean isGetIds, IIdentifierListener listener) {
        if (JLibrary.context == null) {
            listener.OnSupport(false, null);
            return;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }
        });
    }
}
