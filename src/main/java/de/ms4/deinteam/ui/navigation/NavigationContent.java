/*
 * Holds an ordered, serializable list of navigation menu items. Items keep the order in which they
 * are added, and getItems returns the live list rather than a copy.
 */
package de.ms4.deinteam.ui.navigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration class for navigation content.
 */

public class NavigationContent implements Serializable {

    private final List<NavigationMenuItem> items = new ArrayList<>();

    public List<NavigationMenuItem> getItems() {
        return items;
    }

    public void addNavigationItem(final NavigationMenuItem navigationMenuItem) {
        this.items.add(navigationMenuItem);
    }
}
