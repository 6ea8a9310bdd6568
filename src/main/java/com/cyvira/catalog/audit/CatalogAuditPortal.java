/*
 * Lazily connected singleton audit portal: getInstance connects whenever the portal reports no
 * connection, then returns the one shared instance.
 */
package com.cyvira.catalog.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class CatalogAuditPortal extends AuditPortal {
    private static CatalogAuditPortal auditPortal = new CatalogAuditPortal();
    private static final ILogger LOGGER = LoggerFactory.getLogger(CatalogAuditPortal.class);

    private CatalogAuditPortal() {
    }
       
	/**
	 * Synchronized so concurrent callers cannot connect at once; after a failure, the next call
	 * checks the connection again and retries.
	 */
	public static synchronized CatalogAuditPortal getInstance() throws  AuditConnectException {
		
		if(!auditPortal.isConnectedToAuditService()) {
				
				try {
					auditPortal.connectToAuditService();
				}
				catch(AuditConnectException ace) {
					
					LOGGER.error("failed to connect to nbaudit service", ace);
					throw ace;
				}
				catch(Exception ex) {
					
					LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", ex);
					               
					// Other exceptions are logged and rethrown as AuditConnectException with a
					// fixed code, so callers handle one exception type.
					throw new AuditConnectException(362, "CatalogAuditPortal");					
				}
		}
		
		return auditPortal;
    }
    
   
}
