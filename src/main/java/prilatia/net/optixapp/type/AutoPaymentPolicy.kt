package prilatia.net.optixapp.type

enum class AutoPaymentPolicy(
  val rawValue: String,
) {
  NON_EDITABLE_DEFAULT_ON("NON_EDITABLE_DEFAULT_ON"),
  NON_EDITABLE_DEFAULT_OFF("NON_EDITABLE_DEFAULT_OFF"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;
}
