/*
 * Caches per-field profile settings as ints under keys of the form "profile.<field>.<setting>",
 * both in private SharedPreferences and in an in-memory map behind one process-wide instance.
 * writeSpecialities fills both stores from ProfileOptions. The read methods use the map once
 * anything has been written during this process and use preferences before then.
 */
package prilatia.net.optixapp.features;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import prilatia.net.optixapp.dataModels.ProfileField;
import prilatia.net.optixapp.dataModels.ProfileOptions;

public final class Specialities {

    private static Specialities singleton;
    private final SharedPreferences prefs;
    private final Map<String, Integer> specialitiesMap = new HashMap<>();

    /**
     * The first Context passed creates the instance; later calls ignore their Context.
     */
    public static Specialities with(Context context) {
        if (singleton == null) {
            synchronized (Specialities.class) {
                if (singleton == null) {
                    singleton = new Specialities(context);
                }
            }
        }

        return singleton;
    }

    private Specialities(Context context) {
        this.prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse.speciality", Context.MODE_PRIVATE);
    }

    public boolean isSpecialityEnabled(String speciality) {
        if (speciality == null) {
            throw new IllegalArgumentException("Unknown speciality");
        }
        // Once the map has entries, a key that is not in it reads as false even if preferences
        // hold it from an earlier run.
        return specialitiesMap.isEmpty() ? prefs.getInt(speciality, 0) == 1 : specialitiesMap.containsKey(speciality) && specialitiesMap.get(speciality) == 1;
    }

    public void writeSpecialities(ProfileOptions profileOptions) {
        SharedPreferences.Editor editor = prefs.edit();
        // The list position becomes the order number: for fields [a, b], "profile.b.order_number"
        // is 1.
        for (int i = 0; i < profileOptions.getProfileFields().size(); i++) {
            ProfileField profileField = profileOptions.getProfileFields().get(i);
            String speciality = "profile." + profileField.getField();
            write(editor, speciality + ".order_number", i);
            write(editor, speciality + ".is_editable", profileField.isEditable());
            write(editor, speciality + ".is_required", profileField.isRequired());
            write(editor, speciality + ".display_profile", profileField.getDisplayProfile());
            write(editor, speciality + ".display_onboarding", profileField.getDisplayOnboarding());
        }
        editor.apply();
    }

    private void write(SharedPreferences.Editor editor, String key, int value) {
        editor.putInt(key, value);
        specialitiesMap.put(key, value);
    }

    /**
     * Returns -1 for a missing key from either store, so -1 means unknown rather than a stored
     * value.
     */
    public int getSpecialityInt(String speciality) {
        if (!specialitiesMap.isEmpty()) {
            return specialitiesMap.containsKey(speciality) ? specialitiesMap.get(speciality) : -1;
        }
        return prefs.getInt(speciality, -1);
    }

}
