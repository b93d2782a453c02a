/*
 * Checks where the upgrade button points. With activity checking on, the started URL depends on
 * whether a market handler is registered, while an https handler is always present.
 */
package prilatia.net.optixapp.activities.termsAndStatuses

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prilatia.net.optixapp.R

@RunWith(RobolectricTestRunner::class)
class UpgradePromptActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun onlyResolvableActivitiesStart() {
        // Makes startActivity throw ActivityNotFoundException for any intent that no registered
        // activity resolves.
        shadowOf(app).checkActivities(true)
        register(ComponentName("browser", "Browser"), "https")
    }

    private fun register(component: ComponentName, scheme: String) {
        val packageManager = shadowOf(app.packageManager)
        packageManager.addActivityIfNotPresent(component)
        // Implicit VIEW intents only match filters that carry CATEGORY_DEFAULT, so the filter adds
        // it next to the scheme.
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
    }

    private fun pressUpgrade(): Intent {
        val activity = Robolectric.buildActivity(UpgradePromptActivity::class.java, UpgradePromptActivity.getStartingIntent(app)).setup().get()
        activity.findViewById<Button>(R.id.upgradeButton).performClick()
        // Consumes and returns an intent the activity started after the click. Only its data
        // string is compared.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun upgradeOpensTheStorePage() {
        register(ComponentName("store", "Store"), "market")
        assertEquals("market://details?id=prilatia.net.optixapp.samplespace", pressUpgrade().dataString)
    }

    @Test
    fun withoutAStoreTheWebPageOpens() {
        // No market handler is registered here, so the web address is what gets started.
        assertEquals("https://play.google.com/store/apps/details?id=prilatia.net.optixapp.samplespace", pressUpgrade().dataString)
    }
}
