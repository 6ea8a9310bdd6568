/*
 * Keeps one process-wide instance wrapping an NbwmcBeansFactory and forwards service lookups to
 * it; init must run before getInstance, which throws IllegalStateException until then.
 */
package com.cyvira.storageclient.facade;

import com.cyvira.storageclient.universalshare.service.UniversalShareStorageService;

public class NbwmcBeansFacade implements NbwmcBeansService{
	
	private NbwmcBeansFactory beansFactory;

	/**
	 * volatile makes the instance built inside the lock in init visible to threads that read it
	 * without locking.
	 */
	private static volatile NbwmcBeansFacade instance = null;
	private Object lock = new Object();
	
	private NbwmcBeansFacade (NbwmcBeansFactory beansFactory) {
		this.beansFactory = beansFactory;
	}
	
	public static NbwmcBeansFacade getInstance () {
		if (instance == null) {
			throw new IllegalStateException("NbwmcBeansFacade must be initialized.");
		}
		return instance;
	}
	
	public static NbwmcBeansFacade init(NbwmcBeansFactory beansFactory) {
    	if (instance == null) {
            synchronized (NbwmcBeansFacade.class) {
                if (instance == null) {
                	instance = new NbwmcBeansFacade(beansFactory);
                } else {
                    // A second init that races the first into the lock throws here; a later call
                    // skips the lock and returns the existing instance, ignoring its argument.
                    throw new IllegalStateException("NbwmcBeansFacade already initialized. Call getInstance().");
                }
            }
        }
		
		return instance;
	}

	// ---------------------------------------------------------------------------
	// Beans facade methods
	// ---------------------------------------------------------------------------
	@Override
    public synchronized UniversalShareStorageService getUniversalShareStorageService() {
		
		synchronized (lock) {
			return beansFactory.getUniversalShareStorageService();
		}
	}
}
