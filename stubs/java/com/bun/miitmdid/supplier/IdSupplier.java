// Stand-in for MSA OAID SDK's IdSupplier: the device's advertising ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();
    String getOAID();
    String getVAID();
    String getAAID();
}
