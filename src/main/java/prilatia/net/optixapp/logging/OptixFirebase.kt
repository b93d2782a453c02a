package prilatia.net.optixapp.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

class OptixFirebase {
    companion object {
        /** The Crashlytics instance, or null where Firebase is not available. */
        val crashlytics: FirebaseCrashlytics?
            get() = try {
                FirebaseCrashlytics.getInstance()
            } catch (e: Exception) {
                null
            }
    }
}
