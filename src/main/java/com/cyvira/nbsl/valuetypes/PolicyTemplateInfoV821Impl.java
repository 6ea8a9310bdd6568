package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.PolicyInfo;

/**
 * This class enables to create instance of NBU_8_2_1 PolicyInfo type from NBSL
 * 
 * 
 */
public class PolicyTemplateInfoV821Impl extends PolicyInfo
{
}
