/*
 * Drives MainActivity against the local archive server from TestArchive, which must be started
 * before the activity creates its client. Each test begins with the first category's first page
 * loaded, then acts through the spinner, scrolling, the search view or a row click. Because
 * replies arrive asynchronously, the helpers poll the main looper with TestArchive.waitFor instead
 * of asserting at once.
 */
package com.eldevan.oldiesbutgoldies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.oldiesbutgoldies.adapter.MoviesAdapter;
import com.eldevan.oldiesbutgoldies.adapter.MoviesGridAdapter;
import com.eldevan.oldiesbutgoldies.googlecast.LocalPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private RecyclerView movies;

    @Before
    public void start() throws Exception {
        TestArchive.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        movies = activity.findViewById(R.id.movies);
        // 52 rows: the first page's 50 titles plus an ad row after the 20th and after the 40th
        // title.
        waitForItems(52);
    }

    private void waitForItems(int count) throws Exception {
        // Waits for the exact count, then asserts it so a timeout fails with the count reached.
        TestArchive.waitFor(() -> movies.getAdapter() != null && movies.getAdapter().getItemCount() == count);
        assertEquals(count, movies.getAdapter().getItemCount());
        // Rows are laid out only after the looper runs, and shownTitles reads laid-out children.
        TestArchive.waitFor(() -> movies.getChildCount() > 0);
    }

    /** The titles of the rows laid out on screen. */
    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < movies.getChildCount(); i++) {
            TextView title = movies.getChildAt(i).findViewById(R.id.movieTitle);
            // Rows without a movieTitle view are left out of the list.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private Intent clickFirstRow() throws Exception {
        movies.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        // The array carries the intent out of the lambda; polling allows for a player that is
        // started only after a request completes.
        TestArchive.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LocalPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private void choose(int category) throws Exception {
        ((Spinner) activity.findViewById(R.id.categories)).setSelection(category);
    }

    @Test
    public void startShowsTheFirstCategorysFilmsInTheGrid() {
        assertEquals(20, ((Spinner) activity.findViewById(R.id.categories)).getCount());
        assertTrue(movies.getAdapter() instanceof MoviesGridAdapter);
        assertEquals("The general", shownTitles().get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.pgBar).getVisibility());
    }

    @Test
    public void reachingTheEndAppendsTheNextPage() throws Exception {
        RecyclerView.Adapter<?> first = movies.getAdapter();
        // Scrolls far past the end so onScrolled sees dy > 0 at the bottom and loads the second
        // page: 55 titles plus 2 ad rows give 57.
        movies.scrollBy(0, 1000000);
        waitForItems(57);
        // Same adapter instance, so the page was appended rather than the listing rebuilt.
        assertTrue(first == movies.getAdapter());
    }

    @Test
    public void radioCollectionShowsItsTitlesInTheList() throws Exception {
        // Position 12 is the first radio collection, shown as a list.
        choose(12);
        waitForItems(2);
        assertTrue(movies.getAdapter() instanceof MoviesAdapter);
        assertEquals(List.of("The_shadow_death_house", "Suspense_wrong_number"), shownTitles());
    }

    @Test
    public void typingFiltersTheShownTitlesAndSubmittingSearchesTheArchive() throws Exception {
        SearchView search = activity.findViewById(R.id.search);
        RecyclerView.Adapter<?> films = movies.getAdapter();
        // Submit false only fires the text listener, which filters in place; the match ignores
        // case.
        search.setQuery("NIGHT of", false);
        assertEquals(1, films.getItemCount());
        search.setQuery("", false);
        assertEquals(52, films.getItemCount());
        // Submit true calls show with the text, so a new adapter replaces the filtered one.
        search.setQuery("tiger", true);
        waitForItems(1);
        assertNotSame(films, movies.getAdapter());
        assertEquals(List.of("Tiger rag"), shownTitles());
    }

    @Test
    public void clickOnAFilmOpensThePlayerForVideo() throws Exception {
        Intent intent = clickFirstRow();
        assertEquals("the_general_1926", intent.getStringExtra("id"));
        assertEquals("The General", intent.getStringExtra("title"));
        assertTrue(intent.getBooleanExtra("shouldStart", false));
    }

    @Test
    public void clickOnARadioShowOpensThePlayerForAudio() throws Exception {
        choose(12);
        waitForItems(2);
        // Cleared first so the last assertion proves the click set it.
        LocalPlayerActivity.comesFromAudio = false;
        Intent intent = clickFirstRow();
        assertEquals("the_shadow_death_house", intent.getStringExtra("id"));
        assertFalse(intent.getBooleanExtra("shouldStart", false));
        assertTrue(LocalPlayerActivity.comesFromAudio);
    }
}
