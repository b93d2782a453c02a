package prilatia.net.optixapp.utilities.rx

import io.reactivex.rxjava3.disposables.Disposable

object RxUtils {

    /** Disposes the subscription unless it is null or already disposed. */
    @JvmStatic
    fun disposeIfNot(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
