/*
 * Feeds a RecyclerView with movie rows and banner-ad rows and, on a row click, opens
 * LocalPlayerActivity, sometimes after an interstitial ad. Rows come in through add(), which keeps
 * two lists: movies, the rows currently shown, and movieslist, every row added, from which
 * filter() rebuilds movies. getItemViewType() passes each Movie's content type through, so
 * onCreateViewHolder() builds a ViewHolder for type 0 and an AdViewHolder for anything else. A
 * click stores the row's id and title in adapter fields. openPlayer() reads them either at once or
 * after the interstitial is dismissed, and each dismissal requests the next interstitial.
 */
package com.eldevan.oldiesbutgoldies.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.oldiesbutgoldies.R;
import com.eldevan.oldiesbutgoldies.googlecast.LocalPlayerActivity;
import com.eldevan.oldiesbutgoldies.model.Movie;
import com.eldevan.oldiesbutgoldies.utils.CountFloatingPref;
import com.eldevan.oldiesbutgoldies.utils.VarsConstant;
import com.eldevan.oldiesbutgoldies.utils.preferences.AppPreferences;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Locale;

public class MoviesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Id and title of the last clicked row, set by the click listener and read later by
     * openPlayer(), which may run only after the ad closes.
     */
    private String videoTitle = null;
    private String videoId = null;
    /**
     * Drawable resource set as the background of every bound thumbnail.
     */
    private int backgroundId = R.drawable.placeholder;

    /**
     * Picks the player mode in openPlayer(): values 11 to 18 open it for audio, and anything else,
     * including the default 1, opens it for video.
     */
    private int itemTypeMoviesSelected = 1;

    private Context context;
    private ArrayList<Movie> movies = new ArrayList<>();
    private ArrayList<Movie> movieslist = new ArrayList<>();
    /**
     * Interstitial ready to show, or null when none has loaded or the last load failed; each
     * successful loadNewAd() replaces it.
     */
    private InterstitialAd interstitialAdInstance;

    public void setItemTypeMoviesSelected(int itemTypeMoviesSelected){
        this.itemTypeMoviesSelected = itemTypeMoviesSelected;
    }
    public void setBackgroundId(int backgroundId){
        this.backgroundId = backgroundId;
    }

    /**
     * Attaches the callback that carries on a click once the ad closes, so the player opens only
     * after the user has left the ad.
     */
    private void initLoadedAd(InterstitialAd ads, Context context) {
        ads.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The click goes on as after a dismissed ad: the player opens and the next ad is
                // requested.
                interstitialAdInstance = null;
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                openPlayer(context);
                loadNewAd(context);
            }
        });
    }

    private void openPlayer(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        // The audio branch clears the video-playing flag and the video branch clears the
        // audio-playing flag, so starting one medium resets the other's flag; only the video
        // branch passes shouldStart.
        if (itemTypeMoviesSelected > 10 && itemTypeMoviesSelected < 19) {
            Intent intent = new Intent(MoviesAdapter.this.context, LocalPlayerActivity.class);
            intent.putExtra("id", videoId);
            intent.putExtra("title", videoTitle);
            // comesFromAudio is a static field of the player class, set before the activity is
            // started.
            LocalPlayerActivity.comesFromAudio = true;
            if(appPreferences.isVideoPlaying()) appPreferences.setVideoPlaying(false);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(MoviesAdapter.this.context, LocalPlayerActivity.class);
            LocalPlayerActivity.comesFromAudio = false;
            intent.putExtra("title", videoTitle);
            intent.putExtra("id", videoId);
            intent.putExtra("shouldStart", true);
            if(appPreferences.isAudioPlaying()) appPreferences.setAudioPlaying(false);
            ActivityCompat.startActivity(MoviesAdapter.this.context, intent, null);
        }
    }

    /**
     * InterstitialAd.load reports back asynchronously, so a click that comes before the ad has
     * loaded opens the player directly.
     */
    private void loadNewAd(Context context) {
        InterstitialAd.load(context, context.getResources().getString(R.string.interstitial_ad_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdInstance = interstitialAd;
                        initLoadedAd(interstitialAd, context);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAdInstance = null;
                    }
                });
    }

    /**
     * The first interstitial is requested at construction so that one may be ready by the first
     * click.
     */
    public MoviesAdapter(Context context) {
        this.context = context;
        loadNewAd(context);
    }

    /**
     * The banner request is made once, when the holder is created; onBindViewHolder does nothing
     * for ad rows, so a recycled banner is not reloaded on rebind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            AdView adView = itemView.findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any non-zero view type gets the banner layout, matching getItemViewType, which returns
        // the row's content type.
        if (viewType != 0) {
            View view = inflater.inflate(R.layout.ad_banner, parent, false);
            return new AdViewHolder(view);
        }
        View view = inflater.inflate(R.layout.movies_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Movie movie = movies.get(position);
        if (holder.getItemViewType() == 0) {
            String text = movie.getTitle();
            // Capitalizes only the first letter: "the GENERAL" becomes "The general".
            String cap = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.setTitleText(cap);
            // The raw title, not the capitalized one, is handed on, so the player receives the
            // title as stored.
            viewHolder.setOnPlay(movie.getTitle(), movie.getIdentifier());
            viewHolder.thumbnail.setBackgroundResource(backgroundId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return movies.get(position).getContentType(); // 0 -> text, 1 -> AdView
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView thumbnail;
        private ConstraintLayout movieItem;

        void setTitleText(String text) {
            title.setText(text);
        }

        void setOnPlay(String title, String id) {
            movieItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A stored floating-player count of one or more sets the global
                    // hasFloatingPlayer flag; a lower count leaves the flag as it was.
                    CountFloatingPref countFloatingPref = new CountFloatingPref(context);
                    int numberFloating = countFloatingPref.getNumberFloating();
                    if(numberFloating >=1){
                        VarsConstant.hasFloatingPlayer = true;
                    }
                    // Stored on the adapter because the ad-dismissed callback, which opens the
                    // player later, reads these fields instead of the row's values.
                    videoId = id;
                    videoTitle = title;
                    Context context = view.getContext();
                    // The ad is shown only when one has loaded and the click came from an
                    // Activity, which show() needs; the player then opens from
                    // onAdDismissedFullScreenContent. Otherwise the player opens at once, in the
                    // same mode.
                    if(interstitialAdInstance!=null && context instanceof Activity){
                        interstitialAdInstance.show((Activity) context);
                    } else {
                        openPlayer(MoviesAdapter.this.context);
                    }
                }
            });
        }

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.movieTitle);
            thumbnail = view.findViewById(R.id.thumbnail);
            movieItem = view.findViewById(R.id.movieItem);
        }
    }

    // movies Search
    public void filter(String charText) {
        // Matching is a case-insensitive substring test on the title, so "gen" matches "The
        // General".
        charText = charText.toLowerCase(Locale.getDefault());
        // Only movies is cleared. It never shares its list object with movieslist, because the
        // empty-query branch copies, so this clear leaves the full list intact.
        if (movies != null)
            movies.clear();
        else
            movies = new ArrayList<>();

        // An empty query restores every row, ad placeholders included, in the order they were
        // added.
        if (charText.length() == 0)
            movies = new ArrayList<>(movieslist);
        else {
            for (Movie item : movieslist) {
                if (item.getTitle().toLowerCase(Locale.getDefault()).contains(charText))
                    movies.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each movie goes into both lists, so a later filter() can still find it.
     */
    public void add(Movie movie) {
        movies.add(movie);
        movieslist.add(movie);

        // Counts the rows of content type 1 in movies, the shown list, not in movieslist.
        int adRows = 0;
        for (int i = 0; i < movies.size(); i++) {
            if (movies.get(i).getContentType() == 1) {
                adRows = adRows + 1;
            }
        }

        //insert ADS 
        if (((movies.size() - adRows) / (adRows + 1)) % 20 == 0 && movies.size() > 0) {
            movies.add(new Movie());
            movieslist.add(new Movie());
        }
        // Redraws all rows, since one add may append one row or two.
        notifyDataSetChanged();
    }
}
