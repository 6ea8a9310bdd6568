package com.cyvira.bmr.constants;

/**
 * ExternalProcedureType is where we can maintain a list of External Procedure Types.
 *
 */
public class ExternalProcedureType {
    /**
     * External procedure type codes 1 to 6; USERDATA corresponds to the type excluded by
     * BmrConstants.NON_USERDATA.
     */
    public static final double PREFORMAT    = 1;
    public static final double PRERESTORE   = 2;
    public static final double POSTRESTORE  = 3;
    public static final double FIRSTBOOT    = 4;
    public static final double PREDISCOVER  = 5;
    public static final double USERDATA     = 6;
}
