// Stand-in for MSA OAID SDK's IIdentifierListener: told whether device ids are supported, and by whom.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
