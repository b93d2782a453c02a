package prilatia.net.optixapp.type

enum class UserRegistrationPolicy(
  val rawValue: String,
) {
  CAN_REQUEST_ACCESS("CAN_REQUEST_ACCESS"),
  CAN_REGISTER("CAN_REGISTER"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;
}
