package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.ScheduleInfo;

/**
 * ScheduleInfoImpl. This class enables to create instance of ScheduleInfo type.
 * 
 * 
 * 
 */
public class ScheduleInfoImpl extends ScheduleInfo
{}
