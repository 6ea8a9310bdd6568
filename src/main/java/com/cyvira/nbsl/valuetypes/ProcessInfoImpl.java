package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.ProcessInfo;

/**
 * ProcessInfoImpl. This class enables to create an instance of
 * ProcessInfo type.
 * 
 * 
 * 
 */
public class ProcessInfoImpl extends ProcessInfo {
    /**
     * Same serial id as ServiceProcessInfov1Impl; the classes differ, so the two do not clash.
     */
    private static final long serialVersionUID = -7264519067042589450L;

}
