package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DeviceMgmt.NBU_7_0_1.DriveInfo;

/**
 * DriveInfoInfo701. This class enables to create instance of DriveInfo type.
 * 
 * 
 * 
 */
public class DriveInfoInfo701 extends DriveInfo
{
	/**
	 * Fixed serial id keeps the serialized form stable for this NBU_7_0_1 type.
	 */
	private static final long serialVersionUID = 1L;
}
