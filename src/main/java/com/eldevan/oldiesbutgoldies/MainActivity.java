/*
 * Each spinner selection or submitted search calls show, which cancels any pending request,
 * rewinds the client's page to 0, installs a fresh adapter (a two-column grid below FIRST_RADIO, a
 * single-column list from there on) and calls loadPage. loadPage also runs when a downward scroll
 * reaches the bottom while no request is pending. It sends either the search request or the
 * category's getter from GETTERS and appends each parsed title to whichever adapter show
 * installed. Typing without submitting only filters titles already loaded. The loading flag and
 * progress bar are set together in loadPage and cleared together in loaded.
 */
package com.eldevan.oldiesbutgoldies;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.oldiesbutgoldies.adapter.MoviesAdapter;
import com.eldevan.oldiesbutgoldies.adapter.MoviesGridAdapter;
import com.eldevan.oldiesbutgoldies.adapter.TitleNavigationAdapter;
import com.eldevan.oldiesbutgoldies.model.Movie;
import com.eldevan.oldiesbutgoldies.model.SpinnerNavItem;
import com.eldevan.oldiesbutgoldies.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Lists a category chosen in the spinner (films in a grid, radio collections in a list), pages
 * on at the end of the list, filters the shown titles as the search text changes and searches the
 * archive when it is submitted.
 */
public class MainActivity extends Activity {

    /**
     * One spinner entry each, in the order of R.array.categories; from FIRST_RADIO on they are
     * radio collections.
     */
    private static final List<BiConsumer<ApiClient, ApiClient.ResponseCallback>> GETTERS = Arrays.asList(
            ApiClient::getData, ApiClient::getEphmeraData, ApiClient::getTelevisionData,
            ApiClient::getHorrorData, ApiClient::getSilentData, ApiClient::getAcademicData,
            ApiClient::getFeatureData, ApiClient::getComedyData, ApiClient::getUPMAAData,
            ApiClient::getCLASSICTVData, ApiClient::getMILTRYTVData, ApiClient::getHomeData,
            ApiClient::getOldTimRadioData, ApiClient::getMcneilRadioData,
            ApiClient::getBostonPublicRadioData, ApiClient::getChomowiczRadioData,
            ApiClient::getSeldonFamilyRadioData, ApiClient::getLarryEdelmanRadioData,
            ApiClient::getEmiliosHeritageRadioData, ApiClient::getGeorgeBloodRadioData);
    /**
     * Index of the first radio collection in GETTERS: positions 0 to 11 are film categories shown
     * in the grid, 12 to 19 radio collections shown in the list; it drives both the layout choice
     * and the item types in show.
     */
    private static final int FIRST_RADIO = 12;

    /**
     * One client for the whole activity; it holds the page counter that each getter call advances,
     * so show must rewind it before a new listing's first request.
     */
    private final ApiClient apiClient = new ApiClient();
    private RecyclerView movies;
    private RelativeLayout pgBar;
    /**
     * After show exactly one of the two adapters is non-null; the search listener and loadPage use
     * whichever is set.
     */
    private MoviesGridAdapter gridAdapter;
    private MoviesAdapter listAdapter;
    private int category;
    /** The submitted search text, or null while a category is shown. */
    private String search;
    /**
     * True from loadPage until the shown adapter's reply or failure arrives; without it each
     * scroll event at the bottom would request another page.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        movies = findViewById(R.id.movies);
        pgBar = findViewById(R.id.pgBar);

        ArrayList<SpinnerNavItem> items = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.categories)) {
            items.add(new SpinnerNavItem(name));
        }
        Spinner spinner = findViewById(R.id.categories);
        spinner.setAdapter(new TitleNavigationAdapter(this, items));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                show(position, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        movies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the last row is in view.
                if (dy > 0 && !loading && !recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });

        SearchView searchView = findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                // Before the first show both adapters are null and the text is ignored; filtering
                // sends no request.
                if (gridAdapter != null) {
                    gridAdapter.filter(text);
                } else if (listAdapter != null) {
                    listAdapter.filter(text);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                // Keeps the current category so the layout stays the same, but the non-null text
                // makes loadPage search instead of calling the category getter.
                show(category, text);
                return true;
            }
        });
    }

    /**
     * Shows a fresh adapter for the category (or for the search text, when not null) and asks for
     * its first page.
     */
    private void show(int position, String text) {
        category = position;
        search = text;
        // Cancelling first keeps a reply for the old listing from arriving after the page is
        // rewound.
        apiClient.stopAsynctaskRunning();
        apiClient.setPage(0);
        if (position < FIRST_RADIO) {
            listAdapter = null;
            gridAdapter = new MoviesGridAdapter(this, pgBar);
            // Film item types run from 1 for position 0, capped at 10: position 3 gives 4, while
            // positions 9, 10 and 11 all give 10.
            gridAdapter.setItemTypeMoviesSelected(Math.min(position + 1, 10));
            movies.setLayoutManager(new GridLayoutManager(this, 2));
            movies.setAdapter(gridAdapter);
        } else {
            gridAdapter = null;
            listAdapter = new MoviesAdapter(this);
            // Radio item types continue from 11: position 12 gives 11 and position 19 gives 18.
            listAdapter.setItemTypeMoviesSelected(position - FIRST_RADIO + 11);
            movies.setLayoutManager(new LinearLayoutManager(this));
            movies.setAdapter(listAdapter);
        }
        loadPage();
    }

    /**
     * Asks for the next page of what is shown and appends its titles; a reply for an adapter that
     * is no longer shown is dropped.
     */
    private void loadPage() {
        loading = true;
        pgBar.setVisibility(View.VISIBLE);
        // The adapter in view when the request is sent; comparing it on reply tells a current
        // answer from one for a listing replaced since.
        final RecyclerView.Adapter<?> shown = movies.getAdapter();
        ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // A stale reply returns before loaded, so it neither hides the bar nor clears the
                // loading flag of the newer request.
                if (shown != movies.getAdapter()) {
                    return;
                }
                loaded();
                try {
                    // The reply is wrapped as callback({...}).
                    String json = result.substring(result.indexOf('(') + 1, result.lastIndexOf(')'));
                    JSONArray docs = new JSONObject(json).getJSONObject("response").getJSONArray("docs");
                    for (int i = 0; i < docs.length(); i++) {
                        JSONObject doc = docs.getJSONObject(i);
                        String id = doc.getString("identifier");
                        // A doc without a title shows its identifier instead; one without an
                        // identifier throws JSONException, which stops the loop but keeps titles
                        // already added.
                        Movie movie = new Movie(doc.optString("title", id), id);
                        movie.setThumbnailUrl(ApiClient.ARCHIVE_URL + "services/img/" + id);
                        if (gridAdapter != null) {
                            gridAdapter.add(movie);
                        } else {
                            listAdapter.add(movie);
                        }
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    // Loading was already cleared by loaded above, so the next scroll to the
                    // bottom asks again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (shown == movies.getAdapter()) {
                    loaded();
                }
            }
        };
        if (search != null) {
            apiClient.getSearchData(callback, search);
        } else {
            // The category indexes GETTERS; it stays in range only while R.array.categories has at
            // most as many entries as GETTERS.
            GETTERS.get(category).accept(apiClient, callback);
        }
    }

    private void loaded() {
        loading = false;
        pgBar.setVisibility(View.GONE);
    }
}
