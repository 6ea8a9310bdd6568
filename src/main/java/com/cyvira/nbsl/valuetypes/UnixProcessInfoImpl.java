/*
 * Concrete subclass of UnixProcessInfo; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.UnixProcessInfo;

public class UnixProcessInfoImpl extends UnixProcessInfo
{
	private static final long	serialVersionUID	= -7264519067042589450L;
}
