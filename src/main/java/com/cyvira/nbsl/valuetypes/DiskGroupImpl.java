/*
 * Member-less subclass of the imported DiskGroup, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.DiskGroup;

/**
 * DiskGroupImpl
 * 
 *
 */
public class DiskGroupImpl extends DiskGroup {
	private static final long serialVersionUID = -1L;
}
