/*
 * Member-less subclass of the imported DataMover, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.DataMover;

/**
 * DataMoverImpl
 * 
 *
 */
public class DataMoverImpl extends DataMover {
	
	private static final long serialVersionUID = -1L;
}
