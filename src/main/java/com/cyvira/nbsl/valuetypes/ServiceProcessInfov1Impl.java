package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.ServiceProcessInfov1;

/**
 * ServiceProcessInfov1Impl. This class enables to create instance of
 * ServiceProcessInfov1 type.
 * 
 * 
 * 
 */
public class ServiceProcessInfov1Impl extends ServiceProcessInfov1
{
    /**
     * Shares its serial id value with ProcessInfoImpl; each class is serialized separately.
     */
    private static final long serialVersionUID = -7264519067042589450L;
}
