/*
 * Concrete subclass of Win32ProcessInfo; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.Win32ProcessInfo;

public class Win32ProcessInfoImpl extends Win32ProcessInfo
{
	private static final long	serialVersionUID	= -7487399855540428705L;
}
