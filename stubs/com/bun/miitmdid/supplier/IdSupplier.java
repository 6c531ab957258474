package com.bun.miitmdid.supplier;

/** Stand-in for the MSA OAID service's (miit_mdid) id supplier: the device's ids. */
public interface IdSupplier {
    String getOAID();
}
