package com.eldevan.oldiesbutgoldies;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import archive.ArchiveServer;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The archive stand-in for the tests, started once with the shipped catalogue and 50 more films,
 * so that the first category has a second page.
 */
public final class TestArchive {

    private static ArchiveServer server;

    /** Starts the stand-in and points the app at it; call before ApiClient is first used. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            List<String> lines = new ArrayList<>(Files.readAllLines(Path.of("stubs/archive/catalogue.txt")));
            for (int i = 1; i <= 50; i++) {
                lines.add("feature_films_picfixer|reel_" + i + "|Reel " + i + "|reel_" + i + ".mp4");
            }
            Path catalogue = Files.createTempFile("catalogue", ".txt");
            catalogue.toFile().deleteOnExit();
            Files.write(catalogue, lines);
            server = new ArchiveServer(0, catalogue);
            System.setProperty("archive.url", server.url());
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
