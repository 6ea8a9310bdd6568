/*
 * Concrete subclass of StorageServerInfo; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.StorageServerInfo;

public class StorageServerInfoImpl extends StorageServerInfo
{
	private static final long	serialVersionUID	= -1L;
}
