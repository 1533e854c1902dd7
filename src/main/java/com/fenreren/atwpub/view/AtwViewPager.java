/*
 * A ViewPager subclass that adds only the constructor used when inflating from XML, with no
 * behaviour of its own.
 */
package com.fenreren.atwpub.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the storage pages in layout home.
 */
public class AtwViewPager extends ViewPager {

	public AtwViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
