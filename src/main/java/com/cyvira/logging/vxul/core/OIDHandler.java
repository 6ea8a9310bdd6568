/*
 * Writes formatted log records for one originator into a log file that other handlers may share.
 * The constructor finds or creates the file through locateLogFile. locateLogFile keeps two static
 * maps, guarded by synchronizing on fileMap: one maps each file to its single shared instance, and
 * the other counts the handlers using it. publish numbers and formats each record before writing
 * it. close releases this handler's share and closes the file only when the last user leaves. As a
 * rollover listener the handler writes a fresh header after each roll, and failures are reported
 * through the ErrorWriter rather than thrown.
 */
package com.cyvira.logging.vxul.core;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Private per OID class that manages an individual log file.
 * 
 */
public class OIDHandler implements RolloverListener {

	private final int productId;
	private final int originatorId;
	private final int sharedId;
	private LogFile logFile;
	/**
	 * Per-handler counter stamped on each record; it starts at 0 and is incremented before use, so
	 * the first record carries 1.
	 */
	private int sequenceNumber;

	private final ErrorWriter errorWriter;
	private final VxULFileRecordFormatter formatter;
	private final ResourceBundle bundle;

	public OIDHandler(int originatorId, int productId, int sharedId, List<RolloverPolicy> rolloverPolicy, int maxFiles,
			File evLogDirectory, boolean sourceContext, ErrorWriter errorHandler) {
		super();
		this.originatorId = originatorId;
		this.productId = productId;
		this.sharedId = sharedId;
		this.errorWriter = errorHandler;
		this.bundle = null;
		this.sequenceNumber = 0;
		this.formatter = new VxULFileRecordFormatter();

		/* open the log file. */
		try {
			// If opening fails, the error is reported here and logFile stays null, which makes
			// publish, flush and close do nothing.
			this.locateLogFile(evLogDirectory, productId, sharedId, rolloverPolicy, maxFiles);
		} catch (IOException ex) {
			Object[] msgNames = new Object[] { new Integer(this.getOriginatorId()) };
			errorHandler.error(ErrorResource.getErrorMessage("logging.error.oidhandler.openfile.Failed", msgNames), ex);
		} catch (RuntimeException ex) {
			Object[] msgNames = new Object[] { new Integer(this.getOriginatorId()) };
			errorHandler.error(ErrorResource.getErrorMessage("logging.error.oidhandler.openfile.Failed", msgNames), ex);
		}
	}

	/**
	 * Get a reference to this oidlogger's underlying {@link LogFile} object.
	 */
	public LogFile getLogFile() {
		return logFile;
	}

	public void close() {
		// Locks the same static map as locateLogFile, so the user count and the map entries always
		// change together.
		synchronized (fileMap) {
			if (logFile == null) {
				return;
			}
			// While other handlers still use the shared file, this handler only drops its reference.
			Integer users = fileUsers.get(logFile);
			if (users != null && users.intValue() > 1) {
				fileUsers.put(logFile, Integer.valueOf(users.intValue() - 1));
				logFile = null;
				return;
			}
			// Only the last user gets here: the file is closed and dropped from both maps. If
			// close throws, the reference and the map entries are left in place.
			try {
				logFile.close();
				fileMap.remove(logFile);
				fileUsers.remove(logFile);
				logFile = null;
			} catch (IOException ex) {
				errorWriter.error(ErrorResource.getErrorMessage("logging.error.oidhandler.closefile.Failed", null));
			}
		}
	}

	public void flush() {
		if (logFile == null) {
			return;
		}
		try {
            logFile.flush();
        } catch (IOException ex) {
            errorWriter.error(ErrorResource.getErrorMessage("logging.error.oidhandler.flush.Failed", null));
        }
	}

	public int getOriginatorId() {
		return originatorId;
	}

	public int getProductId() {
		return productId;
	}

	public int getSharedId() {
		return sharedId;
	}

	/**
	 * Synchronized on this handler, so its sequence numbers are assigned and written one record at
	 * a time.
	 */
	public synchronized void publish(MsgAdapter adapter) {
	    if (logFile == null) {
	        return;
	    }
		try {
			// The number is taken before formatting, so a record whose formatting or write fails
			// still uses one up.
			this.sequenceNumber++;
			try {
				this.logFile.write(this.formatter.format(adapter, this.sequenceNumber));
			} catch (IOException ex) {
				Object[] msgNames = new Object[] { new Integer(this.getOriginatorId()) };
				this.errorWriter.error(
						ErrorResource.getErrorMessage("logging.error.oidhandler.writefile.Failed", msgNames), ex);
			}
		} catch (Exception ex) {			
			// The inner catch handles IOException from both format and write, so this catch only
			// sees other exceptions, such as a runtime error inside the formatter.
			Object[] msgNames = new Object[] { new Integer(this.getOriginatorId()) };
			this.errorWriter.error(
					ErrorResource.getErrorMessage("logging.error.oidhandler.fileformatter.Failed", msgNames), ex);
		}
	}

	/*
	 * Methods for RolloverListener interface
	 */

	@Override
	public void prepareToRoll(LogFile logFile) {
	}

	@Override
	public void hasRolled(LogFile logFile) {
		try {
			// Only the handler that first created the file is registered as its listener, so this
			// header carries that handler's product and originator ids.
			logFile.write(this.formatter.getHead(this.productId, this.originatorId).getBytes());
		} catch (IOException ex) {
			Object[] msgNames = new Object[] { new Integer(this.getOriginatorId()) };
			this.errorWriter.error(
					ErrorResource.getErrorMessage("logging.error.oidhandler.writefile.Failed", msgNames), ex);
		}
	}

	/**
	 * Accepts only strings that parse as integers greater than zero: "12" gives true, while "0" or
	 * "x" gives false.
	 */
	private boolean isValidTextID(String textID) {
		try {
			int validID = Integer.parseInt(textID);
			if (validID <= 0)
				return false;
			else
				return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Falls back to an error-resource message naming the key when the bundle is null or does not
	 * contain the key.
	 */
	private String getLocalizedMsg(String key, ResourceBundle rBundle) {
		if (rBundle == null) {
			Object[] params = { key };
			return ErrorResource.getErrorMessage("logging.error.oidhandler.resourcebundle.Invalid", params);
		}
		try {
			String localizedMsg = rBundle.getString(key);
			if (localizedMsg != null) {
				return localizedMsg;
			}
		} catch (MissingResourceException e) {
			e.printStackTrace();
		}
		Object[] params = { key };
		return ErrorResource.getErrorMessage("logging.error.oidhandler.messagekey.NotFound", params);
	}

	private String getFormattedCommompartOfMsg(MsgAdapter adapter) {
		Date time = new Date(adapter.getTimestamp());
		String commonPart = time.toString() + " " + productId + " " + getOriginatorId() + " PID:"
				+ adapter.getProcessId() + " TID:" + adapter.getThreadId();
		return commonPart;
	}

	private boolean ensurePathExists(String path) {
		File directory = new File(path);
		if (directory.isFile()) {
			Object[] obs = { new Integer(this.getOriginatorId()) };
			this.errorWriter.error(
					ErrorResource.getErrorMessage("logging.error.oidhandler.directory.Invalid", obs));
		}
		try {
			// Returns true when the path already exists or mkdirs creates it; a failed creation or
			// an exception is reported and gives false.
			if (directory.exists() || directory.mkdirs())
				return true;
			else {
				Object[] obs = { new Integer(this.getOriginatorId()) };
				this.errorWriter.error(
						ErrorResource.getErrorMessage("logging.error.oidhandler.createdirectory.Failed", obs));
				return false;
			}

		} catch (Exception e) {
			Object[] obs = { new Integer(this.getOriginatorId()) };
			this.errorWriter.error(
					ErrorResource.getErrorMessage("logging.error.oidhandler.directory.Invalid", obs));
			return false;
		}

	}

    private void locateLogFile(File directory, int paramProductId, int paramOriginatorId,
            List<RolloverPolicy> policies, int maxFiles) throws IOException {
        // The candidate is built before locking; if an equal file is already registered, the
        // candidate is discarded unopened and the registered instance is used instead.
        LogFile newLogFile = new LogFile(directory, paramProductId, paramOriginatorId, policies, maxFiles);
        // sync on the static map since it is shared by all handlers
        synchronized (fileMap) {
            LogFile existing = fileMap.get(newLogFile);
            if (existing == null) {
                // new log file
                fileMap.put(newLogFile, newLogFile);
                newLogFile.addRolloverListener(this);
                newLogFile.open();
                // One shutdown hook is added for each newly opened file, and it flushes through
                // this creating handler.
                Runtime.getRuntime().addShutdownHook(new ShutdownThread());
                fileUsers.put(newLogFile, Integer.valueOf(1));
            } else {
                newLogFile = existing;
                Integer users = fileUsers.get(existing);
                // Joining an existing file increments its user count; a missing count is treated
                // as the first user.
                fileUsers.put(existing, Integer.valueOf(users == null ? 1 : users.intValue() + 1));
            }
        }
        this.logFile = newLogFile;
	}

	/*
	 * one of these is created and registered as a shutdown hook. it will be
	 * invoked by the jvm runtime upon exit and flushes the log file.
	 */
	private class ShutdownThread extends Thread {
		@Override
		public void run() {
			OIDHandler.this.flush();
		}
	}

    /**
     * Maps a LogFile to the registered instance equal to it, so handlers whose files compare equal
     * under LogFile's equals and hashCode share one open file.
     */
    private static Map<LogFile, LogFile> fileMap = new HashMap<LogFile, LogFile>();

    /**
     * Number of open handlers using each shared log file, guarded by synchronizing on fileMap.
     */
    private static Map<LogFile, Integer> fileUsers = new HashMap<LogFile, Integer>();

}
