/*
 * Feeds the five main-screen pages to a pager, asking FragmentFactory for each page by position.
 */
package com.valtavia.wxl.lejianapp.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private String type;

    public MainPagerAdapter(FragmentManager fm,String type) {
        super(fm);
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createForMain(position, type);
    }

    @Override
    public int getCount() {
        // Five matches the positions 0 to 4 that createForMain handles, so a larger count would
        // hand the pager a null fragment.
        return 5;
    }
}
