package prilatia.net.optixapp.type

enum class PaymentMethodPolicy(
  val rawValue: String,
) {
  ALWAYS_REQUIRED("ALWAYS_REQUIRED"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;
}
