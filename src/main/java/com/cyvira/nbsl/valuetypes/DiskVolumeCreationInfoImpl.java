/*
 * Member-less subclass of the imported DiskVolumeCreationInfo, giving callers a directly
 * instantiable class with a pinned serialization version.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.DiskServiceMgmt.DiskVolumeCreationInfo;

/**
 * DiskVolumeCreationInfoImpl
 * 
 *
 */
public class DiskVolumeCreationInfoImpl extends DiskVolumeCreationInfo {
	
	private static final long serialVersionUID = -1L;
}
