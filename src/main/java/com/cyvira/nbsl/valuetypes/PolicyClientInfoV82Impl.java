package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_0.PolicyClientInfo;

/**
 * This class enables to create instance of PolicyClientInfo type in NBU_8_2_0
 * package from NBSL.
 * 
 */
public class PolicyClientInfoV82Impl extends PolicyClientInfo {

    /**
     * Fixed serial id keeps the serialized form stable for the NBU_8_2_0 type.
     */
    private static final long serialVersionUID = 1L;
}
