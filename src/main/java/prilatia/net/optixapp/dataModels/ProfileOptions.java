package prilatia.net.optixapp.dataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The organization's profile fields, in the order the profile shows them.
 */
public final class ProfileOptions {
    @Expose
    @SerializedName("profile_fields")
    private final List<ProfileField> profileFields;

    public ProfileOptions(List<ProfileField> profileFields) {
        this.profileFields = profileFields;
    }

    public List<ProfileField> getProfileFields() {
        return profileFields;
    }
}
