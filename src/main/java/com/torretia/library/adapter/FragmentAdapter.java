package com.torretia.library.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with the tab titles in the same order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final FragmentManager mManager;
    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.mManager = fm;
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }

    /**
     * Replaces the first page with fragment and shows the new one.
     */
    public void updateFragment(Fragment fragment) {
        Fragment old = mFragments.get(0);
        if (old == fragment) return;
        if (old.isAdded()) {
            mManager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        mFragments.set(0, fragment);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // A replaced page gets a new id, so the pager creates it instead of reusing the old tag.
        return position == 0 ? System.identityHashCode(mFragments.get(0)) : position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return mFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
