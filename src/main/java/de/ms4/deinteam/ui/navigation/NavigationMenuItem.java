/*
 * Holds one navigation menu entry as unchangeable, serializable values: an icon resource id, a
 * color as an int, the display text, and the action string that identifies the entry when it is
 * selected.
 */
package de.ms4.deinteam.ui.navigation;

import java.io.Serializable;

/**
 * Model class to store information about a
 * navigation menu item.
 */

public class NavigationMenuItem implements Serializable {

    private final int iconId;
    private final int itemColor;
    private final String menuText;
    private final String action;

    public NavigationMenuItem(final int iconId, final int itemColor, final String menuText, final String action) {
        this.iconId = iconId;
        this.menuText = menuText;
        this.action = action;
        this.itemColor = itemColor;

    }

    public int getIconId() {
        return iconId;
    }

    public String getMenuText() {
        return menuText;
    }

    public String getAction() {
        return action;
    }

    public int getItemCOlor() {
        return itemColor;
    }
}
