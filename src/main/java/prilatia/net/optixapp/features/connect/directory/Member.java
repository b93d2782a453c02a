/*
 * Holds one directory member and moves it between three forms. The first is JSON, through the Gson
 * annotations. The second is a database row, read by the Cursor constructor and written by toPairs
 * with the same column names. The third is an Android Parcel, where writeToParcel and the private
 * Parcel constructor must keep the same field order. Nested Presence and Location carry status and
 * place, and toUser builds a User from the member fields. Equality and hashing use userId alone,
 * while sorting uses the first name.
 */
package prilatia.net.optixapp.features.connect.directory;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import prilatia.net.optixapp.dataModels.Image;
import prilatia.net.optixapp.dataModels.User;
import prilatia.net.optixapp.utilities.AppUtil;

public final class Member implements Parcelable, Comparable<Member> {
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };
    public static final String MEMBER_STATE_IN_LOCATION = "in_location";
    public static final String MEMBER_STATE_AWAY = "away";
    public static final String MEMBER_STATE_IN_VENUE = "in_venue";
    public static final String MEMBER_STATE_UNKNOWN = "unknown";
    /**
     * JSON key "image" maps to this single URL, while "images" below maps to the Image object used
     * as a fallback by getImageUrl.
     */
    @Expose
    @SerializedName("image")
    private final String imageUrl;
    @Expose
    private final String email;
    @SerializedName("member_id")
    @Expose
    private final int memberId;
    @SerializedName("user_id")
    @Expose
    private final int userId;
    @Expose
    private final String surname;
    @Expose
    private final String name;
    @Expose
    private final String city;
    @Expose
    private final Presence presence;
    @Expose
    @SerializedName("images")
    private final Image images;
    @Expose
    private final String title;
    @Expose
    private final String status;
    @Expose
    private final String company;
    @Expose
    private final String type;

    /**
     * Null name or surname become "" here, but the other strings are stored as given. Presence
     * starts with an empty status and images is always null from this path.
     */
    public Member(int memberId,
                  int userId,
                  String name,
                  String surname,
                  String email,
                  String imageUrl,
                  String status,
                  String type,
                  String company,
                  String title,
                  String city) {
        this.memberId = memberId;
        this.userId = userId;
        this.name = null == name ? "" : name;
        this.surname = null == surname ? "" : surname;
        this.email = email;
        this.imageUrl = imageUrl;
        this.status = status;
        this.type = type;
        this.company = company;
        this.title = title;
        this.city = city;
        this.presence = new Presence("");
        this.images = null;
    }

    /**
     * getColumnIndex returns -1 for a missing column, and Math.max turns that into 0, so a missing
     * column reads the first column's value instead of throwing.
     */
    public Member(Cursor cursor) {
        this.memberId = cursor.getInt(Math.max(0, cursor.getColumnIndex("member_id")));
        this.userId = cursor.getInt(Math.max(0, cursor.getColumnIndex("user_id")));
        this.name = cursor.getString(Math.max(0, cursor.getColumnIndex("name")));
        this.surname = cursor.getString(Math.max(0, cursor.getColumnIndex("surname")));
        this.email = cursor.getString(Math.max(0, cursor.getColumnIndex("email")));
        this.imageUrl = cursor.getString(Math.max(0, cursor.getColumnIndex("image_url")));
        this.status = cursor.getString(Math.max(0, cursor.getColumnIndex("status")));
        this.type = cursor.getString(Math.max(0, cursor.getColumnIndex("type")));
        this.company = cursor.getString(Math.max(0, cursor.getColumnIndex("company")));
        this.title = cursor.getString(Math.max(0, cursor.getColumnIndex("title")));
        this.city = cursor.getString(Math.max(0, cursor.getColumnIndex("city")));
        this.presence = new Presence("");
        this.images = null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and reordering either side
     * corrupts every field after the change.
     */
    private Member(Parcel in) {
        memberId = in.readInt();
        userId = in.readInt();
        name = in.readString();
        surname = in.readString();
        email = in.readString();
        imageUrl = in.readString();
        status = in.readString();
        type = in.readString();
        company = in.readString();
        title = in.readString();
        city = in.readString();
        presence = in.readParcelable(Presence.class.getClassLoader());
        images = in.readParcelable(Image.class.getClassLoader());
    }

    public int getMemberId() {
        return memberId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Cursor and Parcel construction can leave name null, so the getter substitutes "" to keep
     * callers and compareTo free of null.
     */
    public String getName() {
        return null == name ? "" : name;
    }

    public String getSurname() {
        return null == surname ? "" : surname;
    }

    public String getEmail() {
        return email;
    }

    /**
     * If imageUrl is empty by AppUtil.isNull and the large image is present, that large URL is
     * returned. Otherwise the stored imageUrl comes back, possibly null.
     */
    public String getImageUrl() {
        if (AppUtil.isNull(imageUrl)) {
            if (null != images && null != images.getLarge()) {
                return images.getLarge();
            }
        }
        return imageUrl;
    }

    /**
     * Looks only at imageUrl, not at images, so a member with only the Image object reports false
     * here while hasImages reports true.
     */
    public Boolean hasImage() {
        return !(AppUtil.isNull(imageUrl) || imageUrl.isEmpty() || User.isUsingDefaultPhoto(imageUrl));
    }

    public Image getImages() {
        return images;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public String getFullName() {
        return AppUtil.formatUserName(name, surname);
    }

    /**
     * Builds the first name plus the first letter of the surname, e.g. "Ana" and "Lee" give "Ana
     * L".
     */
    public String getFullInitial() {
        String separator = AppUtil.isNull(name) ? "" : " ";
        String surnameInitial = AppUtil.isNull(surname) ? "" : surname.substring(0, 1);
        return name + separator + surnameInitial;
    }

    public Presence getPresence() {
        return presence;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(memberId);
        parcel.writeInt(userId);
        parcel.writeString(name);
        parcel.writeString(surname);
        parcel.writeString(email);
        parcel.writeString(imageUrl);
        parcel.writeString(status);
        parcel.writeString(type);
        parcel.writeString(company);
        parcel.writeString(title);
        parcel.writeString(city);
        parcel.writeParcelable(presence, flags);
        parcel.writeParcelable(images, flags);
    }

    /**
     * Keys match the columns the Cursor constructor reads. Presence and images are not stored, so
     * a member read back from the database has an empty presence and null images. image_url is
     * written through getImageUrl and may hold the large-image fallback.
     */
    public ContentValues toPairs() {
        ContentValues values = new ContentValues();
        values.put("member_id", getMemberId());
        values.put("user_id", getUserId());
        values.put("name", getName());
        values.put("surname", getSurname());
        values.put("email", getEmail());
        values.put("image_url", getImageUrl());
        values.put("status", getStatus());
        values.put("type", getType());
        values.put("company", getCompany());
        values.put("title", getTitle());
        values.put("city", getCity());
        return values;
    }

    @Override
    public String toString() {
        return "Member{" +
                "memberId=" + memberId +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the raw imageUrl field rather than getImageUrl. The member status is always set to
     * ACTIVE_MEMBER whatever the status field holds.
     */
    public User toUser() {
        User user = new User(userId, name, surname, email, imageUrl);
        user.memberId = memberId;
        user.title = title;
        user.city = city;
        if (null != images) {
            user.imageLgPath = images.getLarge();
            user.imageXLgPath = images.getXlarge();
        }
        user.company = company;
        user.status = prilatia.net.optixapp.dataModels.Member.MemberStatus.ACTIVE_MEMBER;
        return user;
    }

    /**
     * Identity is userId alone, so two members with different memberId but the same userId are
     * equal. hashCode returns userId to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Member member = (Member) o;

        return userId == member.userId;
    }

    @Override
    public int hashCode() {
        return userId;
    }

    /**
     * Orders by first name with case-sensitive String.compareTo, so uppercase names sort before
     * lowercase ones. Two different members with the same name compare as 0 even though equals
     * would say they differ.
     */
    @Override
    public int compareTo(Member another) {
        if (TextUtils.isEmpty(getName()) && TextUtils.isEmpty(another.getName())) {
            return 0;
        }

        if (another.getName() == null) {
            return -1;
        }

        return getName().compareTo(another.getName());
    }

    public boolean hasImages() {
        return images != null;
    }

    /**
     * A place given as an id and a name, nested inside Presence. Its parcel order is id then name.
     */
    public static final class Location implements Parcelable {
        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel in) {
                return new Location(in);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
        @Expose
        public final String name;
        @Expose
        public final int id;

        public Location(int id, String name) {
            this.id = id;
            this.name = name;
        }

        private Location(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }
    }

    public static final class Presence implements Parcelable {
        public static final Creator<Presence> CREATOR = new Creator<Presence>() {
            @Override
            public Presence createFromParcel(Parcel source) {
                return new Presence(source);
            }

            @Override
            public Presence[] newArray(int size) {
                return new Presence[size];
            }
        };
        @Expose
        public final String status;
        @Expose
        public final Location location;

        /**
         * This constructor always leaves location null. A location is only set when one is read
         * from a Parcel.
         */
        public Presence(String status) {
            this.status = status;
            this.location = null;
        }

        private Presence(Parcel in) {
            status = in.readString();
            location = in.readParcelable(Location.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(status);
            dest.writeParcelable(location, flags);
        }
    }
}
