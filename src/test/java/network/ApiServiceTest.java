/*
 * Checks the template list call alone: a request built as in VideoMakingTest goes to the shared
 * local backend, and the answer's data field is decoded with encryptValue and read as a JSON
 * array.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixberix.birthday.videomaker.template.models.VideoRequest;
import com.ixberix.birthday.videomaker.ultil.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import stubs.BackendServer;

/** The template list's request and answer through the app's own encryption, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * Same request shape as the maker test's template lookup, for any page; a status other than
     * 200 fails here, before parsing.
     */
    private static JSONObject fetch(String categoryId, int page) throws Exception {
        VideoRequest request = new VideoRequest();
        request.setCategoryId(categoryId);
        request.setLimit(10);
        request.setPage(page);
        Response<String> response = AppUtils.getApiService()
                .fetchVideos("", AppUtils.toEncryptedPayloadJson(AppUtils.getGson().toJson(request))).execute();
        assertEquals(200, response.code());
        return new JSONObject(response.body());
    }

    @Test
    public void fetchVideosAnswersTheCategoryPageThatEncryptValueDecodes() throws Exception {
        BackendServer.startShared();

        JSONObject first = fetch("60d5b084f203f3b98b9405f8", 1);
        assertTrue(AppUtils.isSuccess(first));
        JSONArray videos = new JSONArray(AppUtils.encryptValue(first.getString("data")));
        // The category holds two templates, v1 first, with urls under the backend named by the
        // backend.url system property.
        assertEquals(2, videos.length());
        assertEquals("v1", videos.getJSONObject(0).getString("_id"));
        assertTrue(videos.getJSONObject(0).getString("url").startsWith(System.getProperty("backend.url")));

        // With a limit of 10, both templates fit on page 1, so page 2 decodes to an empty array.
        JSONObject past = fetch("60d5b084f203f3b98b9405f8", 2);
        assertEquals(0, new JSONArray(AppUtils.encryptValue(past.getString("data"))).length());
    }
}
