/*
 * Concrete subclass of TargetInfo; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.InterDomainMgmt.TargetInfo;

public class TargetInfoImpl extends TargetInfo
{
	private static final long	serialVersionUID	= -1L;
}
