package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DeviceMgmt.RobotInfo;

/**
 * RobotInfoInfo. This class enables to create instance of RobotInfo type.
 * 
 * 
 *
 */
public class RobotInfoInfo extends RobotInfo {
	/**
	 * Fixed serial id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
