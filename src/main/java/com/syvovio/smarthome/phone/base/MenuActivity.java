/*
 * Base screen that shows a MenuListView, with a hint view in its place when the list is empty.
 * Subclasses add items, then call commitMenu to apply them.
 */
package com.syvovio.smarthome.phone.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.widgets.MenuListView;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;

/**
 * 带有列表控件的界面抽象基类
 */
public abstract class MenuActivity extends TitleBarActivity {

    private MenuListView menuListView;
    protected TextView hintView;

    /**
     * 界面创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_menu_layout);
    }

    /**
     * 设置布局并获取列表及提示控件
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The views are looked up after every setContentView call. A subclass layout that replaces
        // list_menu_layout must contain menu_listview and menu_hint, or these fields become null.
        menuListView = (MenuListView) findViewById(R.id.menu_listview);
        hintView = (TextView) findViewById(R.id.menu_hint);
    }

    /**
     * 新增列表项
     */
    public MenuActivity addMenuItem(MenuListViewItemModel item) {
        menuListView.addItem(item);
        return this;
    }

    public void commitMenu() {
        // An empty list is hidden and hintView is shown instead; call this after adding or
        // clearing items.
        if (menuListView.getSize() > 0) {
            menuListView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        } else {
            menuListView.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
        }

        menuListView.commit();
    }

    /**
     * 清空界面上列表项
     */
    public void clearMenu() {
        // Visibility is not changed here; commitMenu updates it.
        menuListView.clear();
    }
}
