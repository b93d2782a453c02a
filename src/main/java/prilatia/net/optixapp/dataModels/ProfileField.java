/*
 * Holds one profile field's settings as read from JSON. Gson maps the server's snake_case keys
 * such as is_editable onto these fields through SerializedName, while field has no SerializedName,
 * so its key is its own name.
 */
package prilatia.net.optixapp.dataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How one profile field behaves. The settings are ints as the server sends them: 1 is on, 0 off.
 */
public final class ProfileField {
    @Expose
    private final String field;
    @Expose
    @SerializedName("is_editable")
    private final int editable;
    @Expose
    @SerializedName("is_required")
    private final int required;
    @Expose
    @SerializedName("display_profile")
    private final int displayProfile;
    @Expose
    @SerializedName("display_onboarding")
    private final int displayOnboarding;

    public ProfileField(String field, int editable, int required, int displayProfile, int displayOnboarding) {
        this.field = field;
        this.editable = editable;
        this.required = required;
        this.displayProfile = displayProfile;
        this.displayOnboarding = displayOnboarding;
    }

    public String getField() {
        return field;
    }

    /**
     * Returns the raw int, not a boolean, so any value the server sends passes through unchanged.
     */
    public int isEditable() {
        return editable;
    }

    public int isRequired() {
        return required;
    }

    public int getDisplayProfile() {
        return displayProfile;
    }

    public int getDisplayOnboarding() {
        return displayOnboarding;
    }
}
