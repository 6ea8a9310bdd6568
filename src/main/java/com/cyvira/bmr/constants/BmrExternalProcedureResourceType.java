/*
 * Holds the resource type name for external procedure resources.
 */
package com.cyvira.bmr.constants;

public class BmrExternalProcedureResourceType {
    public static final String EXTPROC      = "extproc";
}
