/*
 * Carries feature switches and the payment and registration policy enums as an immutable Apollo
 * fragment value with no logic of its own. Every field is non-null, so a built value holds a
 * setting for each flag. The mobile-specific settings sit in the nested Mobile.
 */
package prilatia.net.optixapp.fragment

import com.apollographql.apollo3.api.Fragment
import prilatia.net.optixapp.type.AutoPaymentPolicy
import prilatia.net.optixapp.type.PaymentMethodPolicy
import prilatia.net.optixapp.type.UserRegistrationPolicy

data class FeaturesFragment(
  val enable_payments: Boolean,
  val users_can_cancel_checkins: Boolean,
  val enable_teams: Boolean,
  val enable_plans: Boolean,
  val enable_bookings: Boolean,
  val enable_products: Boolean,
  val enable_assignments: Boolean,
  val enable_issues: Boolean,
  val show_user_names_in_schedule: Boolean,
  val enable_checkins: Boolean,
  val enable_feed: Boolean,
  val enable_community_directory: Boolean,
  val enable_app_help_center: Boolean,
  val enable_contact_admin: Boolean,
  val users_can_create_teams: Boolean,
  val payment_method_policy: PaymentMethodPolicy,
  val auto_payment_policy: AutoPaymentPolicy,
  val require_plan_or_allowance: Boolean,
  val mobile: Mobile
) : Fragment.Data {
  /**
   * Code reads these five settings through mobile, not from the top level.
   */
  data class Mobile(
    val user_registration_policy: UserRegistrationPolicy,
    val enable_location_services: Boolean,
    val users_can_post: Boolean,
    val users_can_comment: Boolean,
    val users_can_skip_required_sections: Boolean
  )
}
