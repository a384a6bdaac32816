/*
 * Stand-in for Material Components: TabLayout with its Tab and OnTabSelectedListener. The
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
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Tab */
    public static class Tab {
        public int position = -1;
        private TabLayout parent;
        private TextView view;

        public void select() {
            parent.selectTab(this);
        }
    }

    public final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab getTabAt(int index) {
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
        Tab tab = new Tab();
        tab.parent = this;
        tab.position = tabs.size();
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

    private void selectTab(Tab tab) {
        Tab previous = selectedTab;
        if (previous == tab) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) selectedListeners.get(i).onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        showSelected();
        if (previous != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) selectedListeners.get(i).onTabUnselected(previous);
        }
        for (int i = selectedListeners.size() - 1; i >= 0; i--) selectedListeners.get(i).onTabSelected(tab);
    }

    private void showSelected() {
        for (Tab tab : tabs) {
            tab.view.setSelected(tab == selectedTab);
            tab.view.setAlpha(tab == selectedTab ? 1f : 0.6f);
        }
    }
}
