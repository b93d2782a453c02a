/*
 * Caches the organization's feature flags as 0 or 1 ints, both in a private SharedPreferences file
 * and in an in-memory map behind one process-wide instance. writeFeatures turns the server's
 * organization response into one flag per constant and fills both stores. hasFeature reads the map
 * first and falls back to preferences for keys not written during this process, so flags saved by
 * an earlier run still apply. The feature keys come from the string constants declared here.
 */
package prilatia.net.optixapp.features;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import prilatia.net.optixapp.OrganizationQuery;
import prilatia.net.optixapp.fragment.FeaturesFragment;
import prilatia.net.optixapp.type.AutoPaymentPolicy;
import prilatia.net.optixapp.type.PaymentMethodPolicy;
import prilatia.net.optixapp.type.UserRegistrationPolicy;

public final class Features {

    @Retention(RetentionPolicy.SOURCE)
    @SuppressWarnings("WeakerAccess")
    @StringDef({
            SOCIAL_LOGIN, REQUEST_MEMBERSHIP, OPEN_MEMBERSHIP_SIGNUP,
            PAYMENT, CANCEL_CHECKINS, LOCATION_REPORTING, TEAMS, PLANS,
            BOOKINGS, PRODUCTS, RESOURCE_ASSIGNMENTS, REPORT_ISSUES, BOOKING_NAME,
            CHECK_IN, USER_POST_FEED, COMMUNITY_DIRECTORY, COMMENT_TO_POST, SKIP_REQUIRED,
            FEED, ENABLE_HELP_CENTER, CREATE_TEAMS, ENABLE_CONTACT_ADMIN,
            PAYMENT_METHODS_REQUIRED, PLAN_OR_ALLOWANCE_REQUIRED, REQUIRE_AUTO_PAYMENTS
    })
    @interface Feature {}

    public static final String SOCIAL_LOGIN = "feature.social_login";
    public static final String REQUEST_MEMBERSHIP = "feature.request_membership";
    public static final String OPEN_MEMBERSHIP_SIGNUP = "feature.open_membership_signup";
    public static final String PAYMENT = "feature.payment";
    public static final String CANCEL_CHECKINS = "feature.cancel_checkins";
    public static final String LOCATION_REPORTING = "feature.location_reporting";
    public static final String TEAMS = "feature.teams";
    public static final String PLANS = "feature.plans";
    public static final String BOOKINGS = "feature.bookings";
    public static final String PRODUCTS = "feature.products";
    public static final String RESOURCE_ASSIGNMENTS = "feature.resourceAssignments";
    public static final String REPORT_ISSUES = "feature.report_issues";
    public static final String BOOKING_NAME = "feature.booking_name";
    public static final String CHECK_IN = "feature.check_in";
    public static final String USER_POST_FEED = "feature.post_to_feed";
    public static final String COMMENT_TO_POST = "feature.comment_to_post";
    public static final String SKIP_REQUIRED = "feature.enable_skip_required";
    public static final String FEED = "feature.feed";
    public static final String COMMUNITY_DIRECTORY = "feature.community_directory";
    public static final String ENABLE_HELP_CENTER = "feature.enable_app_help_center";
    public static final String ENABLE_CONTACT_ADMIN = "feature.enable_contact_admin";
    public static final String CREATE_TEAMS = "feature.users_can_create_teams";
    public static final String PAYMENT_METHODS_REQUIRED = "feature.payment_methods_required";
    public static final String PLAN_OR_ALLOWANCE_REQUIRED = "feature.require_plan_or_allowance";
    public static final String REQUIRE_AUTO_PAYMENTS = "feature.require_auto_payments";

    private static Features singleton;
    private final SharedPreferences prefs;
    private final Map<String, Integer> featureMap = new HashMap<>();

    /**
     * The first Context passed creates the instance; later calls return it and ignore their
     * Context.
     */
    public static Features with(Context context) {
        if (singleton == null) {
            synchronized (Features.class) {
                if (singleton == null) {
                    singleton = new Features(context);
                }
            }
        }

        return singleton;
    }

    private Features(Context context) {
        this.prefs = context.getSharedPreferences("prilatia.net.optixapp.feyblhouse.features", Context.MODE_PRIVATE);
    }

    /**
     * Only null is rejected; any other unknown key reads as false unless a value was stored under
     * it.
     */
    public boolean hasFeature(@Feature String feature) {
        if (feature == null) {
            throw new IllegalArgumentException("Unknown feature");
        }

        return isFeatureEnabled(feature);
    }

    /**
     * Each flag is 1 when its condition holds and 0 otherwise. REQUEST_MEMBERSHIP and
     * OPEN_MEMBERSHIP_SIGNUP come from the same registration policy, so at most one of them is 1.
     * REQUIRE_AUTO_PAYMENTS is 1 for either non-editable auto-payment policy, whether it defaults
     * on or off.
     */
    public void writeFeatures(OrganizationQuery.Organization organization) {
        FeaturesFragment featureFragment = organization.getFeatures().getFeaturesFragment();
        FeaturesFragment.Mobile mobile = featureFragment.getMobile();
        SharedPreferences.Editor editor = prefs.edit();
        write(editor, SOCIAL_LOGIN, (organization.getSign_in().getSocial()) ? 1 : 0);
        write(editor, REQUEST_MEMBERSHIP, (mobile.getUser_registration_policy() == UserRegistrationPolicy.CAN_REQUEST_ACCESS) ? 1 : 0);
        write(editor, OPEN_MEMBERSHIP_SIGNUP, (mobile.getUser_registration_policy() == UserRegistrationPolicy.CAN_REGISTER) ? 1 : 0);
        write(editor, PAYMENT, (featureFragment.getEnable_payments()) ? 1 : 0);
        write(editor, CANCEL_CHECKINS, (featureFragment.getUsers_can_cancel_checkins()) ? 1 : 0);
        write(editor, LOCATION_REPORTING, (mobile.getEnable_location_services()) ? 1 : 0);
        write(editor, TEAMS, (featureFragment.getEnable_teams()) ? 1 : 0);
        write(editor, PLANS, (featureFragment.getEnable_plans()) ? 1 : 0);
        write(editor, BOOKINGS, (featureFragment.getEnable_bookings()) ? 1 : 0);
        write(editor, PRODUCTS, (featureFragment.getEnable_products()) ? 1 : 0);
        write(editor, RESOURCE_ASSIGNMENTS, (featureFragment.getEnable_assignments()) ? 1 : 0);
        write(editor, REPORT_ISSUES, (featureFragment.getEnable_issues()) ? 1 : 0);
        write(editor, BOOKING_NAME, (featureFragment.getShow_user_names_in_schedule()) ? 1 : 0);
        write(editor, CHECK_IN, (featureFragment.getEnable_checkins()) ? 1 : 0);
        write(editor, USER_POST_FEED, (mobile.getUsers_can_post()) ? 1 : 0);
        write(editor, COMMENT_TO_POST, (mobile.getUsers_can_comment()) ? 1 : 0);
        write(editor, SKIP_REQUIRED, (mobile.getUsers_can_skip_required_sections() ? 1 : 0));
        write(editor, FEED, (featureFragment.getEnable_feed()) ? 1 : 0);
        write(editor, COMMUNITY_DIRECTORY, (featureFragment.getEnable_community_directory()) ? 1 : 0);
        write(editor, ENABLE_HELP_CENTER, (featureFragment.getEnable_app_help_center()) ? 1 : 0);
        write(editor, ENABLE_CONTACT_ADMIN, (featureFragment.getEnable_contact_admin()) ? 1 : 0);
        write(editor, CREATE_TEAMS, (featureFragment.getUsers_can_create_teams()) ? 1 : 0);
        write(editor, PAYMENT_METHODS_REQUIRED, (featureFragment.getPayment_method_policy() == PaymentMethodPolicy.ALWAYS_REQUIRED) ? 1 : 0);
        write(editor, REQUIRE_AUTO_PAYMENTS, (featureFragment.getAuto_payment_policy() == AutoPaymentPolicy.NON_EDITABLE_DEFAULT_ON || featureFragment.getAuto_payment_policy() == AutoPaymentPolicy.NON_EDITABLE_DEFAULT_OFF) ? 1 : 0);
        write(editor, PLAN_OR_ALLOWANCE_REQUIRED, (featureFragment.getRequire_plan_or_allowance()) ? 1 : 0);
        // apply saves to disk in the background, but the map already holds the new values, so
        // hasFeature sees them at once.
        editor.apply();
    }

    /**
     * Both stores get the same value, so the map and preferences agree for every key written.
     */
    private void write(SharedPreferences.Editor editor, String feature, int value) {
        featureMap.put(feature, value);
        editor.putInt(feature, value);
    }

    /**
     * Preferences are read when nothing has been written during this process or when the key is
     * missing from the map. A stored int of 1 means enabled; a value stored as a boolean makes
     * getInt throw ClassCastException and is read with getBoolean instead; any other type reads as
     * false. For example, FEED stored as true reads as enabled.
     */
    private boolean isFeatureEnabled(@Feature String feature) {
        if(featureMap.isEmpty() || featureMap.get(feature) == null) {
            try {
                return prefs.getInt(feature, 0) == 1;
            } catch (ClassCastException e) {
                try {
                    return prefs.getBoolean(feature, false);
                } catch (ClassCastException exception) {
                    return false;
                }
            }
        }
        // The map holds Integers, so a stored 1 unboxes and compares equal.
        return featureMap.get(feature) == 1;
    }

}
