package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.CalendarSchedule;

/**
 * PolicyTemplateCalendarSchedule. This class enables to create instance of
 * PolicyTemplateCalendarSchedule type.
 * 
 * 
 * 
 */
public class PolicyTemplateCalendarSchedule extends CalendarSchedule
{
}
