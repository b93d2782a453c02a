/*
 * Collects the device and app details read from Android settings, Build and the stored Firebase
 * token when constructed; locationStatus is the only field that can change afterward.
 */
package prilatia.net.optixapp.dataModels;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import prilatia.net.optixapp.utilities.PersistenceUtil;

public class DeviceInformation {

    public static final int NOT_SET = -1;

    public final String deviceId;              // android id for device
    public final String pushToken;           // firebase token for use with push notifications
    public final int deviceTypeId = 2;
    public final String appVersion;
    public final String appBuild;
    public final String model;
    public final String osVersion;
    public final String packageName;

    /**
     * Stays NOT_SET (-1) until setLocationStatus is called.
     */
    public int locationStatus = NOT_SET;

    public DeviceInformation(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        pushToken = PersistenceUtil.getFireBaseToken(context);
        appVersion = "8.0.1 (36)";
        appBuild = String.valueOf(8000136);

        model = Build.MANUFACTURER + " " + Build.MODEL;
        osVersion = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        packageName = "prilatia.net.optixapp.feyblhouse";
    }
    public void setLocationStatus(int status) {
        locationStatus = status;
    }

    /**
     * Drops the parentheses and trims the ends only, so "8.0.1 (36)" becomes "8.0.1 36" with the
     * inner space kept.
     */
    public String trimmedAppVersion(){
        String trimmedVersion = appVersion.replace("(","").replace(")","");
        return trimmedVersion.trim();
    }
}
