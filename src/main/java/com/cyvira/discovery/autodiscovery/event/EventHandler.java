/*
 * Callback that receives each posted event of type T.
 */
package com.cyvira.discovery.autodiscovery.event;

public interface EventHandler <T extends Event> {


    public void handleEvent(T control);
}
