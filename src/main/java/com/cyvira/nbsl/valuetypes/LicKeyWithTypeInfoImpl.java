/*
 * Member-less subclass of the imported LicKeyWithTypeInfo, giving callers a directly instantiable
 * class with a pinned serialization version.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo;

/**
 * LicKeyWithTypeInfoImpl
 * 
 *
 */
public class LicKeyWithTypeInfoImpl extends LicKeyWithTypeInfo {


	private static final long serialVersionUID = -1L;

}
