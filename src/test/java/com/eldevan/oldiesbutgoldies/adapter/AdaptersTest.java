/*
 * Checks the adapters directly, outside MainActivity: ad row placement, filtering, what a row
 * click starts, dialog handling on a failed lookup, file-list parsing and the spinner row. Grid
 * clicks depend on a file-list request, so those tests start the archive server and poll the
 * looper; list clicks start the player synchronously.
 */
package com.eldevan.oldiesbutgoldies.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.oldiesbutgoldies.R;
import com.eldevan.oldiesbutgoldies.TestArchive;
import com.eldevan.oldiesbutgoldies.googlecast.LocalPlayerActivity;
import com.eldevan.oldiesbutgoldies.model.Movie;
import com.eldevan.oldiesbutgoldies.model.SpinnerNavItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Title 7 is written in mixed case so the filter test can check that matching ignores case.
     */
    private static MoviesAdapter titles(MoviesAdapter adapter, int count) {
        for (int i = 1; i <= count; i++) {
            adapter.add(new Movie(i == 7 ? "tHE KID" : "Title " + i, "id_" + i));
        }
        return adapter;
    }

    /** A grid of one title, against the archive stand-in. */
    private MoviesGridAdapter grid(String title, String id, int type) throws Exception {
        TestArchive.start();
        // No progress bar is passed, since these tests never show one.
        MoviesGridAdapter adapter = new MoviesGridAdapter(activity, null);
        adapter.add(new Movie(title, id));
        adapter.setItemTypeMoviesSelected(type);
        return adapter;
    }

    private RecyclerView.ViewHolder firstRow(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // The FrameLayout serves only as the parent for inflating the row; view type 0 is a title
        // row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        return row;
    }

    @Test
    public void addPutsAnAdRowAfterEachTwentyTitles() {
        MoviesAdapter adapter = titles(new MoviesAdapter(activity), 40);
        // 40 titles plus 2 ad rows: one after the 20th title (position 20) and one after the 40th
        // (position 41).
        assertEquals(42, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertEquals("position " + i, i == 20 || i == 41 ? 1 : 0, adapter.getItemViewType(i));
        }
    }

    @Test
    public void filterMatchesIgnoringCaseAndEmptyTextRestoresAdRowsToo() {
        MoviesAdapter adapter = titles(new MoviesAdapter(activity), 25);
        // "The Kid" matches only "tHE KID", so a single row remains and the ad row is filtered
        // away too.
        adapter.filter("The Kid");
        assertEquals(1, adapter.getItemCount());
        adapter.filter("");
        // Clearing the filter brings back all 25 titles and the ad row at position 20, for 26
        // rows.
        assertEquals(26, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(20));
    }

    @Test
    public void clickBeforeAnAdHasLoadedOpensThePlayerAtOnce() {
        MoviesAdapter adapter = titles(new MoviesAdapter(activity), 1);
        // Type 11 is the first radio item type, so the click should open the player for audio.
        adapter.setItemTypeMoviesSelected(11);
        LocalPlayerActivity.comesFromAudio = false;
        RecyclerView.ViewHolder row = firstRow(adapter);
        assertEquals("Title 1", ((TextView) row.itemView.findViewById(R.id.movieTitle)).getText().toString());
        // No waiting is needed: the list adapter starts the player within the click.
        row.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("id_1", intent.getStringExtra("id"));
        assertEquals("Title 1", intent.getStringExtra("title"));
        assertFalse(intent.getBooleanExtra("shouldStart", false));
        assertTrue(LocalPlayerActivity.comesFromAudio);
    }

    @Test
    public void gridClickOpensThePlayerForVideoOrAudioAsItsTypeSays() throws Exception {
        // Set to true first, so the following assertFalse shows that a type 1 click clears it.
        LocalPlayerActivity.comesFromAudio = true;
        assertEquals("the_general_1926", playFromGrid(grid("The General", "the_general_1926", 1)).getStringExtra("id"));
        assertFalse(LocalPlayerActivity.comesFromAudio);
        // From the grid the audio item also starts at once, unlike the list click above.
        assertTrue(playFromGrid(grid("The Shadow", "the_shadow_death_house", 11)).getBooleanExtra("shouldStart", false));
        assertTrue(LocalPlayerActivity.comesFromAudio);
    }

    private Intent playFromGrid(MoviesGridAdapter adapter) throws Exception {
        firstRow(adapter).itemView.performClick();
        Intent[] started = new Intent[1];
        TestArchive.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LocalPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void gridClickOnAnItemTheArchiveLacksClosesItsDialog() throws Exception {
        RecyclerView.ViewHolder row = firstRow(grid("Gone", "no_such_item", 1));
        // Runs pending main-thread work before the click.
        shadowOf(Looper.getMainLooper()).idle();
        row.itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog opened by the click must close once the request for the unknown id fails.
        TestArchive.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void parseFilesFailsOnATruncatedListInsteadOfSpinning() throws Exception {
        // Parsing a list cut off mid-tag runs on its own daemon thread, so a parser that never
        // returned would fail on the ten-second get instead of hanging the run.
        FutureTask<ArrayList<String>> parse = new FutureTask<>(() -> MoviesGridAdapter.parseFiles("<files><file name=\"a.mp4\"/><fi"));
        Thread thread = new Thread(parse);
        thread.setDaemon(true);
        thread.start();
        ExecutionException failure = assertThrows(ExecutionException.class, () -> parse.get(10, TimeUnit.SECONDS));
        assertTrue(failure.getCause() instanceof XmlPullParserException);
    }

    @Test
    public void titleNavigationRowShowsItsItemsTitle() {
        TitleNavigationAdapter adapter = new TitleNavigationAdapter(activity,
                new ArrayList<>(Arrays.asList(new SpinnerNavItem("Horror"), new SpinnerNavItem("Comedy"))));
        // Position 1 with no recycled view and no parent must inflate a row showing the second
        // item's title.
        TextView row = (TextView) adapter.getView(1, null, null);
        assertEquals("Comedy", row.getText().toString());
    }
}
