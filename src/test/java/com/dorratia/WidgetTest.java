/*
 * Robolectric test that stacks a TitleBar, a LoginTitleBar, a list and a two-column grid in a
 * vertical LinearLayout inside a ScrollView, then measures and lays the tree out at 320 by 200 px.
 * It checks that the title bar ends up 45 dp high and that the list and grid take the full height
 * of every row instead of a scrolling window. It then checks that the login bar's left button
 * reaches the listener the test sets and that the title bar's back view finishes the hosting
 * activity.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.lib.bestsellerterriblepwidget.LoginTitleBar;
import com.common.lib.bestsellerterriblepwidget.TitleBar;
import com.common.lib.uttercommendablepcustom.GridViewForScrollView;
import com.common.lib.uttercommendablepcustom.ListViewForScrollView;
import com.common.lib.util.ResourceUtil;
import com.common.lib.util.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** Twenty rows of 30 px each. */
    static class Rows extends BaseAdapter {
        public int getCount() { return 20; }
        public Object getItem(int position) { return position; }
        public long getItemId(int position) { return position; }
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            row.setHeight(30);
            return row;
        }
    }

    @Test
    public void titleBarsBindAndListsTakeTheirFullHeightInAScrollView() {
        // setup() takes the activity through create, start and resume, so it has a window for
        // setContentView and can later report isFinishing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(activity, null);
        LoginTitleBar loginBar = new LoginTitleBar(activity, null);
        ListViewForScrollView list = new ListViewForScrollView(activity);
        list.setAdapter(new Rows());
        GridViewForScrollView grid = new GridViewForScrollView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new Rows());
        column.addView(titleBar);
        column.addView(loginBar);
        column.addView(list);
        column.addView(grid);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        activity.setContentView(scroll);
        for (int pass = 0; pass < 2; pass++) { // the title bar sets its 45 dp for the next pass
            // Without requestLayout, a second measure with the same specs could reuse the first
            // pass's result, so the title bar's new height would never be measured.
            titleBar.requestLayout();
            // The ScrollView gets an exact 200 px, less than the content, but it measures its
            // child column with an unspecified height; the asserts below expect the list and grid
            // to measure every row under that spec.
            scroll.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            scroll.layout(0, 0, 320, 200);
        }

        assertEquals(UiUtil.dp2px(activity, 45), titleBar.getMeasuredHeight());
        // Twenty rows of 30 px plus the 19 dividers between them; with a 1 px divider that is 600
        // + 19 = 619.
        assertEquals(20 * 30 + 19 * list.getDividerHeight(), list.getMeasuredHeight());
        // Twenty items in 2 columns make 10 rows: 300 px plus 9 vertical gaps plus the grid's own
        // top and bottom padding; with no spacing and no padding that is 300.
        assertEquals(10 * 30 + 9 * grid.getVerticalSpacing() + grid.getPaddingTop() + grid.getPaddingBottom(),
                grid.getMeasuredHeight());

        // The listener adds each clicked view, so the list size counts the clicks that reached it.
        List<View> clicked = new ArrayList<>();
        loginBar.setLeftBtnClickListener(clicked::add);
        // If the bar holds no view with this id, findViewById gives null and performClick throws,
        // so the test fails here.
        loginBar.findViewById(ResourceUtil.getId(activity, "iv_login_back")).performClick();
        assertEquals(1, clicked.size());
        titleBar.findViewById(ResourceUtil.getId(activity, "imBack")).performClick();
        // isFinishing is true only once finish() has run on this activity, so the click has to
        // reach the activity the bar was built with.
        assertTrue(activity.isFinishing());
    }
}
