/*
 * FragmentPagerAdapter that records each fragment it instantiates in a SparseArray keyed by
 * position, and drops the entry in destroyItem. Its own getItem returns null and getCount returns
 * 0, so as written it reports no pages.
 */
package com.netease.cartoonreader.framework;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Keeps each fragment by position from the moment super.instantiateItem creates it until it is removed, so
 * getCachedFragment can return it.
 */
public class CachedFragmentAdapter extends FragmentPagerAdapter {

    public CachedFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
   
    @Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment already held by the FragmentManager for this position,
        // or otherwise calls getItem.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);  
        cachedFragments.put(position, fragment);
        return fragment;  
    }
    
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {   
    	// The entry is removed before the superclass detaches the fragment, so getCachedFragment
    	// returns null for this position afterwards.
    	cachedFragments.remove(position);
    	super.destroyItem(container, position, object);
    }  
    
    public Fragment getCachedFragment(int position) {
    	// Returns null for any position that is not currently instantiated.
    	return cachedFragments.get(position);
    }
    
    private SparseArray<Fragment> cachedFragments = new SparseArray<Fragment>();
}
