package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyClientInfo;

/**
 * This class enables to create instance of PolicyTemplateClientInfo
 * type from NBSL.
 * 
 * 
 * 
 */
public class PolicyTemplateClientInfo extends PolicyClientInfo
{
}
