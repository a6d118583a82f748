/*
 * Gives each repository subclass protected access to a shared ApiHelper, taken from
 * NetworksModule.
 */
package com.zaltevex.fawrypay.ui;

import com.zaltevex.fawrypay.di.modules.NetworksModule;
import com.zaltevex.fawrypay.network.ApiHelper;

public class BaseRepository {
    /**
     * Read once per instance, as the object is built, from NetworksModule.INSTANCE.
     */
    private final ApiHelper apiHelper = NetworksModule.INSTANCE.getApiHelper();

    protected final ApiHelper getApiHelper() {
        return this.apiHelper;
    }
}
