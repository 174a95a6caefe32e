/*
 * Feeds a list of fragments to a ViewPager, mapping each page position to the same list index; a
 * null or empty list gives zero pages and null for any item.
 */
package com.syvovio.smarthome.phone.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvovio.smarthome.phone.base.BaseFragment;

public class MineFragmentPagerAdapter extends FragmentPagerAdapter {

    private java.util.ArrayList<BaseFragment> fragments;

    public MineFragmentPagerAdapter(FragmentManager fm, java.util.ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (fragments == null || fragments.isEmpty()) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return (fragments == null || fragments.isEmpty()) ? 0 : fragments.size();
    }


}
