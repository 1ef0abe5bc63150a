/*
 * Checks browsing against the bundled catalogue: the category list, a category's audios, favorites
 * and search. start creates BackgroundPlayer and then a fully set-up MainActivity. Every
 * navigation step is followed by one second of looper time, so the queued fragment transaction and
 * the list layout finish before rows are read. Rows are reached through list, text and
 * tapCategory, which act on whichever list is on show.
 */
package com.welronex.aghanicartone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.welronex.aghanicartone.Utils.DatabaseHelper;
import com.welronex.aghanicartone.Utils.DividerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() {
        Robolectric.buildService(BackgroundPlayer.class).create().startCommand(0, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    RecyclerView list() {
        RecyclerView home = activity.findViewById(R.id.categories_rcv);
        // Returns the categories list while it is visible, and otherwise the audios list of the
        // stacked screen.
        return home.getVisibility() == View.VISIBLE ? home : (RecyclerView) activity.findViewById(R.id.audios_rcv);
    }

    String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    void tapCategory(int row) {
        list().getChildAt(row).findViewById(R.id.rev_data).performClick();
        idle();
    }

    @Test
    public void startListsCategoriesUnderTheTitle() {
        // Three categories are listed, and the title is the app name while no screen is stacked.
        assertEquals(3, list().getChildCount());
        assertEquals("Classics", text(0, R.id.CategoryName));
        assertEquals("Comedy", text(2, R.id.CategoryName));
        assertEquals("Cartoon Songs", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void categoryWithoutChildrenOpensItsAudiosAndBackComesHome() {
        // Category row 0 pushes no screen, so the back stack stays empty; row 1 pushes
        // CategoryAudios, titled with the category name.
        tapCategory(0);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        tapCategory(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CategoryAudios);
        assertEquals("Adventure", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.categories_rcv).getVisibility());
        assertEquals(2, list().getChildCount());
        // Back empties the stack, so the listener in MainActivity shows the categories again and
        // restores the title.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.categories_rcv).getVisibility());
        assertEquals("Cartoon Songs", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void unknownCategoryOpensUnderNoCategory() {
        // The id goes in as a string under "CatID". Id 99 matches no row, so the test expects the
        // title "No category" and an empty list.
        CategoryAudios fragment = new CategoryAudios();
        Bundle args = new Bundle();
        args.putString("CatID", "99");
        fragment.setArguments(args);
        activity.switchContent(fragment);
        idle();
        assertEquals("No category", activity.getSupportActionBar().getTitle());
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void audioRowsShowTitleArtistAndTheImageOnlyWhenItOpens() {
        tapCategory(2);
        assertEquals("Silly Dance", text(0, R.id.AudioTitle));
        assertEquals("Funny Crew", text(0, R.id.AudioArtist));
        // Row 0 has no image to show and row 1 does; row 1 of another category must hide the image
        // again.
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.AudioImage).getVisibility());
        assertEquals(View.VISIBLE, list().getChildAt(1).findViewById(R.id.AudioImage).getVisibility());
        assertTrue(list().getItemDecorationAt(0) instanceof DividerItem);
        activity.onBackPressed();
        tapCategory(1);
        assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.AudioImage).getVisibility());
    }

    @Test
    public void heartFlipsIconAndStoredFlagAndFavoritesListsThem() {
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        idle();
        // With no favorites, no_items shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_items).getVisibility());
        activity.onBackPressed();
        tapCategory(1);
        Toolbar toolbar = list().getChildAt(1).findViewById(R.id.AudioToolbar);
        // One tap fills the heart; two taps on another row return it to the outline, so the
        // control toggles.
        toolbar.findViewById(R.id.action_add_favorite).performClick();
        assertEquals(R.drawable.heart, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());
        activity.onBackPressed();
        tapCategory(2);
        list().getChildAt(0).findViewById(R.id.action_add_favorite).performClick();
        list().getChildAt(0).findViewById(R.id.action_add_favorite).performClick();
        toolbar = list().getChildAt(0).findViewById(R.id.AudioToolbar);
        assertEquals(R.drawable.heart_outline, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());

        // A new activity reads the flags back from the database, so only the first favorite is
        // listed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        idle();
        assertEquals(1, list().getChildCount());
        assertEquals("Mountain Quest", text(0, R.id.AudioTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.no_items).getVisibility());
    }

    @Test
    public void searchListsTitleOrArtistMatchesElseEmptyData() {
        // The search view lives in the options menu, so the test builds that menu in its own
        // MenuBuilder.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which stacks a SearchResults screen.
        search.setQuery("funny", true);
        idle();
        // The term "funny" matches two rows by title or artist.
        assertEquals(2, list().getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyData).getVisibility());
        search.setQuery("voyage", true);
        idle();
        assertEquals("Ocean Voyage", text(0, R.id.AudioTitle));
        search.setQuery("nothing like it", true);
        idle();
        // When nothing matches, emptyData shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyData).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }
}
