/*
 * Immutable picker result: either the absolute path of a copy in the app's files, or a file: URI's
 * own path.
 */
package com.jalvivan.lib_pictureselect.entity;

/** A picked picture: the file the app reads it from. */
public class SelectMediaEntity {
    private final String targetPath;

    public SelectMediaEntity(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
