/*
 * Stores the Application for NetworksModule to read lazily; initialize must run first, since
 * reading an unset lateinit throws.
 */
package com.zaltevex.fawrypay.di.modules

import android.app.Application

object LibraryModule {
    @Volatile
    lateinit var application: Application

    fun initialize(_application: Application) {
        // Once application is set, later calls leave it unchanged.
        if (!this::application.isInitialized)
            synchronized(this) {
                application = _application
            }
    }
}
