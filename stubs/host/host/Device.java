/*
 * Stand-in for the Android device: the README's start command runs this under Robolectric. It
 * starts the archive stand-in with stubs/archive/catalogue.txt, points the app at it (archive.url),
 * creates Picasso's provider as a device does from the manifest, opens MainActivity and prints the
 * categories and the titles its first screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import archive.ArchiveServer;

import com.eldevan.oldiesbutgoldies.MainActivity;
import com.eldevan.oldiesbutgoldies.R;
import com.eldevan.oldiesbutgoldies.model.SpinnerNavItem;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class Device {

    @Test
    public void start() throws Exception {
        ArchiveServer archive = new ArchiveServer(0, Path.of("stubs/archive/catalogue.txt"));
        System.setProperty("archive.url", archive.url());
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView movies = activity.findViewById(R.id.movies);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (movies.getAdapter() == null || movies.getAdapter().getItemCount() == 0); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Spinner categories = activity.findViewById(R.id.categories);
        System.out.println("Categories:");
        for (int i = 0; i < categories.getCount(); i++) {
            System.out.println("  " + ((SpinnerNavItem) categories.getItemAtPosition(i)).getTitle());
        }
        System.out.println("Titles of " + ((SpinnerNavItem) categories.getSelectedItem()).getTitle() + ":");
        for (int i = 0; i < movies.getChildCount(); i++) {
            TextView title = movies.getChildAt(i).findViewById(R.id.movieTitle);
            if (title != null) {
                System.out.println("  " + title.getText());
            }
        }
        archive.stop();
    }
}
