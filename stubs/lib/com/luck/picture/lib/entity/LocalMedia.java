// Stand-in for PictureSelector 2.x's LocalMedia: one picked image as a local file path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String compressPath;

    /** Path of a local file holding the picked image (not re-compressed by this stand-in). */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
