/*
 * Extension functions give Single, Flowable and Completable the same pair of subscribeOn(io) and
 * observeOn(main thread), so a chain needs one call. Operators added after it run on the main
 * thread.
 */
package prilatia.net.optixapp.utilities.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

// Work runs on the io scheduler and results arrive on the main thread.

fun <T : Any> Single<T>.withDefaultThreading(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Flowable<T>.withDefaultThreading(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun Completable.withDefaultThreading(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
