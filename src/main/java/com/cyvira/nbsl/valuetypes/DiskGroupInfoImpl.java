/*
 * Member-less subclass of the imported DiskGroupInfo, giving callers a directly instantiable
 * class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;

/**
 * DiskGroupInfoImpl
 * 
 *
 */
public class DiskGroupInfoImpl extends DiskGroupInfo {
	
	private static final long serialVersionUID = -1L;
}
