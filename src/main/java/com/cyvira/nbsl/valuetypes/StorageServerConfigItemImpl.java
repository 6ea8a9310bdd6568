/*
 * Concrete subclass of StorageServerConfigItem; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;

public class StorageServerConfigItemImpl extends StorageServerConfigItem
{
	private static final long	serialVersionUID	= -1;
}
