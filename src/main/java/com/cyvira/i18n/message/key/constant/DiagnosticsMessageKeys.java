/*
 * Holds the diagnostics namespace label plus name and description keys for the dump and gc
 * operations. The private constructor keeps the class from being instantiated.
 */
package com.cyvira.i18n.message.key.constant;

public class DiagnosticsMessageKeys {

	public static final String DIAGNOSTICS_NAMESPACE_LABEL = "namespace.diagnostics.label";
	
	public static final String DUMP_OPERATION_NAME =  "operations.diagnostics.dump.Name";
	public static final String DUMP_OPERATION_DESCRIPTION =  "operations.diagnostics.dump.Description";
	
	public static final String GC_OPERATION_NAME =  "operations.diagnostics.gc.Name";
	public static final String GC_OPERATION_DESCRIPTION =  "operations.diagnostics.gc.Description";
	
	private DiagnosticsMessageKeys() {
	}

}
