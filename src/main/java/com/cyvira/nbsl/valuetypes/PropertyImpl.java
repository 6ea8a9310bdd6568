/*
 * Member-less subclass of the imported Property, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.DL.DiskService.Property;

/**
 * PropertyImpl
 * 
 *
 */
public class PropertyImpl extends Property {
	
	private static final long serialVersionUID = -1L;
}
