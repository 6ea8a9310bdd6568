/*
 * Concrete subclass of StorageServerCredentials that adds only a fixed serialVersionUID constant.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.StorageServerCredentials;

public class StorageServerCredentialsImpl extends StorageServerCredentials
{
	private static final long	serialVersionUID	= -1L;
}
