/*
 * Task run on the cleanup scheduler's pool that empties the shared session-settings cache, so the
 * next property read reloads it.
 */
package com.cyvira.config.usersessions.dao;

import com.cyvira.common.threadpool.INbuTask;

class PropCacheClearer implements INbuTask {

    /**
     * This clear the user cache settings
     */
    @Override
    public void run() {
        UserSessionSettingsDao.clearPropCache();
    }

    @Override
    public String getLoggingName() {
        return "NbuPropCacheClearer";
    }

}
