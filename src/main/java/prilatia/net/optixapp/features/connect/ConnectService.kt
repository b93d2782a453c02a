/*
 * Runs a background job that refreshes messaging conversations: sync queues work under a fixed job
 * ID, and onHandleWork injects MessagingManager through the application component, then asks it to
 * refresh.
 */
package prilatia.net.optixapp.features.connect

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.features.messaging.MessagingManager

class ConnectService : JobIntentService() {

    @Inject
    lateinit var messagingManager: MessagingManager

    val disposable = CompositeDisposable()

    override fun onHandleWork(intent: Intent) {
        // Retrieves service component and injects this service into it
        PrilatiaApplication.appComponent(this).inject(this)
        // This must come after injection, because messagingManager is lateinit and stays unset
        // until then.
        refreshConversations()
    }

    private fun refreshConversations() {
        messagingManager.refreshConversations()
    }

    companion object {
        /**
         * All work queued for this service uses this ID, which JobIntentService uses to identify
         * its jobs.
         */
        const val JOB_ID = 1004

        @JvmStatic
        fun sync(context: Context?) {
            // context must not be null, because the !! throws before any work is queued.
            enqueueWork(context!!, ConnectService::class.java, JOB_ID,
                Intent(context, ConnectService::class.java))
        }
    }
}
