package com.cyvira.logging.vxul.core;

/**
 * Abstract specification of a <code>LogFile</code>'s rollover policy.
 * {@link LogFile} objects can be created to roll-over based on a number of
 * factors such as file size. The rollover policies supported are enumerated in
 * the {@link RolloverMode}.
 * 
 * @see LogFile
 */
public abstract class RolloverPolicy {

	private final RolloverMode mode;

	protected RolloverPolicy(RolloverMode mode) {
		this.mode = mode;
	}

	public RolloverMode getMode() {
		return mode;
	}

	public static class FileSize extends RolloverPolicy {
		private final long size;

		public FileSize(long size) {
			super(RolloverMode.VRTSLOG_ROLLOVER_FILE_SIZE);
			this.size = size;
		}

		public long getRolloverSize() {
			return size;
		}

		@Override
		public String toString() {
			return "FileSize [size=" + size + "]";
		}
	}

	public static class Periodic extends RolloverPolicy {
		private final long seconds;

		public Periodic(long seconds) {
			super(RolloverMode.VRTSLOG_ROLLOVER_PERIODIC);
			this.seconds = seconds;
		}

		/**
		 * @return the period in seconds
		 */
		public long getPeriod() {
			return seconds;
		}

		@Override
		public String toString() {
			return "Periodic [seconds=" + seconds + "]";
		}
	}

	public static class TimeOfDay extends RolloverPolicy {
		private final ClockTime rollTime;

		/**
		 * @param time
		 *            the time of day to roll over at.
		 */
		public TimeOfDay(ClockTime time) {
			super(RolloverMode.VRTSLOG_ROLLOVER_ABS_TIME);
			this.rollTime = time;
		}

		public ClockTime getABSTime() {
			return rollTime;
		}

		@Override
		public String toString() {
			return "TimeOfDay [rollTime=" + rollTime + "]";
		}
	}

	public static class None extends RolloverPolicy {
		public None() {
			super(RolloverMode.VRTSLOG_ROLLOVER_MODE_NONE);
		}

		@Override
		public String toString() {
			return "None []";
		}
	}

	public static final RolloverPolicy NONE = new None();

	public static class ParseException extends Exception {

		private static final long serialVersionUID = 2884661630407797668L;

		public ParseException(String reason) {
			this(reason, null);
		}

		public ParseException(String reason, Exception cause) {
			super(reason, cause);
		}
	}

	/**
	 * Accepts "mode" or "mode:value", with the mode matched case-insensitively. For example,
	 * "SIZE:1024" gives FileSize(1024) and "none" gives the shared NONE instance.
	 */
	public static RolloverPolicy parse(String rolloverPolicySpecifier) throws ParseException {
		// size:<size>, periodic:<seconds>, absolute:<time>, none

		int p = rolloverPolicySpecifier.indexOf(':');
		// With no colon, the whole string is the mode and the value is empty.
		if (p < 0) {
			rolloverPolicySpecifier = rolloverPolicySpecifier + ":";
			p = rolloverPolicySpecifier.length() - 1;
		}
		RolloverPolicy policy = null;
		String modeStr = rolloverPolicySpecifier.substring(0, p).toLowerCase();

		if ("size".equals(modeStr)) {
			String sizeStr = rolloverPolicySpecifier.substring(p + 1);
			try {
				// The value is parsed as an int, so a size or period above Integer.MAX_VALUE fails
				// here even though the fields are long. Negative numbers are accepted.
				int size = Integer.parseInt(sizeStr);
				policy = new FileSize(size);
			} catch (NumberFormatException ex) {
				throw new ParseException("bad size specifier: " + sizeStr);
			}
		} else if ("periodic".equals(modeStr)) {
			String periodStr = rolloverPolicySpecifier.substring(p + 1);
			try {
				int period = Integer.parseInt(periodStr);
				policy = new Periodic(period);
			} catch (NumberFormatException ex) {
				throw new ParseException("bad period specifier: " + periodStr);
			}

		} else if ("absolute".equals(modeStr)) {
			String absStr = rolloverPolicySpecifier.substring(p + 1);
			try {
				ClockTime tod = ClockTime.parse(absStr);
				policy = new TimeOfDay(tod);
			} catch (ClockTime.ParseException ex) {
				throw new ParseException("bad absolute time specifier: "
						+ absStr, ex);
			}
		} else if ("none".equals(modeStr)) {
			// "none" reuses the shared NONE instance, and anything after its colon is ignored.
			policy = NONE;
		} else {
			throw new ParseException("invalid rollover mode: " + modeStr);
		}
		return policy;
	}
}
