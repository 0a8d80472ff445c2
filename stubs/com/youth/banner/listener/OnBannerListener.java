// Stand-in for youth banner 1.4's OnBannerListener: a click on page `position` of the banner.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
