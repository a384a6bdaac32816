/*
 * Stand-in for Material Components: TabLayout, with Tab written TabLayout.g (d = position,
 * a() = select) and OnTabSelectedListener written TabLayout.d_2; field S holds the listeners. The
 * layout's TabItem children become tabs shown as clickable labels; the first tab starts selected
 * without calling listeners. Selecting another tab calls onTabUnselected for the old one and
 * onTabSelected for the new one; selecting the selected tab calls onTabReselected.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {

    /** OnTabSelectedListener */
    public interface d_2 {
        void onTabSelected(g tab);

        void onTabUnselected(g tab);

        void onTabReselected(g tab);
    }

    /** Tab */
    public static class g {
        public int d = -1;
        private TabLayout parent;
        private TextView view;

        /** select */
        public void a() {
            parent.selectTab(this);
        }
    }

    public final ArrayList<d_2> S = new ArrayList<>();
    private final ArrayList<g> tabs = new ArrayList<>();
    private g selectedTab;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** getTabAt */
    public g g(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /** The TabItem children of the layout need no layout attributes of their own. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabItem) {
            addTab(((TabItem) child).text);
        } else {
            super.addView(child, index, params);
        }
    }

    private void addTab(CharSequence text) {
        g tab = new g();
        tab.parent = this;
        tab.d = tabs.size();
        tab.view = new TextView(getContext());
        tab.view.setText(text);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setClickable(true);
        tab.view.setOnClickListener(v -> selectTab(tab));
        tabs.add(tab);
        super.addView(tab.view, -1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (selectedTab == null) {
            selectTab(tab);
        } else {
            showSelected();
        }
    }

    private void selectTab(g tab) {
        g previous = selectedTab;
        if (previous == tab) {
            for (int i = S.size() - 1; i >= 0; i--) S.get(i).onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        showSelected();
        if (previous != null) {
            for (int i = S.size() - 1; i >= 0; i--) S.get(i).onTabUnselected(previous);
        }
        for (int i = S.size() - 1; i >= 0; i--) S.get(i).onTabSelected(tab);
    }

    private void showSelected() {
        for (g tab : tabs) {
            tab.view.setSelected(tab == selectedTab);
            tab.view.setAlpha(tab == selectedTab ? 1f : 0.6f);
        }
    }
}
