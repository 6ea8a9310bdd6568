/*
 * Member-less subclass of the imported DiskVolume, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.DiskVolume;

/**
 * DiskVolumeImpl
 * 
 *
 */
public class DiskVolumeImpl extends DiskVolume {	
	private static final long serialVersionUID = -1L;
}
