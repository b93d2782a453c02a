/*
 * Fetches one user's details from the server and turns the returned JSON object into a User,
 * emitted once by the Single.
 */
package prilatia.net.optixapp.api.userRepository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.ApiClient;
import prilatia.net.optixapp.dataModels.User;

public class UserRepository {
    private final PrilatiaApplication app;

    @Inject
    public UserRepository(PrilatiaApplication app) {
        this.app = app;
    }

    /**
     * userId must be present and numeric, or the map throws and the Single errors; the other
     * fields may be missing.
     */
    public Single<User> getUserDetail(int userId) {
        return ApiClient.api(app).getUserDetail(userId).map(json -> new User(json.get("userId").getAsInt(),
                string(json, "name"), string(json, "surname"), string(json, "email"), string(json, "image")));
    }

    /**
     * Null for a missing key or JSON null; otherwise getAsString, which throws for a JSON object.
     */
    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
