package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.ScheduleInfo;

/**
 * PolicyTemplateScheduleInfo. This class enables to create instance of
 * PolicyTemplateScheduleInfo type.
 * 
 * 
 * 
 */
public class PolicyTemplateScheduleInfo extends ScheduleInfo
{
}
