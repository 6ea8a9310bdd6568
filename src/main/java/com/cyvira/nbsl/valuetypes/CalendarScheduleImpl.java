package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.CalendarSchedule;

/**
 * CalendarScheduleImpl. This class enables to create instance of
 * CalendarSchedule type.
 * 
 * 
 * 
 */
public class CalendarScheduleImpl extends CalendarSchedule
{}
