// Part of the stand-in for the MoPub SDK (the host program that loads the adapter), written from the adapter's calls.
package com.mopub.nativeads;

/** Why a native load failed. */
public enum NativeErrorCode {
    NATIVE_ADAPTER_CONFIGURATION_ERROR,
    EMPTY_AD_RESPONSE,
    NETWORK_NO_FILL,
    CONNECTION_ERROR,
    NATIVE_RENDERER_CONFIGURATION_ERROR,
    NETWORK_INVALID_STATE,
    UNSPECIFIED
}
