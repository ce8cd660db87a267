package lk.payhere.pos.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import lk.payhere.pos.fragment.ChargeFragment;
import lk.payhere.pos.fragment.SearchFragment;

/**
 * custom viewPager adapter class that contains switching Fragments
 * in ViewPager and tabLayout
 */

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private int type;
    /**
     * Caches fragments by position so getFragment can hand back the instance a page shows. It is
     * filled only when type is 1.
     */
    private SparseArray<Fragment> mPageReferenceMap;

    /**
     * constructor
     * @param fm, a fragmentManager to manage fragments
     * @param titles, titles that shown in tabLayout
     */
    public ViewPagerAdapter(FragmentManager fm, String[] titles, int type) {
        super(fm);
        this.titles = titles;
        this.type = type;

        mPageReferenceMap = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {

        // For type 1, position 0 is ChargeFragment and every other position is SearchFragment.
        // Other types get a new empty Fragment on each call, and nothing is cached.
        if (type == 1){

            if (mPageReferenceMap.get(position) != null)
                return mPageReferenceMap.get(position);

            Fragment fragment = position == 0 ?
                    ChargeFragment.getInstance() : SearchFragment.getInstance();

            mPageReferenceMap.put(position,fragment);

            return fragment;

        }else {
            return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];    // shows a title in tabLayout
    }

    @Override
    public int getCount() {
        // The titles array sets the page count, so it must be non-null with one entry per page.
        return titles.length;       // no. of tabFragments
    }

    /**
     * Returns null for a position getItem has not built yet, and always returns null when type is
     * not 1.
     */
    public Fragment getFragment(int position){
        return mPageReferenceMap.get(position);
    }
}
