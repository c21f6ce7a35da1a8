// Stand-in for Banner 1.4 (com.youth.banner): told which banner item was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index of the clicked item in the image list, from 0. */
    void OnBannerClick(int position);
}
