/*
 * Each test seeds a prefs file, reads values through the singleton, writes server data, and checks
 * both the answers and what was stored. Before a write, values come from whatever the prefs hold.
 * After it, Features stores the flags it sets as 1 or 0 and still answers other keys from prefs,
 * while Specialities answers only from the written profile options.
 */
package prilatia.net.optixapp.features

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prilatia.net.optixapp.OrganizationQuery
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.dataModels.ProfileField
import prilatia.net.optixapp.dataModels.ProfileOptions
import prilatia.net.optixapp.fragment.FeaturesFragment
import prilatia.net.optixapp.type.AutoPaymentPolicy
import prilatia.net.optixapp.type.PaymentMethodPolicy
import prilatia.net.optixapp.type.UserRegistrationPolicy

/**
 * Features and Specialities are process-wide singletons. Instrumenting their package gives this
 * class its own Robolectric sandbox, so each singleton is first made by the one test that uses it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["prilatia.net.optixapp.features"])
class FeaturesTest {
    private val app = RuntimeEnvironment.getApplication() as PrilatiaApplication

    /**
     * Only teams, the registration policy and the auto-payment policy vary. Every other input is
     * fixed, for instance plans off, bookings on and social sign-in on.
     */
    private fun organization(teams: Boolean, policy: UserRegistrationPolicy, autoPayment: AutoPaymentPolicy) =
        OrganizationQuery.Organization(
            OrganizationQuery.Features("Features", FeaturesFragment(
                enable_payments = true, users_can_cancel_checkins = false, enable_teams = teams,
                enable_plans = false, enable_bookings = true, enable_products = false, enable_assignments = false,
                enable_issues = true, show_user_names_in_schedule = false, enable_checkins = true, enable_feed = false,
                enable_community_directory = true, enable_app_help_center = false, enable_contact_admin = true,
                users_can_create_teams = false, payment_method_policy = PaymentMethodPolicy.UNKNOWN__,
                auto_payment_policy = autoPayment, require_plan_or_allowance = true,
                mobile = FeaturesFragment.Mobile(policy, true, false, true, false))),
            OrganizationQuery.Sign_in(social = true))

    @Test
    fun flagsComeFromPrefsUntilAnOrganizationIsWrittenAndThenFromIt() {
        val stored = app.getSharedPreferences("prilatia.net.optixapp.feyblhouse.features", Context.MODE_PRIVATE)
        // Four seeded cases: TEAMS as int 1 and PLANS as boolean true read as on, FEED as the
        // string "1" reads as off, and BOOKINGS, which is absent, reads as off. commit writes
        // synchronously before Features reads.
        stored.edit().putInt(Features.TEAMS, 1).putBoolean(Features.PLANS, true).putString(Features.FEED, "1")
            .putInt("feature.from_an_older_version", 1).commit()
        val features = Features.with(app)
        assertTrue(features.hasFeature(Features.TEAMS))
        assertTrue(features.hasFeature(Features.PLANS))
        assertFalse(features.hasFeature(Features.FEED))
        assertFalse(features.hasFeature(Features.BOOKINGS))

        // The first write sets teams off, CAN_REGISTER and NON_EDITABLE_DEFAULT_OFF.
        features.writeFeatures(organization(false, UserRegistrationPolicy.CAN_REGISTER, AutoPaymentPolicy.NON_EDITABLE_DEFAULT_OFF))

        // PLANS turns off although prefs said true. CAN_REGISTER gives open sign-up but no
        // membership requests, and the non-editable auto-payment policy makes auto payments
        // required.
        val expected = mapOf(Features.TEAMS to false, Features.PLANS to false, Features.BOOKINGS to true,
            Features.SOCIAL_LOGIN to true, Features.OPEN_MEMBERSHIP_SIGNUP to true, Features.REQUEST_MEMBERSHIP to false,
            Features.REQUIRE_AUTO_PAYMENTS to true, Features.PAYMENT_METHODS_REQUIRED to false,
            Features.LOCATION_REPORTING to true, Features.COMMENT_TO_POST to true, Features.PLAN_OR_ALLOWANCE_REQUIRED to true)
        for ((flag, on) in expected) {
            assertEquals(flag, on, features.hasFeature(flag))
            // The default of -1 fails the check for a missing key. PLANS, seeded as a boolean,
            // passes only if it was replaced with an int, because getInt on a boolean value throws
            // ClassCastException.
            assertEquals(flag, if (on) 1 else 0, stored.getInt(flag, -1))
        }
        // A key the organization does not cover keeps its prefs value across writes.
        assertTrue(features.hasFeature("feature.from_an_older_version"))

        // The second write flips each varying input. Teams turn on, CAN_REQUEST_ACCESS swaps which
        // membership flag is on, and an UNKNOWN__ auto-payment policy leaves auto payments not
        // required.
        features.writeFeatures(organization(true, UserRegistrationPolicy.CAN_REQUEST_ACCESS, AutoPaymentPolicy.UNKNOWN__))
        assertTrue(features.hasFeature(Features.TEAMS))
        assertTrue(features.hasFeature(Features.REQUEST_MEMBERSHIP))
        assertFalse(features.hasFeature(Features.OPEN_MEMBERSHIP_SIGNUP))
        assertFalse(features.hasFeature(Features.REQUIRE_AUTO_PAYMENTS))
    }

    @Test
    fun specialitiesComeFromPrefsUntilProfileOptionsAreWrittenAndThenOnlyFromThem() {
        val stored = app.getSharedPreferences("prilatia.net.optixapp.feyblhouse.speciality", Context.MODE_PRIVATE)
        stored.edit().putInt("profile.city.is_required", 1).commit()
        val specialities = Specialities.with(app)
        // A stored 1 reads as enabled, and an absent key reads as -1 from getSpecialityInt.
        assertTrue(specialities.isSpecialityEnabled("profile.city.is_required"))
        assertEquals(-1, specialities.getSpecialityInt("profile.phone.order_number"))

        // Keys take the form profile.<field name>.<property>, filled from each ProfileField as the
        // asserts below show.
        specialities.writeSpecialities(ProfileOptions(listOf(
            ProfileField("phone", 1, 0, 1, 0), ProfileField("email", 0, 1, 0, 1))))

        assertEquals(1, specialities.getSpecialityInt("profile.email.order_number"))
        assertEquals(0, specialities.getSpecialityInt("profile.phone.order_number"))
        assertTrue(specialities.isSpecialityEnabled("profile.phone.is_editable"))
        assertFalse(specialities.isSpecialityEnabled("profile.phone.is_required"))
        assertTrue(specialities.isSpecialityEnabled("profile.email.display_onboarding"))
        // Written values also land in prefs as ints.
        assertEquals(1, stored.getInt("profile.email.is_required", -1))
        // Once written, fields absent from the options read as off although prefs still hold them.
        assertFalse(specialities.isSpecialityEnabled("profile.city.is_required"))
        assertEquals(-1, specialities.getSpecialityInt("profile.city.is_required"))
    }
}
