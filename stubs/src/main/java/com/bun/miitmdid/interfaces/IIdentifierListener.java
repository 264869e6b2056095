// Stand-in for the MSA OAID SDK: the listener InitSdk answers through. One abstract method for the
// lambda of the current SDK shape; the older two-argument shape forwards to it.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);

    default void OnSupport(boolean isSupport, IdSupplier supplier) {
        onSupport(supplier);
    }
}
