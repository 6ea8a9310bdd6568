package com.cyvira.logging.vxul.core;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.event.EventListenerList;

/**
 * A individual log file containing logs from a specific originator of a specific
 * product.
 * 
 * Rollover policies (size, time of day, periodic or none) decide when the log
 * is said to <I>roll over</I>. This causes a new file for that
 * product/originator pair to be started in the format:
 * 
 * product-originator-host-YYMMDD-0000000000.log
 * 
 */
public class LogFile {

	/** Product name to be used to identify the file. */
	private final String productId;

	/**
	 * Originator - tipically uses a numbering scheme used to identify the
	 * application that is originating the message.
	 */
	private final String originatorId;

	/** Target path the files should be written to. */
	private final File directory;

	/** Number of files with current format. */
	private int fileCount;

	/** Collection of monitors that can trigger a rollover. */
	private List<RolloverMonitor> monitors = new LinkedList<RolloverMonitor>();

	/** The file creation time. */
	private Date fileCreationTime;

	/** Set of listeners to rollover operations. */
	private EventListenerList rolloverListeners;

	/** The canonical directory path. */
	private final String canonicalDirectoryPath;

	/** The code representing this file. */
	private final int hashCode;

	/** Flag indicating a rollover is active. */
	private boolean rolloverInProgress = false;

	/**
	 * Maximum number of files (with same name convention) that should be maintained.
	 */
	private volatile int maxPhysFiles;

	/** Accumulated bytes written into the current file. */
	private long bytesWritten;

	/** Target stream. */
	private OutputStream stream;

	/** Representation of the current physical file. */
	private File currentPhysicalFile;
	
	// Global host identifier.
	private static String hostIdentifier;

	/**
	 * A static logger, so the static block below can report a failed host lookup.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(LogFile.class);

	/**
	 * Computes the host identifier.
	 */
	static {
		// Using a standard technique to retrieve the 32bit integer representation of
		// the
		// IP address.
		byte[] hostId = { 0, 0, 0, 0 };
		try {
			// If the lookup fails, the host identifier comes from the all-zero default.
			InetAddress ia = InetAddress.getLocalHost();
			hostId = ia.getAddress();
		} catch (UnknownHostException e) {
			LOGGER.error("UnknownHostException: " + e.getMessage(), e);
		}
		BigInteger bi = new BigInteger(1, new byte[] { hostId[3], hostId[2], hostId[1], hostId[0] });
		hostIdentifier = bi.toString();
	}

	/**
	 * Creates a new LogFile object.
	 * 
	 * @param dir
	 *            target folder - must be valid.
	 * @param productId
	 *            the product id (as int).
	 * @param originatorId
	 *            the originator relative to the product.
	 * @param policies
	 *            the list of applicable policies.
	 * @param maxPhysFiles
	 *            the maximum number of physical files to keep.
	 * @throws IOException
	 *             signals a problem with the parameters specified.
	 */
	public LogFile(File dir, int productId, int originatorId, List<RolloverPolicy> policies, int maxPhysFiles)
			throws IOException {

		this.productId = Integer.toString(productId);

		this.originatorId = Integer.toString(originatorId);

		this.maxPhysFiles = maxPhysFiles;

		// The directory must be checked before its canonical path is read.
		this.directory = checkDirectory(dir);

		this.canonicalDirectoryPath = directory.getCanonicalPath();

		// 'monitors' hold the list of policies
		setRolloverPolicy(policies);

		// Computed last, because it needs the ids and the canonical path set above.
		this.hashCode = createHashCode();
	}

	/**
	 * Wrap the rollover policies as monitors so they can be efficiently verified
	 * and executed the rule.
	 * 
	 * @param policies
	 *            list of rollover policies.
	 */
	public void setRolloverPolicy(List<RolloverPolicy> policies) {
		// Each call appends monitors. Calling it again keeps the earlier ones as well.
		for (RolloverPolicy policy : policies) {
			monitors.add(createRolloverMonitor(this, policy));
		}
	}

	/**
	 * Register a {@code RolloverListener} interested on rollover operations.
	 * 
	 * @param l
	 *            the Listener.
	 */
	public synchronized void addRolloverListener(RolloverListener l) {
		if (rolloverListeners == null) {
			rolloverListeners = new EventListenerList();
		}
		rolloverListeners.add(RolloverListener.class, l);
	}

	/**
	 * Unregister a {@code RolloverListener} interested on rollover operations
	 * 
	 * @param l
	 *            the Listener.
	 */
	public synchronized void removeRolloverListener(RolloverListener l) {
		if (rolloverListeners == null) {
			return;
		}
		rolloverListeners.remove(RolloverListener.class, l);
	}

	/**
	 * Open the file for writing. If the target is already open, it simply returns
	 * false without changing anything else.
	 * 
	 * @return <code>true</code> if the file was opened by this call.
	 * @throws IOException
	 *             problem indication.
	 */
	public synchronized boolean open() throws IOException {
		// The stream is non-null only while open. Other methods rely on this, so open() is a no-op
		// once open.
		if (stream != null) {
			return false;
		}
		// Resumes the newest existing file for this product, originator and host, then rolls over
		// at once if a policy is already due.
		openCurrentPhysicalFile();
		checkRollover();
		return true;
	}

	/**
	 * Writes a entry on the current physical file.
	 * 
	 * @param data
	 *            an array of bytes containing the message to be written.
	 * @throws IOException
	 *             signals a problem in the operation.
	 */
	public synchronized void write(byte[] data) throws IOException {
		checkStream();
		// Rollover is checked before the write. A file can therefore exceed the size limit by one
		// message before it rolls.
		checkRollover();
		stream.write(data);
		stream.flush();
		// Counts only bytes written by this object, added to the file length read when the file
		// was opened.
		bytesWritten += data.length;
	}

	/**
	 * Flush the temporary buffer into the file.
	 * 
	 * @throws IOException
	 *             signals a problem in the operation.
	 */
	public synchronized void flush() throws IOException {
		checkStream();
		stream.flush();
	}

	/**
	 * Closes the log file.
	 * 
	 * @throws IOException
	 *             signals a problem in the operation.
	 */
	public synchronized void close() throws IOException {
		checkStream();
		stream.flush();
		stream.close();
		// Cleared so that a later open() reopens the file and write() fails until then.
		stream = null;
	}

	/**
	 * Returns the number of bytes in the current physical file.
	 * 
	 * @return the length in bytes.
	 */
	public long length() {
		return bytesWritten;
	}

	/**
	 * Sets the maximum number of physical files that must be preserved.
	 * 
	 * @param maxPhysFiles
	 *            the number.
	 */
	public void setMaxPhysFiles(int maxPhysFiles) {
		this.maxPhysFiles = maxPhysFiles;
	}

	/**
	 * Gets the maximum number allowed of phisical files.
	 * 
	 * @return the number.
	 */
	public int getMaxPhysFiles() {
		return maxPhysFiles;
	}

	/**
	 * Returns the creation date of the current physical file. If the file cannot
	 * be opened, it returns the current date.
	 * 
	 * @return the creation date.
	 */
	public Date getCreationDate() {
		// Opens the file if needed, since the creation time is only known after open(file) has
		// run.
		try {
			open();
		} catch (Exception ex) {
			LOGGER.error("Error defining creation Date", ex);
			return new Date();
		}
		return fileCreationTime;
	}

	private boolean anyShouldRollover() {
		// Any single due policy is enough to roll. Monitors are polled in the order they were
		// added.
		for (RolloverMonitor mon : monitors) {
			if (mon.shouldRollover()) {
				return true;
			}
		}
		return false;
	}

	private void checkRollover() throws IOException {
		// The guard stops re-entry while listeners run inside rollover().
		if (!rolloverInProgress && anyShouldRollover()) {
			rollover();
		}
	}

	private void rollover() throws IOException {
		// The stream is closed and cleared here. open(file) below sets a new one.
		rolloverInProgress = true;
		try {
		firePrepareToRoll();
		if (stream != null) {
			stream.close();
			stream = null;
		}
		// Checks whether today's name with the current count is taken. If it is, the count goes up
		// by one; otherwise it restarts at 0, as on a new day.
		File file = new File(directory, generateFileName());
		if (file.exists()) {
			fileCount++;
		} else {
			fileCount = 0;
		}
		file = new File(directory, generateFileName());
		open(file);

		// Purge runs after the new file is opened, so the new file is counted among the kept ones.
		purge();

		fireRollover();
		} finally {
			rolloverInProgress = false;
		}
	}

	protected void purge() {
		File[] files = getPhysicalFilesSorted();
		// Files are sorted newest first, so deletion runs from the oldest end. With 7 files and a
		// maximum of 5, indices 6 and 5 are deleted. With a maximum of 0, every file is deleted.
		for (int n = files.length; n > maxPhysFiles; n--) {
			File f = files[n - 1];
			// A failed delete is only logged. Purging goes on with the next file.
			boolean deleteReturn = f.delete();
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Delete request on file " + f.getAbsolutePath() + " returned: " + deleteReturn);
			}
		}
	}

	private void checkStream() throws IOException {
		if (stream == null) {
			throw new IOException("the stream is not open");
		}
	}

	private void fireRollover() {
		if (rolloverListeners != null) {
			Object[] list = rolloverListeners.getListenerList();
			// EventListenerList stores pairs of class and listener. Odd indices hold the
			// listeners, and they are visited last-registered first.
			for (int i = list.length - 1; i > 0; i -= 2) {
				RolloverListener l = (RolloverListener) list[i];
				l.hasRolled(this);
			}
		}
	}

	private void firePrepareToRoll() {
		if (rolloverListeners != null) {
			Object[] list = rolloverListeners.getListenerList();
			// Same pair layout as in fireRollover.
			for (int i = list.length - 1; i > 0; i -= 2) {
				RolloverListener l = (RolloverListener) list[i];
				l.prepareToRoll(this);
			}
		}
	}

	/**
	 * Finds the latest file on physical directory and opens it or generates a new
	 * file if none was found.
	 * 
	 * @throws IOException
	 *             signals a problem finding or opening the files.
	 */
	private void openCurrentPhysicalFile() throws IOException {
		boolean createdNew = false;
		File[] files = getPhysicalFilesSorted();
		File file = null;
		if (files.length > 0) {
			// The newest file by modification time is resumed, not the highest count.
			file = files[0];
		}
		if (file == null) {
			file = new File(directory, generateFileName());
			createdNew = true;
		}
		String fname = file.getName();
		// The count is the segment between the last '-' and ".log". This relies on the count being
		// the final part of the name.
		int index = fname.lastIndexOf('-') + 1;
		int index2 = fname.indexOf(".log");
		String no = fname.substring(index, index2);
		fileCount = Integer.parseInt(no);
		open(file);
		// The purge runs before listeners hear of a new file.
		purge();
		// Listeners are told only when a fresh file was started. Reopening an existing file sends
		// no notice.
		if (createdNew) {
			fireRollover();
		}
	}

	/**
	 * Retrieves the list of physical files that currently exist for this product,
	 * originator and host.
	 * 
	 * @return the list of physical files.
	 */
	private File[] getPhysicalFiles() {
		return directory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Only the product-originator-host prefix is matched, so files from every date
				// belong to this log.
				return name.startsWith(productId + "-" + originatorId + "-" + hostIdentifier) && name.endsWith(".log");
			}
		});
	}

	/**
	 * Compound object representing file and its physical date. This type of class is
	 * needed to apply sorting methods.
	 */
	private class FileDateRecord {

		/** The file on disk. */
		File file;

		/** Its modification date (in milliseconds). */
		long modDate;

		/**
		 * Creates a new FileDateRecord object.
		 * 
		 * @param f
		 *            the file.
		 */
		public FileDateRecord(File f) {
			this.file = f;
			// Read once here, so the sort below uses a fixed snapshot of the times.
			this.modDate = f.lastModified();
		}
	}

	/**
	 * Retrieves the list of physical files that currently exist for this product,
	 * originator and host, sorted from the newest to the oldest modification date.
	 * The order lets the purge identify the older files to delete.
	 * 
	 * @return the list of files.
	 */
	private File[] getPhysicalFilesSorted() {
		File[] unsorted = getPhysicalFiles();
		FileDateRecord[] sortArray = new FileDateRecord[unsorted.length];

		// Retrieve the physical dates of the files.
		for (int i = 0; i < unsorted.length; i++) {
			sortArray[i] = new FileDateRecord(unsorted[i]);
		}

		// Sort by modification date, oldest first
		Arrays.sort(sortArray, new Comparator<FileDateRecord>() {
			@Override
			public int compare(FileDateRecord o1, FileDateRecord o2) {
				return Long.compare(o1.modDate, o2.modDate);
			}
		});
		File[] sorted = new File[sortArray.length];
		// Reverses the ascending sort, so index 0 is the newest file.
		for (int i = sortArray.length - 1; i >= 0; i--) { // for in decrementing
															// order
			sorted[sortArray.length - i - 1] = sortArray[i].file;
		}
		return sorted;
	}

	/**
	 * Open the file for writing.
	 * 
	 * @param file
	 *            the file.
	 * @throws IOException
	 *             signals a problem in the operation.
	 */
	private void open(File file) throws IOException {
		// For a new file the size starts at 0. An existing file carries on from its length and the
		// creation time stored inside it.
		if (!file.exists()) {
			this.fileCreationTime = new Date();
			this.bytesWritten = 0L;
		} else {
			this.fileCreationTime = retrieveFileCreationTime(file);
			this.bytesWritten = file.length();
		}
		// Opened in append mode, so resuming a file never truncates it.
		stream = new BufferedOutputStream(new FileOutputStream(file, true));
		currentPhysicalFile = file;
	}

	/**
	 * Creates a new log file name. The name will be in the format:
	 * product-originator-host-YYMMDD-NNNNNNNNNN.log
	 * 
	 * @return the new file name.
	 */
	private String generateFileName() {

		// Sets the first part of the name
		Calendar d = Calendar.getInstance();
		Integer day = d.get(Calendar.DATE);
		Integer month = d.get(Calendar.MONTH) + 1;
		// Each part is two digits, giving YYMMDD. For example, year 24, month 3 and day 5 give
		// "240305".
		Integer year = d.get(Calendar.YEAR) % 100;
		Object[] obs = { year, month, day };
		String dateText = MessageFormat.format("{0,number,00}{1,number,00}{2,number,00}", obs);
		// The count is the last segment before ".log", which openCurrentPhysicalFile depends on.
		return productId + "-" + originatorId + "-" + hostIdentifier + "-" + dateText + "-" + getFileCountString(fileCount) + ".log";
	}

	/**
	 * Formats the fixed size integer in 10 digits.
	 * 
	 * @param count
	 *            the value to convert.
	 * @return the formatted string.
	 */
	private String getFileCountString(int count) {
		// Pads with nine zeros and keeps the last 10 characters. For example, 42 becomes
		// "0000000042".
		String s = "000000000" + Integer.toString(count);
		return s.substring(s.length() - 10);
	}

	/**
	 * Retrieves the creation time, reading it from the file if it is not known
	 * yet.
	 * 
	 * @param file
	 *            the file to read.
	 * @return the date.
	 * @throws IOException
	 *             problem accessing the file.
	 */
	private Date getFileCreationTime(File file) throws IOException {
		if (fileCreationTime == null) {  
			fileCreationTime = retrieveFileCreationTime(file);
		}
		return fileCreationTime;
	}

	/**
	 * Retrieve the creation time from the second line of the file. If it cannot
	 * be read, the current date is returned.
	 * 
	 * @param file
	 *            the file to read.
	 * @return the date of creation.
	 * @throws IOException
	 *             problem accessing the file form disk.
	 */
	private Date retrieveFileCreationTime(File file) throws IOException {
		Date date = null;
		if (file.canRead()) {
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line = null;
				// An empty or unready file falls through, and the current time is used instead.
				if (br.ready()) {
					try {
						// Skip first line
						line = br.readLine();
						// Process second one
						line = br.readLine();
						if (line != null) {
							// The fifth comma-separated field of the second line holds the time in
							// seconds since the epoch. It is multiplied by 1000 to get
							// milliseconds.
							StringTokenizer st = new StringTokenizer(line, ",");
							// Skip the first 4 tokens of the line.
							st.nextToken();
							st.nextToken();
							st.nextToken();
							st.nextToken();
							String ts = st.nextToken(); // The date is
														// placed by the
														// index 4.
							date = new Date(Long.parseLong(ts) * 1000L);
						}
					} catch (Exception e) {
						// A malformed line ends the parse, and the current time is used instead.
						LOGGER.info("IGNORING following exception, ", e);
					}
				}
			}
		}
		if (date == null) {
			date = new Date();
			LOGGER.info("Setting fileCreationTime as:" + date);
		}
		return date;
	}

	/**
	 * Check if the target directory is a valid one. If so, return the reference for
	 * it. Otherwise, generate an exception.
	 * 
	 * @param dir
	 *            the directory to check.
	 * @return the verified directory.
	 * @throws IOException
	 *             issue found.
	 */
	private File checkDirectory(File dir) throws IOException {
		// Rejects both a missing path and a path that is a regular file.
		if (!dir.isDirectory() || !dir.exists()) {
			throw new IOException("bad directory path");
		}
		return dir;
	}

	/**
	 * Creates a monitor from a rollover policy.
	 * 
	 * @param file
	 *            the file.
	 * @param policy
	 *            the policy.
	 * @return the monitor, or <code>null</code> for an unknown mode.
	 */
	private RolloverMonitor createRolloverMonitor(LogFile file, RolloverPolicy policy) {
		// Mode codes: 0 is size, 1 is time of day, 2 is periodic, -1 is none.
		switch (policy.getMode().getIntValue()) {
		case 0: // size
			return new SizeMonitor(file, ((RolloverPolicy.FileSize) policy).getRolloverSize());
		case 1: // time of day
			return new ClockTimeMonitor(file, ((RolloverPolicy.TimeOfDay) policy).getABSTime());

		case 2: // periodic
			return new PeriodicMonitor(file, ((RolloverPolicy.Periodic) policy).getPeriod());

		case -1: // none
			return new NoneMonitor();
		}
		return null;
	}

	/**
	 * Checks if two objects of type LogFile are equivalent.
	 * 
	 * @param o
	 *            the object to check.
	 * @return the result of the comparison.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof LogFile)) {
			return false;
		}
		// Equal objects share hashCode, so a mismatch rules out equality before the string
		// compares.
		if (o.hashCode() != hashCode) {
			return false;
		}
		LogFile other = (LogFile) o;
		// Identity is product, originator and canonical directory only. Policies and the limit on
		// files are ignored.
		return other.productId.equals(productId) && other.originatorId.equals(originatorId)
				&& other.canonicalDirectoryPath.equals(canonicalDirectoryPath);
	}

	/**
	 * Retrieves a code representing outs file object.
	 * 
	 * @return the code.
	 */
	private int createHashCode() {
		// XOR of the three parts, fixed at construction because all three fields are final.
		return productId.hashCode() ^ originatorId.hashCode() ^ canonicalDirectoryPath.hashCode();
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	/**
	 * A monitor that never allows a logfile to roll over. Applied for
	 * {@code RolloverMode.NONE}.
	 */
	private static final class NoneMonitor implements RolloverMonitor {

		@Override
		public final boolean shouldRollover() {
			return false;
		}

	}

	/**
	 * A monitor applied to {@code RolloverMode.SIZE}.
	 */
	private static class SizeMonitor implements RolloverMonitor {

		/** The log file. */
		LogFile f;

		/** Target size. */
		long size;

		/**
		 * Creates a new SizeMonitor object.
		 * 
		 * @param logfile
		 *            the logfile.
		 * @param sizeKb
		 *            the target size.
		 */
		public SizeMonitor(LogFile logfile, long sizeKb) {
			this.f = logfile;
			// The size is given in KB. For example, 512 becomes 524288 bytes. A file already at
			// the limit rolls on the next check.
			this.size = sizeKb * 1024L;
		}

		/**
		 * Checks if the file should rollover.
		 * 
		 * @return <code>true</code> if the rollover must be triggered.
		 */
		@Override
		public boolean shouldRollover() {
			return f.length() >= size;
		}

	}

	/**
	 * A monitor based on date and time. Used as base for
	 * {@code ClockTimeMonitor} and {@code PeriodicMonitor}.
	 */
	private static class TimeBasedMonitor implements RolloverMonitor {

		/** The log file to be monitored. */
		LogFile f;

		/**
		 * Due time in milliseconds.
		 */
		long when;

		/**
		 * Creates a new TimeBasedMonitor object.
		 * 
		 * @param file
		 *            the log file to be monitored.
		 */
		protected TimeBasedMonitor(LogFile file) {
			this.f = file;
		}

		/**
		 * Creates a new TimeBasedMonitor object to work for the date specified.
		 * 
		 * @param file
		 *            the log file to be monitored.
		 * @param when
		 *            the target rollover date.
		 */
		public TimeBasedMonitor(LogFile file, Date when) {
			this(file);
			setWhen(when.getTime());
		}

		/**
		 * Retrieves the log file mapped by this rollover policy. The log file will be
		 * the one to be rollover.
		 * 
		 * @return the log file.
		 */
		protected LogFile getFile() {
			return f;
		}

		/**
		 * Checks if the system clock has reached the target.
		 * 
		 * @return <code> true</code> if the clock has reached the alarm set.
		 */
		@Override
		public boolean shouldRollover() {
			// Due once the clock reaches the target, and it stays due until the target is moved.
			return System.currentTimeMillis() >= when;
		}

		/**
		 * Sets the time in which the alarm will go off...
		 * 
		 * @param w
		 *            the time in milliseconds.
		 */
		protected void setWhen(long w) {
			when = w;
		}

	}

	/**
	 * This monitor will work the time of day rollover policy.
	 */
	private static class ClockTimeMonitor extends TimeBasedMonitor {

		/** Captures the moment represented. */
		private final ClockTime clockTime;

		/** The last recorded file time. */
		private long lastFileTime = 0L;

		/**
		 * Creates a new ClockTimeMonitor object.
		 * 
		 * @param file
		 *            the log file to roll to.
		 * @param absTime
		 *            the absolute time to rollover.
		 */
		public ClockTimeMonitor(LogFile file, ClockTime absTime) {
			super(file);
			this.clockTime = absTime;
		}

		/**
		 * Check for rollover of physical files. The next rollover is recomputed when
		 * the creation time of the physical file is newer than the last recorded.
		 * 
		 * @return <code>true</code> if a rollover should take place.
		 */
		@Override
		public boolean shouldRollover() {
			// Calls getCreationDate, which invokes open(). That is a no-op because the stream is
			// already open whenever monitors are polled.
			long fileTime = getFile().getCreationDate().getTime();
			// A rollover gives a newer creation time, which moves the target to the next day's
			// slot.
			if (fileTime > lastFileTime) {
				calcNextRollover();
				// Remember the file time last seen
				lastFileTime = fileTime;
			}
			return super.shouldRollover();
		}

		/**
		 * Computes the nex rollover in function of the date of the current physical
		 * file.
		 */
		private void calcNextRollover() {
			Date fileDate = getFile().getCreationDate();

			Calendar nextRoll = GregorianCalendar.getInstance();
			nextRoll.setTime(fileDate);
			
			// Takes the file's day with the configured time of day. The Calendar is lenient, so
			// out-of-range units carry over.
			nextRoll.set(Calendar.HOUR_OF_DAY, clockTime.hours);
			nextRoll.set(Calendar.MINUTE, clockTime.minutes);
			nextRoll.set(Calendar.SECOND, clockTime.seconds);
			nextRoll.set(Calendar.MILLISECOND, 0);

			// If the slot has already passed on the file's day, the next day is used. For example,
			// a file created at 14:00 with a 02:00 slot rolls at 02:00 the following day.
			if (fileDate.compareTo(nextRoll.getTime()) > 0) {
				nextRoll.add(Calendar.DATE, 1);
			}
			
			setWhen(nextRoll.getTime().getTime());
			LOGGER.info("ClockTimeMonitor-NextRollover:" + nextRoll.getTime());
		}
	}

	/**
	 * Responsible for applying rollover by periodic shifts.
	 */
	private static class PeriodicMonitor extends TimeBasedMonitor {

		/** The period in seconds of the shift. */
		long periodInSeconds;

		/**
		 * Creates a new PeriodicMonitor object.
		 * 
		 * @param f
		 *            the log file to work on.
		 * @param periodInSeconds
		 *            the delay.
		 */
		public PeriodicMonitor(LogFile f, long periodInSeconds) {
			super(f);
			this.periodInSeconds = periodInSeconds;
			// The first target is one period after construction.
			calcNextRollover();
		}

		/**
		 * Check if the rollover should occur and if so, then it will compute the
		 * following due date.
		 * 
		 * @return <code>true</code> if the rollover should take place.
		 */
		@Override
		public boolean shouldRollover() {
			boolean bShouldRollover = super.shouldRollover();
			if (bShouldRollover) {
				// The next target counts from this check, not from the previous target. For
				// example, a period of 3600 adds 3,600,000 ms to the current time.
				calcNextRollover();
			}
			return bShouldRollover;
		}

		/**
		 * Computes the next rollover moment of the file.
		 */
		private void calcNextRollover() {
			Date c = new Date();
			setWhen(c.getTime() + periodInSeconds * 1000);
			LOGGER.info("PeriodicMonitor-NextRollover:" + when);
		}
	}

	/**
	 * Interface representing a rollover monitor.
	 */
	interface RolloverMonitor {

		/**
		 * Checks if the file should be roll over.
		 * 
		 * @return {@code true} if the file should roll over.
		 */
		boolean shouldRollover();
	}
}
