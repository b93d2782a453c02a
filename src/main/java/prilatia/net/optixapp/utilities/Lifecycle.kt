package prilatia.net.optixapp.utilities

/** A screen and the view model that drives it while the screen is attached. */
interface Lifecycle {

    interface View

    interface ViewModel {
        fun onViewAttached(callback: View)

        fun onViewDetached()
    }
}
