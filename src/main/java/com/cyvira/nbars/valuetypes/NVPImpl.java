package com.cyvira.nbars.valuetypes;

import Symantec.NetBackup.DL.Common.Utilities.NVP;

/**
 * Implementation class of the IDL struct NVP.
 */
public class NVPImpl extends NVP {

    /**
     * Fixed at -1; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -1;

}
