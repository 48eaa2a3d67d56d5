/*
 * A ListView that always measures itself at the full height of its rows, so that inside a
 * ScrollView every row is laid out and the outer view does the scrolling. The constructors all
 * chain to the three-argument one, and only the height measure spec is replaced.
 */
package com.common.lib.uttercommendablepcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView，用于列表布局
 * 在ScrollView中完成展示
 */
public class ListViewForScrollView extends ListView {
	public ListViewForScrollView(Context context) {
		this(context, null);
	}

	/**
	 * A defStyle of 0 applies no default style attribute, so only what attrs holds is used.
	 */
	public ListViewForScrollView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // The two leftmost bits in the height measure spec have
	        // a special meaning, hence we can't use them to describe height.
		int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		// AT_MOST with the largest encodable size makes the list report the height of all its
		// items, so a surrounding ScrollView does the scrolling instead of the list.
		super.onMeasure(widthMeasureSpec, newHeightSpec);
		}
}
