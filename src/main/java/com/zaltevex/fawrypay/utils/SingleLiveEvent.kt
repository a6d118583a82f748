package com.zaltevex.fawrypay.utils

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// A wrapper around MutableLiveData<T> to set up single event notifications.
// It will send the current data to an observer only once if the data changes after the observe() call
class SingleLiveEvent<T> : MutableLiveData<T>() {
    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    /**
     * Set on every setValue and cleared by the first observer that consumes it.
     */
    private val pending: AtomicBoolean = AtomicBoolean(false)

    /** Send an empty event to the observers. */
    @Suppress("unused")
    @MainThread
    fun call() {
        // Observers receive null, so the type must accept null for this to be useful.
        value = null
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The flag is shared, so with several observers only the first to run gets each value.
        if (hasActiveObservers()) {
            Log.w(
                TAG,
                "Multiple observers registered but only one will be notified of changes."
            )
        }

        // Observe the internal MutableLiveData and ensure it's only dispatched once per setValue().
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is set before dispatch so the wrapped observer sees it during the same setValue
        // call.
        pending.set(true)
        super.setValue(t)
    }

}
