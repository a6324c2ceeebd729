/*
 * Describes a built-in widget by item type, grid span and the layout resource that renders it; the
 * factories preset each kind.
 */
package com.mideren.happyKisekaeHome.model;

import com.mideren.happyKisekaeHome.R;

public class Widget extends ItemInfo {
    /**
     * Indicates the layout id for this widget.
     */
    private int layoutResource;

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    /**
     * Search widget: item type 1001, spanning 4 cells across and 1 down.
     */
    public static Widget makeSearch() {
        Widget w = new Widget();
        w.setItemType(1001);
        w.setSpanX(4);
        w.setSpanY(1);
        w.setLayoutResource(R.layout.widget_search);
        return w;
    }

    /**
     * Signal widget: item type 1003, occupying a single 1 by 1 cell.
     */
    public static Widget makeSignal() {
        Widget w = new Widget();
        w.setItemType(1003);
        w.setSpanX(1);
        w.setSpanY(1);
        w.setLayoutResource(R.layout.signal_wiget_layout);
        return w;
    }
}
