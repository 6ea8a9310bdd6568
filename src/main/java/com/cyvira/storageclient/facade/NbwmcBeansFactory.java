/*
 * Spring bean that gets the universal share storage service by autowiring and, after its
 * properties are set, registers itself as the source behind NbwmcBeansFacade.
 */
package com.cyvira.storageclient.facade;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storageclient.universalshare.service.UniversalShareStorageService;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class NbwmcBeansFactory implements InitializingBean {

	@Autowired
	private UniversalShareStorageService universalShareStorageService;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbwmcBeansFactory.class);
	
	@Override
	public void afterPropertiesSet() throws Exception {
		
		LOGGER.info("Initializing NbwmcBeansFacade with NbwmcBeansFactory");
		
		// A second factory bean would not replace the first, since init keeps the existing
		// instance.
		NbwmcBeansFacade.init(this);
		
	}
	
	public UniversalShareStorageService getUniversalShareStorageService() {
		return universalShareStorageService;
	}

}
