/*
 * Member-less subclass of the imported FailedReason, giving a directly instantiable class.
 */
package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.NCFMgmt.FailedReason;

public class FailedReasonImpl extends FailedReason {
	
    private static final long serialVersionUID = 1L;
}
