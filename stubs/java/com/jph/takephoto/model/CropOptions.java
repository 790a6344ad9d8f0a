// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): crop options (the stand-in crop keeps the whole image).
package com.jph.takephoto.model;

public class CropOptions {
    private boolean withOwnCrop;

    /**
     * Stored but never read; the library uses this flag to choose between its own crop screen and
     * an external crop app.
     */
    public void setWithOwnCrop(boolean withOwnCrop) {
        this.withOwnCrop = withOwnCrop;
    }

    public static class Builder {
        public CropOptions create() {
            return new CropOptions();
        }
    }
}
