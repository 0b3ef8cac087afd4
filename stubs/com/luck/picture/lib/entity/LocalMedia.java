// Stand-in for the PictureSelector media picker library (com.luck.picture.lib), which the package registry does not serve.
package com.luck.picture.lib.entity;

/** One picked media file. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
