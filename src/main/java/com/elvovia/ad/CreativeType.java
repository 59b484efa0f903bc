package com.elvovia.ad;

/** The kind of creative an ad shows. */
public enum CreativeType {
    /**
     * AdController plays MOVIE in a MediaPlayer and decodes any other creative as a bitmap.
     */
    IMAGE,
    MOVIE
}
