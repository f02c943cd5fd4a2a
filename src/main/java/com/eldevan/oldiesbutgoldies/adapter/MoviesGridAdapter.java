/*
 * Shows movies in a RecyclerView with thumbnails and banner-ad rows, and on a row click looks up
 * the item's playable file before opening LocalPlayerActivity. A click stores the row's title and
 * id in adapter fields, then either shows a loaded interstitial, whose dismissal carries on the
 * work, or goes straight on. Carrying on means showing a progress dialog and calling
 * fetchMovieUrls(). That method asks ApiClient for the item's file list as XML, pulls each file
 * name out with parseFiles() and takes the first name whose extension fits the selected mode. The
 * dialog is held in a field and dismissed on every outcome of the lookup.
 */
package com.eldevan.oldiesbutgoldies.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevan.oldiesbutgoldies.R;
import com.eldevan.oldiesbutgoldies.googlecast.LocalPlayerActivity;
import com.eldevan.oldiesbutgoldies.model.Movie;
import com.eldevan.oldiesbutgoldies.network.ApiClient;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MoviesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Title and id of the last clicked row, read when the lookup starts, which may happen only
     * after an interstitial is dismissed.
     */
    private String videoId = null;
    private String videoTitle = null;
    private int backgroundId = R.drawable.placeholder;

    /**
     * Mode for the file lookup and the player: above 10 means audio and up to 10 means video, so
     * the default 1 is video.
     */
    private int itemTypeMoviesSelected = 1;

    private Context context;
    private RelativeLayout pgBar;
    private ArrayList<Movie> movies = new ArrayList<>();
    private ArrayList<Movie> movieslist = new ArrayList<>();
    /**
     * Dialog of the lookup in progress, set by whichever path starts fetchMovieUrls and dismissed
     * by that lookup's callbacks.
     */
    private ProgressDialog dialog;
    private InterstitialAd interstitialAdInstance;


    public void setItemTypeMoviesSelected(int itemTypeMoviesSelected){
        this.itemTypeMoviesSelected = itemTypeMoviesSelected;
    }
    public void setBackgroundId(int backgroundId){
        this.backgroundId = backgroundId;
    }
    public MoviesGridAdapter(Context context, RelativeLayout pgBar) {
        this.context = context;
        this.pgBar = pgBar;
        // The first interstitial is requested at construction so that one may be ready by the
        // first click.
        loadNewAd(context);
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
            viewHolder.setOnPlay(movie.getTitle(), movie.getIdentifier());

            //show image
            if (movie.getThumbnailUrl()!= null && !movie.getThumbnailUrl().isEmpty()) {
                Picasso.get()
                        .load(movie.getThumbnailUrl())
                        .noPlaceholder()
                        .into(viewHolder.thumbnail);
            } else {
                // Without a URL, any pending load for this recycled view is cancelled and its
                // image cleared, so a picture requested for an earlier row cannot show up here.
                Picasso.get().cancelRequest(viewHolder.thumbnail);
                viewHolder.thumbnail.setImageDrawable(null);
            }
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

    /**
     * getFilesData's callbacks drive the rest: onSuccess parses and may open the player, and
     * onFailure only logs. Every path ends in dialog.dismiss(), so the dialog must be shown before
     * this is called.
     */
    private void fetchMovieUrls(Movie videoMovie) {
        ApiClient apiClient = new ApiClient();
        apiClient.getFilesData(videoMovie.getIdentifier(), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String xmlResponse) {
                try {
                    // Any parse error is logged and only the dialog is closed; no player opens.
                    getUrlsFromXml(xmlResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                dialog.dismiss();
            }

            // If no file fits the mode, the dialog closes and no player starts.
            private void getUrlsFromXml(String xmlResponse) throws XmlPullParserException {
                ArrayList<String> urlsList = parseFiles(xmlResponse);
                boolean hasVideoUrl = getVideoUrl(urlsList);
                // Types up to 10 open the player for video, the audio types above 10 in audio mode.
                if(hasVideoUrl){
                    Intent intent = new Intent(MoviesGridAdapter.this.context, LocalPlayerActivity.class);
                    // comesFromAudio is a static field of the player class, set before the
                    // activity is started.
                    LocalPlayerActivity.comesFromAudio = itemTypeMoviesSelected > 10;
                    intent.putExtra("title", videoTitle);
                    intent.putExtra("id", videoId);
                    intent.putExtra("shouldStart",true);
                    ActivityCompat.startActivity(MoviesGridAdapter.this.context, intent, null);
                }
                dialog.dismiss();
            }

            // Keeps the first file, in document order, whose extension fits the mode and stores it
            // on videoMovie; later matches are ignored.
            private boolean getVideoUrl(ArrayList<String> urlsList) {
                boolean found = false;
                for (String url: urlsList) {
                    // The extension is the text after the last dot, so "reel.part1.mp4" gives
                    // "mp4"; a name with no dot yields the whole name, because lastIndexOf returns
                    // -1. The comparisons below are case-sensitive.
                    String urlType = url.substring(url.lastIndexOf('.') + 1, url.length());
                    // Audio mode accepts mp3, ogg or aac; video mode accepts only mp4.
                    if (itemTypeMoviesSelected> 10) {
                        if (!urlType.equals("mp3") && !urlType.equals("ogg") && !urlType.equals("aac")) {
                            continue;
                        }
                        found = true;
                        videoMovie.setVideoUrl(url);
                        break;
                    } else {
                        if (!urlType.equals("mp4")) {
                            continue;
                        }
                        found = true;
                        videoMovie.setVideoUrl(url);
                        break;
                    }
                }
                return found;
            }
        });
    }

    @NonNull
    public static ArrayList<String> parseFiles(String myXml) throws XmlPullParserException {

        ArrayList<String> urlList = new ArrayList<>();
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser myParser = xmlFactoryObject.newPullParser();

        myParser.setInput(new StringReader(myXml));

        int event = myParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // getName() is null for events that aren't tags, so the equals() below is called on
            // the literal.
            String name = myParser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("file".equals(name)) {
                        String fileName = myParser.getAttributeValue(0);
                        urlList.add(fileName);
                    }
            }
            // Exceptions from next(), such as read errors, are wrapped as XmlPullParserException
            // so callers handle a single checked type.
            try {
                event = myParser.next();
            } catch (Exception e) {
                throw new XmlPullParserException(e.getMessage(), myParser, e);
            }
        }
        return urlList;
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
                    // Stored on the adapter because the ad-dismissed path, which starts the lookup
                    // later, reads these fields.
                    videoTitle = title;
                    videoId = id;
                    Context context = view.getContext();
                    // The ad is shown only when one has loaded and the click came from an
                    // Activity, which show() needs; without it the URL lookup starts straight from
                    // the click, behind the same dialog.
                    if(interstitialAdInstance!=null && context instanceof Activity){
                        interstitialAdInstance.show((Activity) context);
                    } else {
                        // The dialog is shown before fetchMovieUrls so that every callback of the
                        // lookup has a dialog to dismiss.
                        dialog = ProgressDialog.show(MoviesGridAdapter.this.context, "Please wait ...", "Retrieving data ...", true);
                        fetchMovieUrls(new Movie(videoTitle, videoId));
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

    /**
     * Attaches the callback that carries on a click once the ad closes, so the lookup starts only
     * after the user has left the ad.
     */
    private void initLoadedAd(InterstitialAd ads, Context context) {
        ads.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The click goes on as after a dismissed ad: the lookup starts and the next ad is
                // requested.
                interstitialAdInstance = null;
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Same order as a direct click: the dialog first, then the lookup, with the next
                // interstitial requested in between.
                dialog = ProgressDialog.show(MoviesGridAdapter.this.context, "Please wait ...", "Retrieving data ...", true);
                loadNewAd(context);
                fetchMovieUrls(new Movie(videoTitle, videoId));
            }
        });
    }

    /**
     * InterstitialAd.load reports back asynchronously; until it succeeds, clicks skip the ad and
     * start the lookup directly.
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
                String text = item.getTitle().toLowerCase(Locale.getDefault());
                if (text.contains(charText))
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
        notifyDataSetChanged();
    }
}
