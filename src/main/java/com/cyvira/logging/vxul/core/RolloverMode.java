/*
 * Defines a fixed set of rollover modes as shared constants, each pairing the label returned by
 * toString with an integer code. Because the constructor is private, only the four constants
 * declared here exist.
 */
package com.cyvira.logging.vxul.core;

/**
 * The possible {@link LogFile} rollover modes.
 * 
 */
public class RolloverMode {

	private final String mode;
	private final int intVal;

	public static final int VRTS_ROLLOVER_NONE = -1;
	public static final int VRTS_ROLLOVER_FILE_SIZE_INT = 0;
	public static final int VRTS_ROLLOVER_ABS_TIME_INT = 1;
	public static final int VRTS_ROLLOVER_PERIODIC_INT = 2;

	public static final RolloverMode VRTSLOG_ROLLOVER_MODE_NONE = new RolloverMode("NONE", VRTS_ROLLOVER_NONE);
	public static final RolloverMode VRTSLOG_ROLLOVER_FILE_SIZE = new RolloverMode("SIZE",
			VRTS_ROLLOVER_FILE_SIZE_INT);
	public static final RolloverMode VRTSLOG_ROLLOVER_ABS_TIME = new RolloverMode("ABS_TIME",
			VRTS_ROLLOVER_ABS_TIME_INT);
	public static final RolloverMode VRTSLOG_ROLLOVER_PERIODIC = new RolloverMode("TIME_SPAN",
			VRTS_ROLLOVER_PERIODIC_INT);

	private RolloverMode(String mode, int intval) {
		this.mode = mode;
		this.intVal = intval;
	}

	public int getIntValue() {
		return intVal;
	}

	@Override
	public String toString() {
		return mode;
	}

	@Override
	public boolean equals(Object ob) {
		// Equality looks only at the integer code, so two modes with the same code are equal
		// whatever their labels.
		return (ob != null && (ob instanceof RolloverMode) && ((RolloverMode) ob).intVal == this.intVal);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
