/*
 * Builds LocalPlayerActivity with an intent against the local archive server and waits until
 * either a video URI is set or a toast appears, which covers both outcomes. The tests cover a film
 * that starts at once, an audio item that waits for play and records the audio preference, and an
 * item with no playable file.
 */
package com.eldevan.oldiesbutgoldies.googlecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldevan.oldiesbutgoldies.R;
import com.eldevan.oldiesbutgoldies.TestArchive;
import com.eldevan.oldiesbutgoldies.network.ApiClient;
import com.eldevan.oldiesbutgoldies.utils.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerActivityTest {

    @Before
    public void startArchive() throws Exception {
        TestArchive.start();
    }

    private static VideoView play(String id, boolean audio, boolean shouldStart) throws Exception {
        // Set before the activity is built, because onCreate reads the flag once.
        LocalPlayerActivity.comesFromAudio = audio;
        Intent intent = new Intent().putExtra("id", id).putExtra("title", "Title of " + id);
        if (shouldStart) {
            // Left out rather than set to false, so the activity's default of false is what the
            // audio test uses.
            intent.putExtra("shouldStart", true);
        }
        LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, intent).setup().get();
        assertEquals("Title of " + id, ((TextView) player.findViewById(R.id.playerTitle)).getText().toString());
        VideoView videoView = player.findViewById(R.id.videoView);
        // Whichever comes first, URI or toast, ends the wait; the tests then assert which one it
        // was.
        TestArchive.waitFor(() -> shadowOf(videoView).getVideoURIString() != null || ShadowToast.getLatestToast() != null);
        return videoView;
    }

    @Test
    public void filmPlaysItsFirstMp4AndStarts() throws Exception {
        VideoView videoView = play("the_general_1926", false, true);
        assertEquals(ApiClient.ARCHIVE_DOWNLOAD + "the_general_1926/the_general_1926.mp4",
                shadowOf(videoView).getVideoURIString());
        // shouldStart was given, so playback began without user action.
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void audioPlaysItsFirstAudioFileAndWaitsForPlay() throws Exception {
        VideoView videoView = play("the_shadow_death_house", true, false);
        assertEquals(ApiClient.ARCHIVE_DOWNLOAD + "the_shadow_death_house/the_shadow_death_house.mp3",
                shadowOf(videoView).getVideoURIString());
        // Without shouldStart the player stays paused.
        assertFalse(videoView.isPlaying());
        assertTrue(new AppPreferences(videoView.getContext()).isAudioPlaying());
    }

    @Test
    public void itemWithNoPlayableFileSaysSo() throws Exception {
        VideoView videoView = play("lost_reel", false, true);
        assertNull(shadowOf(videoView).getVideoURIString());
        // No URI was set, and the toast carries the no_playable_file text.
        assertEquals(videoView.getContext().getString(R.string.no_playable_file), ShadowToast.getTextOfLatestToast());
    }
}
