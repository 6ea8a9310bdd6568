package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.SchedWindowInfo;

/**
 * PolicyTemplateSchedWindowInfo. This class enables to create instance of
 * PolicyTemplateSchedWindowInfo type.
 * 
 * 
 * 
 */
public class PolicyTemplateSchedWindowInfo extends SchedWindowInfo
{
}
