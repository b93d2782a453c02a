package prilatia.net.optixapp.utilities.rx

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/** Location fixes from Android's LocationManager. */
class RxLocationProvider(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * One fresh fix from GPS or the network, whichever answers first, then completes. Fails when
     * neither provider is enabled or the permission is missing. The fix is handed on off the main
     * thread, since what follows it goes to the network.
     */
    @SuppressLint("MissingPermission")
    fun getUpdatedGPS(): Flowable<Location> = Flowable.create<Location>({ emitter ->
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            emitter.onError(IllegalStateException("No location provider is enabled"))
            return@create
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                locationManager.removeUpdates(this)
                emitter.onNext(location)
                emitter.onComplete()
            }

            // Not default methods before API 30.
            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        emitter.setCancellable { locationManager.removeUpdates(listener) }
        providers.forEach { locationManager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
    }, BackpressureStrategy.LATEST).observeOn(Schedulers.io())
}
