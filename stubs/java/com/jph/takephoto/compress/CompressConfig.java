// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): compression settings (longest side in pixels).
package com.jph.takephoto.compress;

/**
 * Immutable longest-side pixel limit built by Builder, defaulting to 1200.
 */
public class CompressConfig {
    private final int maxPixel;

    private CompressConfig(int maxPixel) {
        this.maxPixel = maxPixel;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private int maxPixel = 1200;

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxPixel);
        }
    }
}
