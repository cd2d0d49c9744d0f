/*
 * Base for drawer entries. Each entry holds a title and an icon resource id, can decide whether it
 * is visible, and runs its own navigation against MainActivity.Navigation when selected.
 */
package com.ixderex.conferencetrackerattendees.navigation.base;

import com.ixderex.conferencetrackerattendees.activities.MainActivity;

public abstract class NavigationAction {

    /**
     * String resource id used as the menu item's label.
     */
    private final int title;
    /**
     * Drawable resource id used as the menu item's icon.
     */
    private final int icon;

    public NavigationAction(int title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Visible by default. NavigationMenuBinder skips an entry whose override returns false.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Called after the drawer has started closing, with the navigation that the binder holds.
     */
    public abstract void execute(MainActivity.Navigation navigation);
}
