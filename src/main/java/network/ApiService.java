package network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The backend's endpoints. The body is the JSON text of AppUtils.toEncryptedPayloadJson, and the answer is JSON text
 * with "success", "message" and "data", an encrypted JSON list that AppUtils.encryptValue turns back into text.
 */
public interface ApiService {

    /**
     * One page of video templates for the request's category (page and limit in the request).
     */
    @POST("videos")
    Call<String> fetchVideos(@Header("Authorization") String token, @Body String payload);
}
