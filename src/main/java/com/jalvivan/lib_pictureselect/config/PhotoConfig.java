/*
 * Selection options for the picker; PHOTO is the only Mode value.
 */
package com.jalvivan.lib_pictureselect.config;

/** What the picker picks. */
public class PhotoConfig {
    public enum Mode {
        PHOTO
    }
}
