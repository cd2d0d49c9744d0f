/*
 * Tests the sessions list: its first page, loading a further page on scrolling, bookmarking a
 * session in its detail screen, and filtering the list on bookmarks from the toolbar. Every test
 * starts signed in, with the sessions screen open and the default time zone set to UTC.
 */
package com.ixderex.conferencetrackerattendees.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderex.conferencetrackerattendees.*;
import com.ixderex.conferencetrackerattendees.fragments.workshop.*;

import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class SessionsTest extends AppTest {

    private RecyclerView list;

    @Before
    public void openSessions() {
        // Fixed so the formatted session times match whatever zone the host runs in.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        signInWithoutAvatarPrompt();
        assertEquals("Sessions", drawerMenu().getItem(0).getTitle().toString());
        ((MenuItemImpl) drawerMenu().getItem(0)).invoke();
        settle();
        list = activity.findViewById(R.id.sessions_view);
    }

    private Menu toolbarMenu() {
        // Settles first so the toolbar menu has been rebuilt for the current screen.
        settle();
        return activity.getNavigation().getToolbar().getMenu();
    }

    private int bookmarkIcon() {
        // The resource id the icon was created from tells the filled bookmark from the empty one.
        return shadowOf(toolbarMenu().findItem(R.id.bookmark).getIcon()).getCreatedFromResId();
    }

    @Test
    public void theListShowsTheSessionsAndLoadsTheNextPageAtItsEnd() {
        assertTrue(top() instanceof SessionsFragment);
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        TextView time = list.getChildAt(0).findViewById(R.id.time);
        assertEquals("Tue 15 Dec, 09:00 - 10:00, Hall A", time.getText().toString());
        // Scrolling past the end makes PaginatedRecyclerView ask for the next page, which holds
        // one session.
        list.scrollBy(0, 10000);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aSessionIsBookmarkedInItsDetailAndTheListFiltersOnBookmarks() {
        idleUntil(() -> list.getChildCount() > 2);
        list.getChildAt(2).performClick();
        settle();
        assertTrue(top() instanceof SessionFragment);
        assertEquals(R.drawable.bookmark_false, bookmarkIcon());
        toolbarMenu().performIdentifierAction(R.id.bookmark, 0);
        idleUntil(() -> bookmarkIcon() == R.drawable.bookmark_true);
        activity.onBackPressed();
        settle();
        TextView name = list.getChildAt(2).findViewById(R.id.name);
        assertEquals("Offline-First Apps", name.getText().toString());
        // The end drawable marks the bookmarked row.
        assertNotNull(name.getCompoundDrawables()[2]);
        toolbarMenu().performIdentifierAction(R.id.bookmark, 0);
        // In the list, the toolbar bookmark toggles a bookmarks-only filter.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(R.drawable.bookmark_true, bookmarkIcon());
        toolbarMenu().performIdentifierAction(R.id.bookmark, 0);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(R.drawable.bookmark_false, bookmarkIcon());
    }
}
