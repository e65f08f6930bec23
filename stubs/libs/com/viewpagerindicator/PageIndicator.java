// Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator:library), bound to the androidx ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    void setViewPager(ViewPager view);
}
