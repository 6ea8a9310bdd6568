package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DeviceMgmt.DriveInfo;

/**
 * DriveInfoInfo. This class enables to create instance of DriveInfo type.
 * 
 */
public class DriveInfoInfo extends DriveInfo
{
	/**
	 * Fixed serial id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
