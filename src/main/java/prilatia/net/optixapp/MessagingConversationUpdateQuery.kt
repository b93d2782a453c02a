/*
 * Describes one GraphQL query for the Apollo Kotlin client that fetches a single conversation with
 * its users, messages, deleted message ids and timeline entries. The constructor properties are
 * the query variables; only conversation_id is required, and every other one defaults to
 * Optional.Absent. On a request, Apollo takes the text from document() or the identifier from
 * id(), writes the variables through serializeVariables, and parses the reply with the adapter
 * from adapter() into the nested Data classes. The inner conversation and each list element pair a
 * __typename with a fragment class, matching the fragment spreads in the query text.
 */
package prilatia.net.optixapp

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import prilatia.net.optixapp.adapter.MessagingConversationUpdateQuery_ResponseAdapter
import prilatia.net.optixapp.adapter.MessagingConversationUpdateQuery_VariablesAdapter
import prilatia.net.optixapp.fragment.MessagingConversation
import prilatia.net.optixapp.fragment.MessagingMessage
import prilatia.net.optixapp.fragment.MessagingTimeline
import prilatia.net.optixapp.fragment.MessagingUser
import prilatia.net.optixapp.selections.MessagingConversationUpdateQuerySelections

/**
 * Optional.Absent leaves a variable out of the variables JSON so the server applies its own
 * default, while Optional.Present(null) sends an explicit null. Each property name matches a $
 * variable declared in OPERATION_DOCUMENT, where conversation_id is the only non-null one (ID!).
 */
data class MessagingConversationUpdateQuery(
  val conversation_id: String,
  val organization_id: Optional<String?> = Optional.Absent,
  val message_sequence_from: Optional<String?> = Optional.Absent,
  val admin_mode: Optional<Boolean?> = Optional.Absent,
  val limit: Optional<Int?> = Optional.Absent,
) : Query<MessagingConversationUpdateQuery.Data> {
  /**
   * Returns the text from the companion getter, which builds the string again on each call. The
   * selected fields in that text must stay in step with the Data classes below, because the reply
   * is parsed into their fixed shape.
   */
  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Apollo can send this identifier instead of the full document when persisted queries are used,
   * so it has to change whenever the document text changes.
   */
  override fun id(): String = OPERATION_ID

  /**
   * Matches the name written after the query keyword in OPERATION_DOCUMENT.
   */
  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Delegates to the generated variables adapter, which writes the properties of this instance
    // into the variables object of the request.
    MessagingConversationUpdateQuery_VariablesAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the generated Data adapter so that it reads a JSON object; Apollo calls it once
   * the response arrives to build Data.
   */
  override fun adapter(): Adapter<Data> = MessagingConversationUpdateQuery_ResponseAdapter.Data.obj()

  /**
   * Describes the top-level selection as a field named data of the schema's Query type, carrying
   * the selection tree from the generated selections object; the normalized cache walks this tree
   * when it stores or reads the result.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = prilatia.net.optixapp.type.Query.type
  )
  .selections(MessagingConversationUpdateQuerySelections.__root)
  .build()

  /**
   * Top-level result. conversation is non-null, so a reply that lacks it cannot be represented by
   * this class.
   */
  data class Data(
    val conversation: Conversation
  ) : Query.Data

  /**
   * Payload of the conversation field, with one property for each field selected under it in the
   * document. message_sequence_up_to, has_more and all lists are non-null, but the elements of
   * deleted_messages may be null, so code that reads them must handle null entries.
   */
  data class Conversation(
    val conversation: Conversation1,
    val message_sequence_up_to: String,
    val users: List<User>,
    val has_more: Boolean,
    val messages: List<Message>,
    val deleted_messages: List<String?>,
    val timeline: List<Timeline>
  )

  /**
   * Inner conversation object. __typename comes from the explicit __typename selection in the
   * query, and messagingConversation holds the fields of the MessagingConversation fragment read
   * from the same JSON object.
   */
  data class Conversation1(
    val __typename: String,
    val messagingConversation: MessagingConversation
  )

  /**
   * One element of users: its __typename plus the fields of the MessagingUser fragment, which
   * selects from UserProfile.
   */
  data class User(
    val __typename: String,
    val messagingUser: MessagingUser
  )

  /**
   * One element of messages: its __typename plus the MessagingMessage fragment, which pulls in
   * reactions and every nested attachment fragment listed in the document.
   */
  data class Message(
    val __typename: String,
    val messagingMessage: MessagingMessage
  )

  /**
   * One element of timeline: its __typename plus the MessagingTimeline fragment fields selected on
   * TimelineEntry.
   */
  data class Timeline(
    val __typename: String,
    val messagingTimeline: MessagingTimeline
  )

  /**
   * Holds the constants returned by id(), document() and name().
   */
  companion object {
    /**
     * Fixed 64-character hex value. It is not derived from OPERATION_DOCUMENT at runtime, so
     * editing the document without regenerating this value leaves the two out of step.
     */
    const val OPERATION_ID: String =
        "f2beb64b3c225b647414d52182c4852fbc57ae4998740081676cc3df20ba9c45"

    /**
     * Minified GraphQL document sent for this operation, including all used fragments.
     */
    val OPERATION_DOCUMENT: String
      get() = "query MessagingConversationUpdate(${'$'}conversation_id: ID!, ${'$'}organization_id: ID, ${'$'}message_sequence_from: ID, ${'$'}admin_mode: Boolean, ${'$'}limit: Int) { conversation(conversation_id: ${'$'}conversation_id, organization_id: ${'$'}organization_id, message_sequence_from: ${'$'}message_sequence_from, admin_mode: ${'$'}admin_mode, limit: ${'$'}limit) { conversation { __typename ...MessagingConversation } message_sequence_up_to users { __typename ...MessagingUser } has_more messages { __typename ...MessagingMessage } deleted_messages timeline { __typename ...MessagingTimeline } } }  fragment MessagingConversation on Conversation { conversation_id organization_id name image { url } inbox_status users user_count group_admins latest_message { timestamp user_id plaintext } message_count unread_message_count is_group is_read_only }  fragment MessagingUser on UserProfile { user_id name surname image { has_image xlarge_2x } }  fragment MessagingReaction on ConversationMessageReaction { reaction user_id }  fragment MessagingAttachmentFile on FileData { name origin_name url mime }  fragment AssignmentShortFragment on Assignment { assignment_id resource { name images { url } location { timezone } } first_occurrence_start_timestamp last_occurrence_end_timestamp recurrence { days_of_week time_of_day } }  fragment MessagingAttachmentAssignment on Assignment { __typename ...AssignmentShortFragment }  fragment MessagingAttachmentBooking on Booking { booking_id location { timezone } resource { name main_image { url } } start_timestamp end_timestamp }  fragment MessagingAttachmentInvoice on Invoice { invoice_id number team { team_id } expected_invoicing_timestamp status }  fragment AccessTemplateRulesFragment on AccessTemplateRules { location_id all_resources resource_id resource_type_id all_products product_id product_collection_id checkins }  fragment AccessTemplateFragment on AccessTemplate { access_template_id name type rules { __typename ...AccessTemplateRulesFragment } }  fragment PriceUnitFragment on Unit { unit_id name name_plural type currency_symbol }  fragment AccessFragment on Access { access_id description access_template { __typename ...AccessTemplateFragment } discount_pct allowance unlimited_allowance unit { __typename ...PriceUnitFragment } }  fragment LocationFragment on Location { location_id }  fragment ImageFragment on FileData { url }  fragment PlanTemplateFragment on PlanTemplate { plan_template_id name description terms price price_frequency deposit set_up_fee free_trial_days start_billing_on initial_invoice_due default_end_date default_end_date_days onboarding_enabled non_onboarding_enabled accesses { __typename ...AccessFragment } locations { __typename ...LocationFragment } image { __typename ...ImageFragment } appearance }  fragment MessagingAttachmentPlanTemplate on PlanTemplate { __typename ...PlanTemplateFragment }  fragment PriceFragment on Price { unit { __typename ...PriceUnitFragment } price price_max }  fragment ProductFragment on Product { product_id name description terms image { __typename ...ImageFragment } appearance is_deleted unit_amount prices { __typename ...PriceFragment } created_timestamp tags onboarding_enabled non_onboarding_enabled type accesses { __typename ...AccessFragment } allowance_expire_days locations { __typename ...LocationFragment } }  fragment MessagingAttachmentProduct on Product { __typename ...ProductFragment }  fragment ResourceTypeGroupFragment on ResourceTypeGroup { resource_type_group_id name description resource_count main_image { __typename ...ImageFragment } images { __typename ...ImageFragment } }  fragment TimeWithinWeekDaysFragment on TimeWithinWeekDay { name day_of_week start_time end_time }  fragment ResourceTypeFragment on ResourceType { resource_type_id name booking_experience use_custom_service_hours time_selection_type resource_count has_nonspecific_bookings type_groups { __typename ...ResourceTypeGroupFragment } time_within_week_days { __typename ...TimeWithinWeekDaysFragment } }  fragment ResourceFragment on Resource { resource_id name description directions size_sq_meters is_favorite capacity organization_id location { location_id name timezone } prices { __typename ...PriceFragment } booking_policy { is_bookable is_bookable_by_admins_only is_bookable_outside_service_hours can_have_repeat_bookings can_have_invitees min_booking_duration_sec max_booking_duration_sec min_advance_booking_time max_advance_booking_time min_advance_booking_unit max_advance_booking_unit no_return_sec buffer_time_sec editable_before_start_sec } images { __typename ...ImageFragment } amenities { amenity_id name } type { __typename ...ResourceTypeFragment } type_group { __typename ...ResourceTypeGroupFragment } }  fragment MessagingAttachmentResource on Resource { __typename ...ResourceFragment }  fragment AccountFragment on Account { account_id name type team_id }  fragment PaymentFragment on Payment { account { __typename ...AccountFragment } quantity unit_amount unit_amount_without_discount price_description tax_rate inclusive_tax_rate tax included_tax total allowance_unit { __typename ...PriceUnitFragment } allowance_available allowance_used allowance_used_description unlimited_allowance discount_pct accesses { type unit { __typename ...PriceUnitFragment } allowance_used discount_pct } }  fragment ImageSetFragment on ImageSet { has_image thumb thumb_2x large large_2x xlarge xlarge_2x round round_2x original }  fragment UserFragment on User { user_id name surname fullname email image { __typename ...ImageSetFragment } }  fragment ProductSaleFragment on ProductSale { product_sale_id product { __typename ...ProductFragment } account { __typename ...AccountFragment } number notes quantity unit_amount total created_timestamp expiration_timestamp payment { __typename ...PaymentFragment } access_usage_user { __typename ...UserFragment } }  fragment MessagingAttachmentProductSale on ProductSale { __typename ...ProductSaleFragment }  fragment AccountPlanFragment on AccountPlan { account_plan_id payer_account { __typename ...AccountFragment } access_usage_user { __typename ...UserFragment } accesses { __typename ...AccessFragment } name terms price price_frequency deposit deposit_refund set_up_fee start_timestamp end_timestamp status canceled_timestamp created_timestamp free_trial_days anchor_start_timestamp initial_invoice_due_timestamp invoiced_up_to_timestamp next_invoice_timestamp }  fragment MessagingAttachmentAccountPlan on AccountPlan { __typename ...AccountPlanFragment }  fragment MessagingAttachmentAccount on Account { account_id name type image user_id team_id }  fragment MessagingAttachmentIssue on Issue { issue_id category issue }  fragment MessagingAttachmentTask on Task { task_id name status }  fragment MessagingAttachmentTour on Tour { tour_id location { name timezone main_image { url } } start_timestamp end_timestamp }  fragment MessagingAttachments on Attachments { count files { __typename ...MessagingAttachmentFile } assignments { __typename ...MessagingAttachmentAssignment } bookings { __typename ...MessagingAttachmentBooking } invoices { __typename ...MessagingAttachmentInvoice } plan_templates { __typename ...MessagingAttachmentPlanTemplate } products { __typename ...MessagingAttachmentProduct } resources { __typename ...MessagingAttachmentResource } product_sales { __typename ...MessagingAttachmentProductSale } account_plans { __typename ...MessagingAttachmentAccountPlan } accounts { __typename ...MessagingAttachmentAccount } issues { __typename ...MessagingAttachmentIssue } tasks { __typename ...MessagingAttachmentTask } tours { __typename ...MessagingAttachmentTour } }  fragment MessagingMessage on ConversationMessage { message_id timestamp user_id message plaintext is_read user_reactions { __typename ...MessagingReaction } attachments { __typename ...MessagingAttachments } }  fragment MessagingTimeline on TimelineEntry { event_id timestamp user_id description }"

    /**
     * Must equal the name after the query keyword in OPERATION_DOCUMENT.
     */
    const val OPERATION_NAME: String = "MessagingConversationUpdate"
  }
}
