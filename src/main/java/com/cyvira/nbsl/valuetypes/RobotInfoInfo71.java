package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DeviceMgmt.NBU_7_1.RobotInfo;

/**
 * RobotInfoInfo71. This class enables to create instance of RobotInfo type.
 * 
 * 
 *
 */
public class RobotInfoInfo71 extends RobotInfo {
	/**
	 * Fixed serial id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
