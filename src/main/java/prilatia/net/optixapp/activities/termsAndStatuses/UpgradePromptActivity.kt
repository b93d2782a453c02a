/*
 * Shows a prompt whose only button opens the store listing for a fixed package id, logging an
 * analytics event before leaving. Other code launches it through the companion's intent, which
 * makes this screen the root of a fresh task.
 */
package prilatia.net.optixapp.activities.termsAndStatuses

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents

class UpgradePromptActivity : GenericActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_prompt)
        setupDefaultToolbar("")
        // Tapping the button is the only way this screen reaches the store; the toolbar is given
        // an empty title.
        findViewById<Button>(R.id.upgradeButton).setOnClickListener { openGooglePlayApp() }
    }

    override fun onBackPressed() {
        finish()
    }

    private fun openGooglePlayApp() {
        AmplitudeAnalytics.trackEvent(this, LogEvents.UPGRADE_PROMPT_OPEN_GOOGLE_PLAY_PAGE)
        try {
            // Tries the store app's market scheme first; if no activity can handle it, the catch
            // retries with the web listing URL for the same id.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "prilatia.net.optixapp.samplespace")))
        } catch (exception: ActivityNotFoundException) {
            // No store app installed: open the store page in the browser instead
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "prilatia.net.optixapp.samplespace")))
        }
    }

    companion object {

        fun getStartingIntent(context: Context): Intent {
            val intent = Intent(context, UpgradePromptActivity::class.java)
            // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed to
            // clear the target task and start this screen alone in it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
