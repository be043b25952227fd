package com.netease.cartoonreader.framework;

import android.support.v4.app.Fragment;
import android.support.v4.app.ar;
import android.support.v4.app.be;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps each fragment by position from the moment super.a creates it until it is removed, so
 * getCachedFragment can return it.
 */
public class CachedFragmentAdapter extends be {

    public CachedFragmentAdapter(ar fm) {
        super(fm);
    }
   
    @Override
	public Fragment a(int position) {
		return null;
	}

	@Override
	public int b() {
		return 0;
	}

	@Override
    public Object a(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.a(container, position);  
        cachedFragments.put(position, fragment);
        return fragment;  
    }
    
    @Override  
    public void a(ViewGroup container, int position, Object object) {   
    	cachedFragments.remove(position);
    	super.a(container, position, object);
    }  
    
    /**
     * Returns null for any position not currently stored.
     */
    public Fragment getCachedFragment(int position) {
    	return cachedFragments.get(position);
    }
    
    private SparseArray<Fragment> cachedFragments = new SparseArray<Fragment>();
}
