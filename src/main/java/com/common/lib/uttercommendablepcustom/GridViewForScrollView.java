/*
 * A GridView whose onMeasure replaces the height spec, so it reports the height of all its rows
 * instead of a fixed window. The grid itself then has nothing to scroll, and an enclosing
 * ScrollView does the scrolling. Both constructors pass straight through to GridView.
 */
package com.common.lib.uttercommendablepcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * gridview，用于网格布局
 * 在ScrollView中完成展示
 */
public class GridViewForScrollView extends GridView {
	/**
	 * Called when the grid is inflated from a layout.
	 */
	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called when the grid is created in code.
	 */
	public GridViewForScrollView(Context context) {
		super(context);
	}

	/**
	 * 重写该方法，达到使GridView适应ScrollView的效果
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // The two leftmost bits in the height measure spec have
	        // a special meaning, hence we can't use them to describe height.
		int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		// AT_MOST with the largest size the spec can hold lets every row be measured, so a parent
		// ScrollView receives the full height and scrolls it.
		super.onMeasure(widthMeasureSpec, newHeightSpec);
		}
}
