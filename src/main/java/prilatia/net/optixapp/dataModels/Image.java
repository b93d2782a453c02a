/*
 * Carries one picture's large and xlarge URLs, filled by Gson from JSON or rebuilt from a Parcel
 * when passed between Android components.
 */
package prilatia.net.optixapp.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The URLs of one picture in the sizes the server offers.
 */
public final class Image implements Parcelable {
    /**
     * Android looks up this public static CREATOR field to rebuild an Image and arrays of them
     * from a Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Expose
    private final String large;
    @Expose
    private final String xlarge;

    /**
     * Reads in the same order writeToParcel writes, large then xlarge; changing either order would
     * swap the two URLs.
     */
    private Image(Parcel in) {
        large = in.readString();
        xlarge = in.readString();
    }

    public String getLarge() {
        return large;
    }

    public String getXlarge() {
        return xlarge;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(large);
        dest.writeString(xlarge);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
