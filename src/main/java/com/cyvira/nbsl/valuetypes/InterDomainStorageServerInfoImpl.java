/*
 * Member-less subclass of StorageServerInfo from the imported InterDomainMgmt package, giving a
 * directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.InterDomainMgmt.StorageServerInfo;

/**
 * InterDomainStorageServerInfoImpl
 * 
 *
 */
public class InterDomainStorageServerInfoImpl extends StorageServerInfo {
	
	
	private static final long serialVersionUID = -1L;
}
