package com.elvovia.ad.internal;

/** The options of one load. Every load uses the defaults, so it holds no values yet. */
public class LoadOptions {
}
