package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.STSDetail;

/**
 * STSDetailImpl. This class enables to create instance of STSDetail type.
 * 
 *
 */
public class STSDetailImpl extends STSDetail {
    
}
