/*
 * Concrete subclass of TrustMgmtInfo; it adds only a fixed serialVersionUID.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.TMS.TrustMgmtInfo;

public class TrustMgmtInfoImpl extends TrustMgmtInfo
{
	private static final long	serialVersionUID	= -1L;
}
