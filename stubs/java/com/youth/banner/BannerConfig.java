// Stand-in for youth Banner (com.youth.banner:banner 1.4.x): banner style constants used by the app.
package com.youth.banner;

public class BannerConfig {
    /** Round dots under the pages, one per image. */
    public static final int CIRCLE_INDICATOR = 1;
}
