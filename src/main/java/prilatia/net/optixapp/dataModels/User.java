package prilatia.net.optixapp.dataModels;

import prilatia.net.optixapp.utilities.AppUtil;

/**
 * A person as the screens show them. firstname is the given name, fullName joins it with the
 * surname, and image is the avatar URL.
 */
public class User {

    public int userId;
    public String firstname;
    public String surname;
    public String fullName;
    public String email;
    public String image;
    public int memberId;
    public String title;
    public String city;
    public String imageLgPath;
    public String imageXLgPath;
    public String company;
    public Member.MemberStatus status;

    public User(int userId, String name, String surname, String email, String imageUrl) {
        this.userId = userId;
        this.firstname = name;
        this.surname = surname;
        this.fullName = AppUtil.formatUserName(name, surname);
        this.email = email;
        this.image = imageUrl;
    }

    /** True when the URL is the generic avatar that stands for "no photo". */
    public static boolean isUsingDefaultPhoto(String imageUrl) {
        return imageUrl != null && imageUrl.contains("sd_avatar_blue");
    }
}
