package prilatia.net.optixapp.type

enum class FeatureStatus(
  val rawValue: String,
) {
  ACTIVE("ACTIVE"),
  INACTIVE("INACTIVE"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__"),
  ;

  companion object {
    fun safeValueOf(rawValue: String): FeatureStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
