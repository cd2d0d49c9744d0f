/*
 * Fills the drawer menu from a fixed list of navigation actions. bind() clears the menu, adds one
 * item per visible action in list order, and wires each item to close the drawer and then run that
 * action against the shared MainActivity.Navigation.
 */
package com.ixderex.conferencetrackerattendees.navigation.base;

import android.view.Menu;

import androidx.core.view.GravityCompat;

import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.navigation.action.BadgeAction;
import com.ixderex.conferencetrackerattendees.navigation.action.ProfileAction;
import com.ixderex.conferencetrackerattendees.navigation.action.SelfSignInAction;
import com.ixderex.conferencetrackerattendees.navigation.action.SessionsAction;

public class NavigationMenuBinder {

    /**
     * Passed to every action's execute, and also used to reach the drawer layout.
     */
    private final MainActivity.Navigation navigation;
    private final Menu menu;

    public NavigationMenuBinder(MainActivity.Navigation navigation, Menu menu) {
        this.navigation = navigation;
        this.menu = menu;
    }

    public void bind() {
        // The menu is cleared first, so calling bind again rebuilds the items instead of adding
        // duplicates.
        menu.clear();
        // The array order is the order of the drawer items. New action objects are made on each
        // bind, so isVisible is checked again every time.
        NavigationAction[] actions = {new SessionsAction(), new BadgeAction(), new ProfileAction(), new SelfSignInAction()};
        for (NavigationAction action : actions) {
            if (!action.isVisible()) {
                continue;
            }
            // Items are added using the action's title and icon resource ids, so labels follow the
            // current locale.
            menu.add(action.getTitle()).setIcon(action.getIcon()).setOnMenuItemClickListener(item -> {
                // The drawer closes on the START edge before the action runs.
                navigation.getDrawerLayout().closeDrawer(GravityCompat.START);
                action.execute(navigation);
                // Returning true consumes the click.
                return true;
            });
        }
    }
}
