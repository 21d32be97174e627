// Part of the stand-in for the maker's ad SDK (see TataNative).
package com.tormevex.sdk.nativeads;

public interface NativeResponseHandler {
    void onFailed();

    void onResponse(NativeResponse response);
}
