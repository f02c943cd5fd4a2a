/*
 * Calls ApiClient against the local archive server and records each reply through a Reply
 * callback, polling the looper until one arrives. The tests cover paging of the category getters
 * and its rewind with setPage, search, the two file-list requests and a failure for an unknown id,
 * and a cancelled request that never calls back.
 */
package com.eldevan.oldiesbutgoldies.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldevan.oldiesbutgoldies.TestArchive;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiClient client;

    @Before
    public void startArchive() throws Exception {
        TestArchive.start();
        client = new ApiClient();
    }

    /** Keeps what reached the callback: the body, or "failure". */
    private static final class Reply implements ApiClient.ResponseCallback {
        private String body;

        @Override
        public void onSuccess(String resultJson) {
            body = resultJson;
        }

        @Override
        public void onFailure(Exception e) {
            // Failures are recorded as this fixed text, so tests can tell them from any body.
            body = "failure";
        }
    }

    private static String fetch(Consumer<ApiClient.ResponseCallback> request) throws Exception {
        Reply reply = new Reply();
        request.accept(reply);
        TestArchive.waitFor(() -> reply.body != null);
        return reply.body;
    }

    private static JSONArray docs(String reply) throws Exception {
        // The reply must be wrapped as callback(...); 9 is the length of "callback(", and the
        // final character is the closing parenthesis.
        assertTrue(reply, reply.startsWith("callback(") && reply.endsWith(")"));
        return new JSONObject(reply.substring(9, reply.length() - 1)).getJSONObject("response").getJSONArray("docs");
    }

    @Test
    public void categoryGetterPagesOnAndSetPageRewinds() throws Exception {
        JSONArray first = docs(fetch(client::getData));
        // The first page has 50 docs; the category holds 55, so the second page has 5, starting
        // with reel_46.
        assertEquals(50, first.length());
        assertEquals("The General", first.getJSONObject(0).getString("title"));
        JSONArray second = docs(fetch(client::getData));
        assertEquals(5, second.length());
        assertEquals("reel_46", second.getJSONObject(0).getString("identifier"));
        // Rewinding to page 0 makes the next call return The General's page again.
        client.setPage(0);
        assertEquals("the_general_1926", docs(fetch(client::getData)).getJSONObject(0).getString("identifier"));
        for (Consumer<ApiClient.ResponseCallback> getter : List.<Consumer<ApiClient.ResponseCallback>>of(client::getHorrorData, client::getHomeData)) {
            // Each getter starts from page 0 and returns its two items, after which the next page
            // is empty.
            client.setPage(0);
            assertEquals(2, docs(fetch(getter)).length());
            assertEquals(0, docs(fetch(getter)).length());
        }
    }

    @Test
    public void searchDeliversMatchingTitles() throws Exception {
        JSONArray found = docs(fetch(callback -> client.getSearchData(callback, "tiger rag")));
        assertEquals(1, found.length());
        assertEquals("tiger_rag_78", found.getJSONObject(0).getString("identifier"));
    }

    @Test
    public void fileListsComeUnderDownloadAndMetadataAndUnknownIdFails() throws Exception {
        assertTrue(fetch(callback -> client.getFilesData("nosferatu_1922", callback))
                .contains("<file name=\"nosferatu_1922.mp4\""));
        assertTrue(fetch(callback -> client.getFileDetailsData("nosferatu_1922", callback))
                .contains("<file name=\"nosferatu_1922.mp4\""));
        // An id the archive does not know reaches onFailure.
        assertEquals("failure", fetch(callback -> client.getFilesData("no_such_item", callback)));
    }

    @Test
    public void stopAsynctaskRunningKeepsACancelledRequestFromCallingBack() throws Exception {
        Reply reply = new Reply();
        client.getData(reply);
        client.stopAsynctaskRunning();
        // Never true, so the looper runs the full ten seconds, giving the cancelled request every
        // chance to call back.
        TestArchive.waitFor(() -> false);
        assertNull(reply.body);
    }
}
