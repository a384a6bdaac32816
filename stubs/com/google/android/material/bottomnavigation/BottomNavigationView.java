/*
 * Stand-in for Material Components: BottomNavigationView. Its items come from the menu named by the layout's app:menu
 * attribute; each shows as a clickable label (icon above title). A tap or setSelectedItemId calls
 * the listener with the item, and the item becomes the selected one unless the listener returns
 * false.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout {
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /** OnNavigationItemSelectedListener */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final List<TextView> itemViews = new ArrayList<>();
    private OnNavigationItemSelectedListener selectedListener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = attrs.getAttributeResourceValue(APP_NAMESPACE, "menu", 0);
        // Inflates any number of menu items, while the Material class throws when a menu has more
        // than five.
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView itemView = new TextView(context);
            itemView.setId(item.getItemId());
            itemView.setText(item.getTitle());
            itemView.setGravity(Gravity.CENTER);
            // Every label stays shown; by default the Material class hides the labels of
            // unselected items when there are more than three.
            itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, item.getIcon(), null, null);
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> performItemAction(item));
            itemViews.add(itemView);
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (menu.size() > 0) showSelected(menu.getItem(0).getItemId());
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) performItemAction(item);
    }

    private void performItemAction(MenuItem item) {
        if (selectedListener == null || selectedListener.onNavigationItemSelected(item)) {
            showSelected(item.getItemId());
        }
    }

    private void showSelected(int itemId) {
        for (int i = 0; i < menu.size(); i++) {
            boolean selected = menu.getItem(i).getItemId() == itemId;
            itemViews.get(i).setSelected(selected);
            itemViews.get(i).setAlpha(selected ? 1f : 0.6f);
        }
    }
}
