package prilatia.net.optixapp.utilities.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import prilatia.net.optixapp.utilities.Events

/** The app-wide event bus; observers get the events posted after they subscribe. */
class RxBus private constructor() {

    private val subject = PublishSubject.create<Events>().toSerialized()

    fun observe(): Observable<Events> = subject

    companion object {
        private val INSTANCE = RxBus()

        @JvmStatic
        fun instance(): RxBus = INSTANCE
    }
}
