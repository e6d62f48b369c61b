// Stand-in for PictureSelector 2.x LocalMedia: a picked image as a local file path (no compression, so compressPath is the path).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }
}
