package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;

/**
 * This class enables to create instance of PolicyTemplateInfo
 * type from NBSL.
 * 
 * 
 * 
 */
public class PolicyTemplateInfo extends PolicyInfo
{
}
