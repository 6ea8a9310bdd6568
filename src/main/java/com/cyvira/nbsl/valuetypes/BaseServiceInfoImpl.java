package com.cyvira.nbsl.valuetypes;

import Symantec.NetBackup.SL.BaseServiceInfo;

/**
 * BaseServiceInfoImpl. This class is to allow creation of {@link BaseServiceInfo#BaseServiceInfo()}
 * 
 */
public class BaseServiceInfoImpl extends BaseServiceInfo
{
    /**
     * Keeps the serialized form stable for this subclass.
     */
    private static final long serialVersionUID = 4427551441744132947L;
}
