package com.quarinor.aircleaner.models.history.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment adapter for history page to display day data fragment, month data fragment and year data fragment.
 * Builder class is built to create fragments and this adapter conveniently.
 *
 * @see com.quarinor.aircleaner.models.history.fragment.HistoryDayFragment
 * @see com.quarinor.aircleaner.models.history.fragment.HistoryMonthFragment
 * @see com.quarinor.aircleaner.models.history.fragment.HistoryYearFragment
 */
public class HistoryFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Lists the pages in order; the list given to the constructor replaces this empty default.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public HistoryFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list as is, so later changes to that list change the pager's count
        // and pages.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position;
        // the position must be from 0 to less than getCount().
        return fragments.get(position);
    }

    /**
     * The adapter builder class used to build adapter for fragments.
     *
     * @see com.quarinor.aircleaner.models.history.fragment.HistoryDayFragment
     * @see com.quarinor.aircleaner.models.history.fragment.HistoryMonthFragment
     * @see com.quarinor.aircleaner.models.history.fragment.HistoryYearFragment
     */
    public static class Builder {

        private FragmentManager fragmentManager;
        private final List<Fragment> fragments;

        public Builder(FragmentManager fragmentManager) {
            this.fragments = new ArrayList<>();
            this.fragmentManager = fragmentManager;
        }

        /**
         * The add order becomes the page order. The same fragment added twice would fill two
         * pages.
         */
        public Builder addFragment(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public HistoryFragmentAdapter build() {
            // Passes the builder's own list, so fragments added after build still show up in the
            // adapter.
            return new HistoryFragmentAdapter(fragmentManager, fragments);
        }
    }
}
