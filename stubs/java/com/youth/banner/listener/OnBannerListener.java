// Stand-in for youth Banner (com.youth.banner:banner 1.4.x): page click, with the page's position
// in the list given to setImages().
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
