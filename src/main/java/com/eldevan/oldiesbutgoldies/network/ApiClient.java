/*
 * Fetches listings and item file data from the archive service at ARCHIVE_URL and hands each raw
 * response body to a ResponseCallback. The listing calls (getData, the category getters and
 * getSearchData) first increment the shared page counter, then create a fresh AsyncTask of the
 * matching inner class and execute it with the caller's callback. Each task builds its URL from
 * ARCHIVE_URL, rows and page in onPreExecute, runs the blocking OkHttp call in doInBackground, and
 * reports to the callback on the main thread in onPostExecute. The listing tasks differ at most in
 * their query string, while the two file tasks reuse a listing task's lifecycle by subclassing it
 * and overriding buildQuery. stopAsynctaskRunning cancels whichever of four tracked tasks are
 * still running.
 */
package com.eldevan.oldiesbutgoldies.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * One instance holds a single page counter for every listing request it sends, so all categories
 * share one pagination sequence. For example, after getData twice and then getHorrorData once, the
 * horror request goes out as page 3. Nothing here is synchronized. AsyncTask.execute has to be
 * called on the main thread, and that keeps the page updates on one thread.
 */
public class ApiClient {

    /**
     * Base of every request: the system property archive.url, read once, else https://archive.org/.
     */
    public static final String ARCHIVE_URL = System.getProperty("archive.url", "https://archive.org/");
    /**
     * ARCHIVE_URL comes from a system property, so this and the next field are not compile-time
     * constants; they are computed once, at class initialization, by plain concatenation. They
     * must stay declared after ARCHIVE_URL. A base without a trailing slash would be glued
     * straight onto "metadata/" with no separator.
     */
    public static final String ARCHIVE_DETAILS=ARCHIVE_URL + "metadata/";
    /**
     * FilesDownloadTask builds "<base>download/<id>/<id>_files.xml" from this prefix.
     */
    public static final String ARCHIVE_DOWNLOAD=ARCHIVE_URL + "download/";
    /**
     * Twelve of the thirteen keys in this group hold one shared value, and only FREE_MOVIES
     * differs. None of them feed the film tasks below, which write their collection name into the
     * URL literal, so editing these values leaves those requests unchanged.
     */
    public static final String ACADEMIC_FILMS="sports";
    public static final String EPHEMERA = "sports";
    public static final String COMEDY = "sports";
    public static final String CLASSICTV = "sports";
    public static final String UPMAA = "sports";
    public static final String MILTERYT = "sports";
    public static final String TELEVISION = "sports";
    public static final String SPORTS = "sports";
    public static final String HOME_MOVIES = "sports";
    public static final String SILENT_FILMS = "sports";
    /**
     * This value matches the collection written into DownloadTask's query, but that query does not
     * read this constant.
     */
    public static final String FREE_MOVIES = "feature_films_picfixer";
    public static final String FEATURE = "sports";
    public static final String HORROR_FILMS = "sports";
    /**
     * Each constant from here down is spliced unencoded into exactly one radio task's
     * "collection:" clause. Its value must therefore stay free of characters such as '&' or '#',
     * which would split or cut the query string.
     */
    public static final String BOSTONPUBLIC = "78rpm_bostonpubliclibrary";
    public static final String CHOMOWICZ = "78rpm_doe_ready";
    public static final String EMILIOSHERITAGE = "marcos78heritage";
    public static final String GEORGEBLOOD = "henrystone";
    public static final String LARRYEDELMAN = "78rpm_john_roe";
    public static final String MCNEIL = "78rpm_sample";
    public static final String OLDTIMERADIO = "oldtimeradio";
    public static final String SELDONFAMILY = "78rpm_smith_family";


    /**
     * Each field keeps only the most recent task of its kind, because every get* call overwrites
     * it with a new instance. stopAsynctaskRunning reaches tasks through four of these fields.
     */
    private DownloadTask downloadTask;
    private DownloadEphmeraTask downloadEphmeraTask;
    private DownloadTelevisionTask downloadTelevisionTask;
    private DownloadHorrorTask downloadHorrorTask;
    private DownloadSilentTask downloadSilentTask;
    private DownloadAcademicTask downloadAcademicTask;
    private DownloadFeatureTask downloadFeatureTask;
    private DownloadHomeTask downloadHomeTask;
    private DownloadSportsTask downloadSportsTask;
    private DownloadComedyTask downloadComedyTask;
    private DownloadUPMAATask downloadUPMAATask;
    private DownloadCLASSICTVTask downloadCLASSICTVTask;
    private DownloadMILTRYTVTask downloadMILTRYTVTask;
    private DownloadOldTimerRadioTask downloadOldTimerRadioTask;

    /**
     * The radio task fields follow the same rule: the last get* call of each kind replaces the
     * stored instance.
     */
    private DownloadMcneilRadioTask downloadMcneilRadioTask;
    private DownloadBostonPublicRadioTask downloadBostonPublicRadioTask;
    private DownloadChomowiczRadioTask downloadChomowiczRadioTask;
    private DownloadSeldonFamilyRadioTask downloadSeldonFamilyRadioTask;
    private DownloadLarryEdelmanRadioTask downloadLarryEdelmanRadioTask;
    private DownloadEmiliosHeritageRadioTask downloadEmiliosHeritageRadioTask;
    private DownloadGeorgeBloodRadioTask downloadGeorgeBloodRadioTask;

    /**
     * Replaced on every getSearchData call, like the fields above.
     */
    private DownloadSearchTask downloadSearchTask;

    /**
     * Starts at 0 and is incremented before each listing request builds its URL, so the first
     * request asks for page 1.
     */
    private int page = 0;
    /**
     * Read by DownloadSportsTask's query in place of page. No shown code changes it.
     */
    private int page2 = 2;
    /**
     * Number of results asked for in each listing or search page, sent as rows=50.
     */
    private int rows = 50;

    /**
     * Returns the page number used by the latest listing request, because the increment happens
     * before the URL is built. For example, it returns 1 after the first call.
     */
    public int getPage() {
        return page;
    }

    /**
     * The get* methods add one before building the URL, so setting 0 here makes the next listing
     * request ask for page 1, and setting 4 makes it ask for page 5.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Shares the page counter with the category listings, so a search issued after two category
     * loads goes out as page 3 unless setPage resets it first. The search text is captured by the
     * task's constructor and encoded later, in buildQuery.
     */
    public void getSearchData(final ResponseCallback responseCallback,String search) {
        page++;
        downloadSearchTask= new DownloadSearchTask(search);
        downloadSearchTask.execute(responseCallback);
    }

    /**
     * The order of steps matters here. page is incremented first, then a new task is constructed,
     * and execute runs onPreExecute synchronously on this thread, so the URL captures the page
     * value just set. Later increments cannot change it. A fresh instance is needed each time
     * because an AsyncTask can be executed only once.
     */
    public void getData(final ResponseCallback responseCallback) {
        page++;
        downloadTask = new DownloadTask();
        downloadTask.execute(responseCallback);
    }
    /**
     * Same three-step pattern. The new task's URL reads the same page counter as every other
     * listing.
     */
    public void getEphmeraData(final ResponseCallback responseCallback) {
        page++;
        downloadEphmeraTask = new DownloadEphmeraTask();
        downloadEphmeraTask.execute(responseCallback);
    }
    /**
     * Overwriting the field drops the reference to any earlier television task, so a still-running
     * earlier task can no longer be cancelled through stopAsynctaskRunning.
     */
    public void getTelevisionData(final ResponseCallback responseCallback) {
        page++;
        downloadTelevisionTask = new DownloadTelevisionTask();
        downloadTelevisionTask.execute(responseCallback);
    }
    /**
     * Same pattern. See the horror task's query for its sort order.
     */
    public void getHorrorData(final ResponseCallback responseCallback) {
        page++;
        downloadHorrorTask = new DownloadHorrorTask();
        downloadHorrorTask.execute(responseCallback);
    }
    /**
     * Same pattern. The silent task's URL sorts by publicdate with no direction given.
     */
    public void getSilentData(final ResponseCallback responseCallback) {
        page++;
        downloadSilentTask = new DownloadSilentTask();
        downloadSilentTask.execute(responseCallback);
    }
    /**
     * The academic task class is also the parent of FilesDetailsTask, but this method builds the
     * plain listing task.
     */
    public void getAcademicData(final ResponseCallback responseCallback) {
        page++;
        downloadAcademicTask = new DownloadAcademicTask();
        downloadAcademicTask.execute(responseCallback);
    }

    /**
     * Same pattern, using the feature task, whose query text equals the ephemera one.
     */
    public void getFeatureData(final ResponseCallback responseCallback) {
        page++;
        downloadFeatureTask = new DownloadFeatureTask();
        downloadFeatureTask.execute(responseCallback);
    }

    /**
     * Same pattern. The comedy query sorts on "-downloads".
     */
    public void getComedyData(final ResponseCallback responseCallback) {
        page++;
        downloadComedyTask = new DownloadComedyTask();
        downloadComedyTask.execute(responseCallback);
    }

    /**
     * Same pattern. The UPMAA query uses the shared sports-collection listing string.
     */
    public void getUPMAAData(final ResponseCallback responseCallback) {
        page++;
        downloadUPMAATask = new DownloadUPMAATask();
        downloadUPMAATask.execute(responseCallback);
    }

    /**
     * Same pattern. The CLASSICTV query text equals the comedy one.
     */
    public void getCLASSICTVData(final ResponseCallback responseCallback) {
        page++;
        downloadCLASSICTVTask = new DownloadCLASSICTVTask();
        downloadCLASSICTVTask.execute(responseCallback);
    }

    /**
     * Same pattern. The MILTRYTV query text equals the comedy one.
     */
    public void getMILTRYTVData(final ResponseCallback responseCallback) {
        page++;
        downloadMILTRYTVTask = new DownloadMILTRYTVTask();
        downloadMILTRYTVTask.execute(responseCallback);
    }

    /**
     * First of the radio getters. Each one increments the same page counter and builds a task
     * whose collection comes from one of the constants above.
     */
    public void getOldTimRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadOldTimerRadioTask = new DownloadOldTimerRadioTask();
        downloadOldTimerRadioTask.execute(responseCallback);
    }

    /**
     * Same radio pattern, using the task stored in downloadMcneilRadioTask.
     */
    public void getMcneilRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadMcneilRadioTask = new DownloadMcneilRadioTask();
        downloadMcneilRadioTask.execute(responseCallback);
    }

    /**
     * Same radio pattern, using the task stored in downloadBostonPublicRadioTask.
     */
    public void getBostonPublicRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadBostonPublicRadioTask = new DownloadBostonPublicRadioTask();
        downloadBostonPublicRadioTask.execute(responseCallback);
    }

    /**
     * Same radio pattern, using the task stored in downloadChomowiczRadioTask.
     */
    public void getChomowiczRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadChomowiczRadioTask = new DownloadChomowiczRadioTask();
        downloadChomowiczRadioTask.execute(responseCallback);
    }

    /**
     * Same radio pattern, using the task stored in downloadSeldonFamilyRadioTask.
     */
    public void getSeldonFamilyRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadSeldonFamilyRadioTask = new DownloadSeldonFamilyRadioTask();
        downloadSeldonFamilyRadioTask.execute(responseCallback);
    }

    /**
     * Same radio pattern, using the task stored in downloadLarryEdelmanRadioTask.
     */
    public void getLarryEdelmanRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadLarryEdelmanRadioTask = new DownloadLarryEdelmanRadioTask();
        downloadLarryEdelmanRadioTask.execute(responseCallback);
    }

    /**
     * Same radio pattern, using the task stored in downloadEmiliosHeritageRadioTask.
     */
    public void getEmiliosHeritageRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadEmiliosHeritageRadioTask = new DownloadEmiliosHeritageRadioTask();
        downloadEmiliosHeritageRadioTask.execute(responseCallback);
    }

    /**
     * Same radio pattern, using the task stored in downloadGeorgeBloodRadioTask.
     */
    public void getGeorgeBloodRadioData(final ResponseCallback responseCallback) {
        page++;
        downloadGeorgeBloodRadioTask = new DownloadGeorgeBloodRadioTask();
        downloadGeorgeBloodRadioTask.execute(responseCallback);
    }



    /**
     * Same pattern. The home task's query text equals the ephemera one.
     */
    public void getHomeData(final ResponseCallback responseCallback) {
        page++;
        downloadHomeTask = new DownloadHomeTask();
        downloadHomeTask.execute(responseCallback);
    }

    /**
     * Leaves page untouched, because the files URL has no page parameter. The task is not kept in
     * a field, so stopAsynctaskRunning cannot reach it.
     */
    public void getFilesData(String identifier,final ResponseCallback responseCallback) {
        new FilesDownloadTask(identifier).execute(responseCallback);
    }

    /**
     * Like getFilesData, this neither increments page nor stores the task. The URL is built under
     * the metadata prefix instead of the download prefix.
     */
    public void getFileDetailsData(String identifier,final ResponseCallback responseCallback) {
        new FilesDetailsTask(identifier).execute(responseCallback);
    }




    /**
     * Both methods are called from onPostExecute, on the main thread. A task that finishes
     * normally calls exactly one of them. A cancelled task skips onPostExecute, so it calls
     * neither.
     */
    public interface ResponseCallback {
        /**
         * Receives the whole response body as unparsed text. Listing and search requests ask for
         * output=json; the file tasks get whatever the files listing returns.
         */
        void onSuccess(String resultJson);
        /**
         * Every task passes a new Exception whose message is "Response is empty". The underlying
         * IOException, if there was one, is printed, not passed here.
         */
        void onFailure(Exception e);
    }

    /**
     * Template for every request task. buildQuery is protected so that FilesDownloadTask can
     * override it and still inherit this lifecycle.
     */
    private class DownloadTask extends AsyncTask<ResponseCallback, Void, String> {
        /**
         * Written in doInBackground on a worker thread and read in onPostExecute on the main
         * thread. AsyncTask guarantees that fields set in doInBackground are visible in
         * onPostExecute.
         */
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        /**
         * Runs on the thread that called execute, before any background work. That is why the URL
         * here reflects page as it stood right after the get* increment.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        /**
         * Only the empty-string check separates failure from success. For example, an IOException
         * leaves "" and triggers onFailure, and so does a successful response with an empty body.
         * Any non-empty body reaches onSuccess whatever its HTTP status, because the status code
         * is never checked.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        /**
         * The callback arrives as the varargs parameter rather than through the constructor, so
         * execute must be passed exactly one ResponseCallback. With no argument, params[0] would
         * throw.
         */
        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            // Starting from "" means any IOException below yields an empty result, which
            // onPostExecute reports as a failure.
            String jsonResult = "";
            try {
                // This is a blocking call, which is allowed here because doInBackground runs off
                // the main thread.
                Response response = client.newCall(request).execute();
                // string() reads the entire body into memory and closes it.
                jsonResult = response.body().string();
            } catch (IOException e) {
                // The exception is printed and then dropped; the empty jsonResult is what signals
                // the failure.
                e.printStackTrace();
            }
            return jsonResult;
        }
        /**
         * The query asks for collection:feature_films_picfixer, where "%3A" is ':' and the
         * trailing '+' is an encoded space. It returns the format, identifier and title fields
         * ("%5B%5D" is "[]") and sorts on "-addeddate". With page 1 the tail reads
         * "&rows=50&page=1&output=json&callback=callback&save=yes".
         */
        protected String buildQuery() {
            String url= ARCHIVE_URL + "advancedsearch.php?q=collection%3Afeature_films_picfixer+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=-addeddate&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
            // Logs the full request URL under the tag "link".
            Log.d("link",url);
            return url;
        }
    }

    /**
     * Same lifecycle as DownloadTask. Its query asks for the sports collection and returns ark in
     * place of title.
     */
    private class DownloadEphmeraTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            // Same callback capture as DownloadTask, with the same one-argument precondition.
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }
        /**
         * The collection name is written into the literal rather than read from EPHEMERA. Results
         * are sorted by titleSorter, followed by two empty sort slots.
         */
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle, and its query string matches the ephemera one character for character. Only
     * the field that stores the task differs.
     */
    private class DownloadTelevisionTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }
        /**
         * Same text as the ephemera query, so a given page returns the same listing.
         */
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Sorts by publicdate ascending ("+" encodes the space), paged by the shared page.
     */
    private class DownloadHorrorTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        /**
         * Same empty-versus-non-empty rule as DownloadTask.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }
        /**
         * The only difference from the ephemera query is the sort value.
         */
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=publicdate+asc&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle. Its query sorts on publicdate with no direction, which leaves the order to
     * the service's default for that field.
     */
    private class DownloadSilentTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }
        /**
         * Differs from the horror query only in lacking "+asc" after publicdate.
         */
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=publicdate&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle as DownloadTask, paged by the shared page.
     */
    private class DownloadHomeTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        /**
         * Same background fetch: an IOException leaves "" for onPostExecute to report.
         */
        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }
        /**
         * Same text as the ephemera and television queries.
         */
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle as the others. Its catch block also logs a fixed marker before printing the
     * stack trace.
     */
    private class DownloadFeatureTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                // Writes the fixed message "error" under the tag "kaka" and carries no detail of
                // the failure. The stack trace on the next line holds the detail.
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Same text as the ephemera query.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle. Its query sorts on "-downloads" rather than on title.
     */
    private class DownloadComedyTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Identical to the MILTRYTV and CLASSICTV queries.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=-downloads&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle. Its query matches the ephemera one.
     */
    private class DownloadUPMAATask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Sorted by titleSorter over the sports collection, paged by the shared page.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }


    /**
     * Same lifecycle, but its URL is paged by page2 rather than page.
     */
    private class DownloadSportsTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Reads page2, which stays at 2 in the shown code, so the page value in this URL does
            // not follow the get* increments. The sort value is "-publicdate asc", with '+'
            // standing for the space.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=-publicdate+asc&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page2) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle. Its query matches the comedy one.
     */
    private class DownloadMILTRYTVTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Same "-downloads" sort as the comedy and CLASSICTV queries.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=-downloads&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle. Its query matches the comedy one.
     */
    private class DownloadCLASSICTVTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=-downloads&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Same lifecycle. FilesDetailsTask extends this class, so changes to these callbacks also
     * change how file-details requests behave.
     */
    private class DownloadAcademicTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        /**
         * FilesDetailsTask overrides this, so a subclass instance never sends this listing query.
         */
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3Asports+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * First radio task. The collection comes from a constant instead of the literal, so the
     * constant's value decides which collection is listed.
     */
    private class DownloadOldTimerRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // With OLDTIMERADIO spliced in, the clause reads "collection%3Aoldtimeradio+" and the
            // rest of the query matches the ephemera one.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+OLDTIMERADIO+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Radio listing built the same way. Its collection clause is taken from the matching constant
     * above.
     */
    private class DownloadMcneilRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Only the constant in the collection clause differs from the other radio queries.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+MCNEIL+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Radio listing built the same way, reading its collection constant.
     */
    private class DownloadBostonPublicRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Same structure. The constant is inserted unencoded between "collection%3A" and "+".
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+BOSTONPUBLIC+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Radio listing built the same way, reading its collection constant.
     */
    private class DownloadChomowiczRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+CHOMOWICZ+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Radio listing built the same way, reading its collection constant.
     */
    private class DownloadSeldonFamilyRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+SELDONFAMILY+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Radio listing built the same way, reading its collection constant.
     */
    private class DownloadLarryEdelmanRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+LARRYEDELMAN+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Radio listing built the same way, reading its collection constant.
     */
    private class DownloadEmiliosHeritageRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+EMILIOSHERITAGE+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Radio listing built the same way, reading its collection constant.
     */
    private class DownloadGeorgeBloodRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                Log.d("kaka","error");
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery() {
            // Sorted by titleSorter and paged by the shared page, like the other radio queries.
            return ARCHIVE_URL + "advancedsearch.php?q=collection%3A"+GEORGEBLOOD+"+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=ark&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Inherits DownloadTask's whole lifecycle. Because onPreExecute calls buildQuery() through
     * virtual dispatch, the override below replaces the listing URL with the item's files listing.
     */
    private class FilesDownloadTask extends DownloadTask {
        /**
         * Set in the constructor, which finishes before execute triggers onPreExecute, so
         * buildQuery always sees the value passed in.
         */
        private String identifier;

        public FilesDownloadTask(String identifier) {
            this.identifier = identifier;
        }
        protected String buildQuery() {
            // Builds the same string twice, once to log under "buildQuery" and once to return.
            Log.d("buildQuery",ApiClient.ARCHIVE_DOWNLOAD+identifier+ "/" +identifier+ "_files.xml");
            return ApiClient.ARCHIVE_DOWNLOAD+identifier+ "/" +identifier+ "_files.xml";
        }
    }

    /**
     * Reuses DownloadAcademicTask's lifecycle in the same way FilesDownloadTask reuses
     * DownloadTask's, swapping in its own URL.
     */
    private class FilesDetailsTask extends DownloadAcademicTask {
        private String identifier;

        public FilesDetailsTask(String identifier) {
            this.identifier = identifier;
        }
        /**
         * For identifier "abc" this yields the metadata prefix plus "abc/abc_files.xml". No page
         * or rows values are involved.
         */
        protected String buildQuery() {
            return ApiClient.ARCHIVE_DETAILS+identifier+ "/" +identifier+ "_files.xml";
        }
    }

    /**
     * Same lifecycle as DownloadTask, except that the URL builder takes the search text as an
     * argument. It overloads rather than overrides, so subclasses of other tasks are unaffected.
     */
    private class DownloadSearchTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;
        /**
         * Captured at construction, before execute, and read once in onPreExecute.
         */
        private String searchText;

        public DownloadSearchTask(String searchText) {
            this.searchText = searchText;
        }

        /**
         * Builds the URL on the calling thread. The page value it captures is the one
         * getSearchData has just incremented.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(buildQuery(searchText))
                    .build();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.isEmpty()) {
                callback.onFailure(new Exception("Response is empty"));
            }else {
                callback.onSuccess(result);
            }
        }

        @Override
        protected String doInBackground(ResponseCallback... params) {
            // The same one-callback precondition as the other tasks.
            callback = params[0];
            String jsonResult = "";
            try {
                Response response = client.newCall(request).execute();
                jsonResult = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }
        protected String buildQuery(String query) {
            // encode the search text so characters like '&' or '#' cannot alter the other query parameters
            String url= ARCHIVE_URL + "advancedsearch.php?q=" + Uri.encode(query) + "&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&&sort%5B%5D=&rows=" + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
            // The logged URL contains the encoded search text as well as the page. For example, "a
            // b" appears as "a%20b", because Uri.encode writes a space as %20.
            Log.d("link",url);
            return url;
        }
    }

    /**
     * Cancels tasks held in four fields: DownloadTask, the academic, ephemera and television
     * tasks. Tasks held in the other fields and the unstored file tasks keep running and still
     * call their callbacks.
     */
    public void stopAsynctaskRunning(){

        if (downloadTask!= null){
            // FINISHED tasks are skipped. The get* methods execute each task right after creating
            // it, so a stored task is not normally still PENDING.
            if (downloadTask.getStatus() == AsyncTask.Status.RUNNING){
                // cancel(true) interrupts the worker thread. If the blocking call then throws an
                // IOException, doInBackground still returns "", but AsyncTask calls onCancelled
                // instead of onPostExecute, so the callback gets neither onSuccess nor onFailure.
                downloadTask.cancel(true);
            }

        }
        // Same check for the academic listing task. A FilesDetailsTask is never stored here,
        // because getFileDetailsData does not keep it.
        if (downloadAcademicTask!= null){
            if (downloadAcademicTask.getStatus() == AsyncTask.Status.RUNNING){
                downloadAcademicTask.cancel(true);
            }

        }
        // Same running check and cancellation for the latest ephemera task.
        if (downloadEphmeraTask!= null){
            if (downloadEphmeraTask.getStatus() == AsyncTask.Status.RUNNING){
                downloadEphmeraTask.cancel(true);
            }

        }
        // Same check for the most recent television task.
        if (downloadTelevisionTask!= null){
            if (downloadTelevisionTask.getStatus() == AsyncTask.Status.RUNNING){
                downloadTelevisionTask.cancel(true);
            }

        }
    }

}
