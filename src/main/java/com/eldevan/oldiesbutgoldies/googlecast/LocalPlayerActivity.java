/*
 * Reads the item id and start flag from the intent, shows the title, then asks ApiClient for the
 * item's file list and picks the first playable name from the reply with firstPlayable. The chosen
 * file is played from ARCHIVE_DOWNLOAD + id + "/" + file and the audio or video playing preference
 * is set to true. A list with no playable name, or one that cannot be parsed, shows a toast
 * instead.
 */
package com.eldevan.oldiesbutgoldies.googlecast;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldevan.oldiesbutgoldies.R;
import com.eldevan.oldiesbutgoldies.adapter.MoviesGridAdapter;
import com.eldevan.oldiesbutgoldies.network.ApiClient;
import com.eldevan.oldiesbutgoldies.utils.preferences.AppPreferences;

import java.util.List;

/**
 * Plays one item: asks for its file list and plays the first .mp4, or the first .mp3, .ogg or
 * .aac when comesFromAudio is set. Extras: "title", "id" and "shouldStart" (start at once).
 */
public class LocalPlayerActivity extends Activity {

    /**
     * Set by the adapters before they start this activity.
     */
    public static boolean comesFromAudio = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        final String id = getIntent().getStringExtra("id");
        final boolean shouldStart = getIntent().getBooleanExtra("shouldStart", false);
        // Read once here, so a later change by an adapter does not alter which file type this
        // instance picks.
        final boolean audio = comesFromAudio;
        ((TextView) findViewById(R.id.playerTitle)).setText(getIntent().getStringExtra("title"));
        final VideoView videoView = findViewById(R.id.videoView);

        new ApiClient().getFilesData(id, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String xmlResponse) {
                String file = null;
                try {
                    // A parse error leaves file null and falls through to the same toast as a list
                    // with no match.
                    file = firstPlayable(MoviesGridAdapter.parseFiles(xmlResponse), audio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (file == null) {
                    onFailure(new Exception("No playable file"));
                    return;
                }
                videoView.setMediaController(new MediaController(LocalPlayerActivity.this));
                videoView.setVideoURI(Uri.parse(ApiClient.ARCHIVE_DOWNLOAD + id + "/" + file));
                AppPreferences appPreferences = new AppPreferences(LocalPlayerActivity.this);
                // Only one flag is set to true here; the other is left as it was.
                if (audio) {
                    appPreferences.setAudioPlaying(true);
                } else {
                    appPreferences.setVideoPlaying(true);
                }
                // Without shouldStart playback waits for the user to press play on the media
                // controller.
                if (shouldStart) {
                    videoView.start();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LocalPlayerActivity.this, R.string.no_playable_file, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String firstPlayable(List<String> files, boolean audio) {
        for (String file : files) {
            // The text after the last dot; a name with no dot is compared whole, and matching is
            // case-sensitive, so "film.MP4" is not picked.
            String type = file.substring(file.lastIndexOf('.') + 1);
            if (audio ? type.equals("mp3") || type.equals("ogg") || type.equals("aac") : type.equals("mp4")) {
                return file;
            }
        }
        // Null when no name has a wanted extension, which the caller turns into the toast.
        return null;
    }
}
