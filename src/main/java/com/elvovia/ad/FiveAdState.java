package com.elvovia.ad;

/** The life cycle of one ad object. */
public enum FiveAdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    /**
     * Only a load from NOT_LOADED or ERROR is accepted. LOADING and LOADED reject it.
     */
    ERROR
}
