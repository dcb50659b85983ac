package com.cynetec.jamendo.util;

/**
 * Direction of the next/previous buttons: a tap skips a chapter, a hold seeks.
 */
public enum SeekToMode {
    EForward, ERewind
}
