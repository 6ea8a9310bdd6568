/*
 * Concrete subclass of StorageServer; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.StorageServer;

public class StorageServerImpl extends StorageServer
{
	private static final long	serialVersionUID	= -1L;
}
