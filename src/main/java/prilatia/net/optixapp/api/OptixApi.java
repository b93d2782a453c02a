package prilatia.net.optixapp.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import prilatia.net.optixapp.dataModels.DeviceInformation;
import prilatia.net.optixapp.features.connect.directory.Member;
import prilatia.net.optixapp.venue.venueLocation.data.VenueLocation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The server's REST calls, relative to ApiClient's address. */
public interface OptixApi {
    @GET("locations")
    Single<List<VenueLocation>> getLocations();

    /** {userId, name, surname, email, image} */
    @GET("users/{userId}")
    Single<JsonObject> getUserDetail(@Path("userId") int userId);

    @GET("members")
    Single<List<Member>> listMembers();

    @POST("device-settings")
    Single<JsonObject> sendDeviceSettings(@Body DeviceInformation deviceInformation);

    /** Body {deviceId, token}. */
    @POST("push-token")
    Single<JsonObject> sendPushToken(@Body JsonObject body);

    /** {unverified: boolean} */
    @GET("payment-methods/unverified")
    Single<JsonObject> getUnverifiedPayment();

    /** {done: boolean} */
    @GET("onboarding/active")
    Single<JsonObject> getActiveOnboarding();

    /** The filters of a location, or all of them when locationId is null. */
    @GET("workspaces/filters")
    Single<JsonArray> getWorkspaceFilters(@Query("locationId") Integer locationId);

    /**
     * Body {lat, lng, ...} (the server finds the venue location whose radius holds the point) or
     * {locationId, ...}. The answer is the stored report with the server's locationId (or null).
     */
    @POST("presence")
    Single<JsonObject> reportPresence(@Body JsonObject report);
}
