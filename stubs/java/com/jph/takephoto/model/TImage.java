// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library, old TImage.of(String) API): an image file path.
package com.jph.takephoto.model;

public class TImage {
    private final String path;

    private TImage(String path) {
        this.path = path;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getPath() {
        return path;
    }
}
