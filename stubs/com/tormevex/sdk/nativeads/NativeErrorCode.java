// Part of the stand-in for the maker's ad SDK (see TataNative): why no ad was served.
package com.tormevex.sdk.nativeads;

public enum NativeErrorCode {
    NO_FILL
}
