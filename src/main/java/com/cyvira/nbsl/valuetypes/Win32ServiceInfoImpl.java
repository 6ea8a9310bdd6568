/*
 * Concrete subclass of Win32ServiceInfo; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.Win32ServiceInfo;

public class Win32ServiceInfoImpl extends Win32ServiceInfo
{
	private static final long	serialVersionUID	= -7487399855540428705L;
}
