/*
 * Retrofit interface in which each method returns an unexecuted Call whose response body is read
 * as a String. The request object is serialized by whatever converter the Retrofit instance is
 * built with. The paths are relative, so they resolve against that instance's base URL. send takes
 * a general wrapper, while each other endpoint has its own request type.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The payments servers' endpoints: each takes a JSON body and answers Base64 text. */
public interface WalletApi {
    @POST("send")
    Call<String> send(@Body RequestWrapper request);

    @POST("enrollMobileApp")
    Call<String> enrollMobileApp(@Body EnrollAppRequest request);

    @POST("enrollCard")
    Call<String> enrollCard(@Body EnrollCardRequest request);

    @POST("provisionToken")
    Call<String> provisionToken(@Body ProvisionRequest request);

    @POST("requestActivationCode")
    Call<String> requestActivationCode(@Body ActivationCodeRequest request);

    @POST("deliverActivationCode")
    Call<String> deliverActivationCode(@Body DeliverCodeRequest request);

    @POST("replenishKeys")
    Call<String> replenishKeys(@Body ReplenishRequest request);

    @POST("deleteApp")
    Call<String> deleteApp(@Body DeleteAppRequest request);

    @POST("deleteToken")
    Call<String> deleteToken(@Body DeleteTokenRequest request);
}
