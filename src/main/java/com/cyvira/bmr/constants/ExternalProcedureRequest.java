package com.cyvira.bmr.constants;

/**
 * ExternalProcedureRequest is where we can maintain a list of Request Types.
 *
 */
public class ExternalProcedureRequest {
    /**
     * Request type codes, stored as double, used for the EP request telemetry key.
     */
    public static final double ADD          = 1;
    public static final double DELETE       = 2;
    public static final double LISTALL      = 3;
    public static final double FETCH        = 4;
}
