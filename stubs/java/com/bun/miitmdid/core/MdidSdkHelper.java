// Stand-in for MSA OAID SDK's MdidSdkHelper: this device has no id provider, so ids come only from the
// settings (system properties msa.oaid, msa.vaid, msa.aaid). With msa.oaid set the listener gets a
// supported supplier and 0 is returned; otherwise it is told "not supported" and DEVICE_NOSUPPORT returned.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String oaid = System.getProperty("msa.oaid", "");
        final boolean supported = !oaid.isEmpty();
        IdSupplier supplier = new IdSupplier() {
            @Override public boolean isSupported() { return supported; }
            @Override public String getOAID() { return oaid; }
            @Override public String getVAID() { return System.getProperty("msa.vaid", ""); }
            @Override public String getAAID() { return System.getProperty("msa.aaid", ""); }
        };
        if (listener != null) listener.OnSupport(supported, supported ? supplier : null);
        return supported ? INIT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
