/*
 * Runs the injected CloudStoreManager's re-initialization as a service call. Any exception it
 * throws is logged and rethrown as a ServiceLayerException that carries the CS_E_FAIL code.
 */
package com.cyvira.cloud.mgmt.service;

import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.mgmt.CloudStoreManager;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.utils.CsscStatusCode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudStoreManagerService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStoreManagerService.class);
	@Autowired
	private CloudStoreManager cloudStoreManager;

	public void reInitializeCloudStore() throws CloudManagementException {
		try {
			cloudStoreManager.reInitializeCloudStore();
		} catch (Exception e) {
			LOGGER.error("Error while Initializing Cloud Store. " + e.getMessage());
			throw new ServiceLayerException(CsscStatusCode.CS_E_FAIL.getCode(),
					"Error while Initializing Cloud Store. " + e.getMessage());
		}
	}
}
