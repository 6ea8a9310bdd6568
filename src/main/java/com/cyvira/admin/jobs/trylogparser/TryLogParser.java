/*
 * Turns the raw lines of a job's try log into one JobTryAttemptResponse per try attempt. Each
 * response holds summary fields and a time-ordered list of localized TryLogEntry messages.
 * parseTryLogData first groups the lines given to setTryData under their "Try N" headers. It then
 * runs each attempt's lines through parseLogLine, which splits off the leading keyword and either
 * records a value in a per-attempt TryLogParserState or builds a message from a MessageSource key
 * prefixed with DATA_KEY. Messages collect in one TreeMap keyed by timestamp strings; after each
 * attempt, summarizeTryEntry copies the state into the response and populateTryLogEntries drains
 * the map. Paired keywords such as MOUNTING/MOUNTED or BEGIN_OPERATION/END_OPERATION pass start
 * times through the state, so line order matters.
 */
package com.cyvira.admin.jobs.trylogparser;

import com.cyvira.adminclient.jobs.dto.JobTryAttemptResponse;
import com.cyvira.adminclient.jobs.dto.TryLogEntry;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobRobot;
import com.cyvira.nbenums.domain.enums.JobSeverity;
import com.cyvira.nbenums.domain.enums.JobTransportType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose constructor receives the MessageSource that supplies every message text and
 * the status text. Callers set the lines with setTryData and then call parseTryLogData. Both the
 * lines and lastProcessedTime live on the instance between those calls.
 */
@Component
public class TryLogParser {
	private static final ILogger LOGGER = LoggerFactory.getLogger(TryLogParser.class);
	
	/**
	 * Appended to a TreeMap key that is already taken. '#' sorts below every digit and a prefix
	 * sorts before its extensions, so "1000#" stays after "1000" and before both "1001" and
	 * "10000".
	 */
	private static final String KEY_INCR = "#";
	private static final String SPACE = " ";
	/**
	 * Also passed to MessageSource as the default message, so an empty result from
	 * getLocalizedString means the key has no message.
	 */
	private static final String BLANK = "";
	// Prefix of the message keys used for the try log entries
	private static final String DATA_KEY = "tryLogParser.data.key.";
	
	/**
	 * Raw try-log lines, one per element. parseTryLogData returns an empty list when this is null
	 * or empty.
	 */
	private List<String> tryData;
	private MessageSource messageSource;
	/**
	 * Epoch-seconds string of the last time passed to getDisplayTime. addUnParsedTryLogEntry and
	 * OPERATION_STATUS use it as their key because their rows carry no usable timestamp. It is
	 * reset to "0" at the start of each parseTryLogData call, not per attempt.
	 */
	private String lastProcessedTime;
	
	@Autowired
	public TryLogParser(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

    /**
     * The list is stored as given and read on the next parseTryLogData call.
     */
    public void setTryData(List<String> tryData) {
		this.tryData = tryData;
	}
 
    
	/**
	 * Method to parse job details entry
	 * 
	 * @param tryLogRow a single row from the try log
	 * @param treeMap  TreeMap object to hold TryLogEntry objects' data
	 * @param parserState record maintaining the parsing states for a log row.
	 * 	 
	 * Each log entry contains two elements at least, ------ 'Keyword', ------ 'Details'
	 */
    
    private void parseLogLine(String tryLogRow, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
    	// Limit 2 keeps the whole rest of the row, spaces included, as the details; e.g.
    	// "Transport 1" gives ["Transport", "1"]. A row with no space yields one element and is
    	// skipped.
    	String[] tryLogElements = tryLogRow.split(SPACE, 2);
    	if (tryLogElements.length < 2)
			return;
    	
    	// Handlers index into split results and parse numbers without checks, so a malformed row
    	// throws here. The catch below turns it into a warning entry instead of ending the
    	// attempt.
    	try {
        	switch (tryLogElements[0]) {
	    		// Summary keywords only store their text in the state. Conversion to numbers
	    		// happens in summarizeTryEntry after the attempt's last line, so a later row with
	    		// the same keyword overwrites an earlier one.
	    		case "ActivePid": parserState.setTryJobPid(getValue(tryLogElements[1]));
	    			break;
	    		case "Started": parseTryStartEntry(tryLogElements[1], parserState);
	    			break;
	    		case "Ended": parseTryEndEntry(tryLogElements[1], parserState);
	    			break;
	    		// Trimmed because summarizeTryMediaStorageAndTransport compares it exactly with
	    		// "1".
	    		case "Transport": parserState.setTryTransport(tryLogElements[1].trim());
	    			break;
	    		// Both server keywords share one handler, which combines source and destination
	    		// once both are known.
	    		case "DestMediaServer": 
	    		case "SrcMediaServer": parseMediaServerEntry(tryLogElements[0], tryLogElements[1], parserState);
	    			break;
	    		case "SrcStorageUnit": parserState.setTrySourceStorageUnit(tryLogElements[1]);
	    			break;
	    		case "DestStorageUnit": parserState.setTryDestinationStorageUnit(tryLogElements[1]);
	    			break;
	    		case "Kilobytes": parserState.setTryKbytesWritten(getValue(tryLogElements[1]));
	    			break;
	    		case "Files": parserState.setTryFilesWritten(getValue(tryLogElements[1]));
	    			break;
	    		case "KbPerSec": parserState.setTryKbytesPerSec(getValue(tryLogElements[1]));
	    			break;
	    		case "Status": parserState.setStatus(getValue(tryLogElements[1]));
	    			break;
	    		case "SessionID": parserState.setTrySessionId(getValue(tryLogElements[1]));
	    			break;
	    		case "NumTapesToEject": parserState.setTryMediaToEject(getValue(tryLogElements[1]));
	    			break;
	    		
	    		// Below log entries should be handled separately
	    		case "CONNECTED": parseConnectedEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "MOUNTING": parseMountingEntry(tryLogElements[1],treeMap, parserState);
	    			break;
	    		case "MOUNTED": parseMountedEntry(tryLogElements[1],treeMap, parserState);
	    			break;
	    		case "POSITIONING": parsePositioningEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "POSITIONED": parsePositionedEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "END_WRITING": parseEndWritingEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "END_READING": parseEndReadingEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "RESTORED_FROM_IMAGE": parseRestoredFromImageEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "ERASING": parseErasingEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "ERASED": parseErasedEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "LABELING": parseLabelingEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "LABELED": parseLabeledEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "START_SYNTH_READER": parseStartSynthReaderEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "END_SYNTH_READER": parseEndSynthReaderEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "END_SYNTH_WRITER": parseEndSynthWriterEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "WRONG_MEDIA_FORMAT": parseWrongMediaFormatEntry(tryLogElements[1],treeMap);
	    			break;
	    		case "BEGIN_OPERATION": parseBeginOperationEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "END_OPERATION": parseEndOperationEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "LOG": parseLogEntry(tryLogElements[1], treeMap);
	    			break;
	    		case "EXTENTS": parseExtentsEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "SNAPSHOT_ID": parseSnapshotIdEntry(tryLogElements[1], treeMap, parserState);
	    			break;
	    		case "VAULT_DPLCTN_BATCH_END": parseVltDplctnBatchEndEntry(tryLogElements[1], treeMap);
	    			break;	    		
	    		// Both resource keywords share parseResourceOperationEntry, which picks its
	    		// message key from the keyword passed in.
	    		case "RESERVING_RESOURCE":
	    		case "REQUESTING_RESOURCE": parseResourceOperationEntry(tryLogElements[0], tryLogElements[1], treeMap);
	    			break;
	    		case "REQUESTING_NEXT_MEDIA": processRequestingNextMediaEntry(tryLogElements[1], treeMap);
	    			break;
	    		case "AWAITING_RESOURCE": processAwaitingResourceEntry (tryLogElements[1], treeMap);
	    			break;
	    		case "AWAITING_NEXT_MEDIA": processAwaitingNextMediaEntry (tryLogElements[1], treeMap);
	    			break;
	    			
	    		// Below log entries simply take one/two token strings and format the localized string
	    		case "VAULT_GLOBAL_LOCK_ACQUIRED":
	    		case "VAULT_GLOBAL_LOCK_RELEASED":
	    		case "VAULT_SESSION_ID_LOCK_ACQUIRED":
	    		case "VAULT_SESSION_ID_LOCK_RELEASED":
	    		case "VAULT_DUPLICATION_LOCK_ACQUIRED":
	    		case "VAULT_DUPLICATION_LOCK_RELEASED":
	    		case "VAULT_ASSIGN_SLOT_LOCK_ACQUIRED":
	    		case "VAULT_ASSIGN_SLOT_LOCK_RELEASED":
	    		case "VAULT_EJECT_LOCK_ACQUIRED":
	    		case "VAULT_EJECT_LOCK_RELEASED":
	    		case "VAULT_WAITING_FOR_GLOBAL_LOCK":
	    		case "VAULT_WAITING_FOR_SESSION_ID_LOCK":
	    		case "VAULT_WAITING_FOR_ASSIGN_SLOT_LOCK":
	    		case "VAULT_WAITING_FOR_DUPLICATION_LOCK":
	    		case "VAULT_WAITING_FOR_EJECT_LOCK":
	    		case "VAULT_LOCK_ACQUISITION_FAILED":
	    		case "VAULT_LOCK_RELEASE_FAILED":
	    		case "VAULT_RPTS_GEN_START":
	    		case "VAULT_RPTS_GEN_END":
	    		case "VAULT_RPTS_DIST_START":
	    		case "VAULT_RPTS_DIST_END":	    			
	    		case "VAULT_DPLCTN_SKIPPED":
	    		case "VAULT_CTLG_BKUP_SKIPPED":
	    		case "VAULT_CTLG_BKUP_FAILED":
	    		case "VAULT_EJECT_SKIPPED":
	    		case "VAULT_EJECT_DEFERRED":
	    		case "VAULT_RPTS_DEFERRED":	    			
	    		case "OPERATION_STATUS":
	    		case "VAULT_DPLCTN_ABORTED":
	    		case "VAULT_SLEEP_AFTER_EJECT":
	    		case "VAULT_WAITING_FOR_EMPTY_CAP":
	    		case "RESILIENT_CONNECTIONS":
	    		case "CONNECT":
	    		case "BEGIN_WRITING":
	    		case "BEGIN_READING":
	    		case "WAITING_FOR_TERMINATION":
	    		case "COLLECTING_BMR_INFO":
	    		case "TRANSFERRING_BMR_INFO":
	    		case "TRANSFERRED_BMR_INFO":
	    		case "VAULT_CTLG_BKUP_END":
	    		// Every keyword in this group goes to handleSingleTokenStrings. The keyword itself
	    		// becomes the message key suffix and the trimmed details become the only
	    		// parameter.
	    		case "VAULT_EJECT_EMPTY_MAP": handleSingleTokenStrings(tryLogElements[0],tryLogElements[1], treeMap, parserState);
	    			break;

	    		// Keywords in this group are split into a timestamp and the rest of the row up to
	    		// its first line break. The keyword again selects the message key.
	    		case "MEDIA_ID_NEEDED":
	    		case "NUMBER_OF_IMAGES_REQUIRED":
	    		case "RB_MOUNTING_DISK_VOLUME":
	    		case "FT_OPENED_PIPES":
	    		case "RESOURCE_RESERVED":	    		
	    		case "VAULT_PDV_FAIL_NOT_ON_DISK":
	    		case "VAULT_PDV_FAIL_ALREADY_DUPED":
	    		case "VAULT_PDV_FAIL_NOT_IN_ROBOT":
	    		case "VAULT_PDV_FAIL_MAX_COPIES":
	    		case "VAULT_PDV_FAIL_HOT_CTLG_IMG":
	    		case "VAULT_SLEEP_PRIOR_EJECT":
	    		case "VLT_NUMBER_OF_MEDIA_IN_DRIVE":	    			
	    		case "ESTIMATED_KBYTES":
	    		case "RESTORING_FROM_IMAGE":
	    		case "START_SYNTH_WRITER":
	    		case "SKIPPING_BACKUP_ID":
	    		case "IMPORT_BID_SUCCESSFUL":
	    		case "REPLICATE_BID_SUCCESSFUL":
	    		case "SNAPSHOT_ALT_CLIENT":
	    		case "SNAPSHOT_CACHE":
	    		case "VAULT_MDA_NOT_IN_ROBOT":
	    		case "VAULT_EJECT_START":
	    		case "JOB_RESUME_FAILED":
	    		case "RESOURCE_GRANTED": handleTwoTokenStrings(tryLogElements[0],tryLogElements[1],treeMap, parserState);
	    			break;
	    			
	    		// These are split into at most three parts, so the third parameter keeps any
	    		// further spaces; e.g. "RESTARTING 1000 a b c" gives {"1000", "a", "b c"}.
	    		case "VAULT_PRE_DUP_VALIDATION_FAILED":
	    		case "VAULT_DUP_NO_ADV_DUP_MS_RULE":
	    		case "VAULT_SUSPEND_FAIL_AFTER_DUP":
	    		case "VAULT_SUSPEND_FAIL_AFTER_CATALOG_BKUP":
	    		case "VAULT_SUSPEND_FAIL":
	    		case "VAULT_SUSPEND_FAIL_AT_EJECT_TIME":
	    		case "VAULT_SUSPEND_FAIL_FOR_NEXT_SES":
	    		case "VAULT_DUP_BATCH_AND_JOBID":
	    		case "WRONG_MEDIA_ID":	    		
	    		case "RESTARTING":
	    		case "IMPORT_BID_FAILED":
	    		case "REPLICATE_BID_FAILED":
	    		case "PROCESS":
	    		case "PROCESS_END":
	    		case "SNAPSHOT_METHOD":
    			case "VAULT_CTLG_BKUP_START": 
    			case "RB_WAITING_FOR_STOP_DRIVE_SCAN":	handleThreeOrFourTokenStrings(tryLogElements[0],tryLogElements[1], treeMap, 3);
	    			break;
   
	    		// Same as the group above but with four parts, so the fourth parameter holds the
	    		// remainder of the row.
	    		case "VAULT_EJECT_END":
	    		case "VAULT_DPLCTN_BATCH_START":
	    		case "CLEANING": handleThreeOrFourTokenStrings(tryLogElements[0],tryLogElements[1], treeMap, 4);
	    			break;
	    		// Keywords not listed here produce neither state nor a message.
	    		default:
	    			break;
        	}
    	} catch(Exception ex) {
    		// Any exception from a handler lands here, including number and index errors from
    		// short or non-numeric rows. The row is logged and kept as a warning entry, so it
    		// still shows in the attempt.
    		LOGGER.error("Un-expected try-log entry encountered. Skipping the parsing of: " + tryLogRow);
    		LOGGER.error("Exception in the try-log entry: " + ex.getLocalizedMessage());
    		addUnParsedTryLogEntry(tryLogRow, treeMap);
    	}
    }

	/**
	 * Builds a WARNING entry whose PARSE_ERROR message carries the raw row. With no timestamp of
	 * its own, it reuses lastProcessedTime. getNewKey adds '#' suffixes, placing the entry after
	 * the entries that share that time.
	 */
	private void addUnParsedTryLogEntry(String tryLogRow, TreeMap<String, TryLogEntry> treeMap) {
		TryLogEntry entry = new TryLogEntry();
    	entry.setTimestamp(getDisplayTime(this.lastProcessedTime));	 
    	entry.setSeverity(JobSeverity.WARNING);
    	String[] params = {tryLogRow};
    	entry.setMessage(getLocalizedString("tryLogParser.error.key.PARSE_ERROR", params));
    	treeMap.put(getNewKey(this.lastProcessedTime, treeMap), entry);
	}
    
	/*
	 * Method to parse the try log data
	 * Each Try attempt information is saved in a separate "JobTryAttemptResponse" object
	 * Returns a list of "JobTryAttemptResponse" object
	 */
	public List<JobTryAttemptResponse> parseTryLogData() {
		// A missing or empty line list gives an immutable empty list, not a list holding one empty
		// attempt.
		if (tryData == null || tryData.isEmpty())
			return Collections.emptyList();
		
		// Attempt 1 exists before any line is read. Lines before the first "Try" header, and a
		// "Try 1" header itself, all go to it.
		int currentTryAttempt = 1;
		TryLogParserState parserState = new TryLogParserState();
		TreeMap<String, TryLogEntry> treeMap = new TreeMap<>();
		
		List<JobTryAttemptResponse> tryLogResponse = new ArrayList<>();
		JobTryAttemptResponse tryAttemptSummary = new JobTryAttemptResponse(currentTryAttempt);
		tryLogResponse.add(tryAttemptSummary);
		
		// Starts the fallback time at epoch 0, so an unparsable row before any timed entry gets
		// key "0".
		this.lastProcessedTime = "0";
		
		// Create a List of JobTryAttemptResponse objects
		for(String tryLogLine: tryData) {
			// A "Try N" line in the try log starts the log entries of that try attempt.
			if (tryLogLine.startsWith("Try ")) {
				// The second word of the header must be an integer for Integer.parseInt.
				currentTryAttempt = Integer.parseInt(tryLogLine.split(SPACE)[1]);
				// Each header above 1 appends a new response, whatever its number. Lines are later
				// routed by number, so headers must run 2, 3, ... in order. After "Try 1" then
				// "Try 3", the new response sits at index 1, so (3 - 1) < 2 fails and the
				// following lines are logged and dropped.
				if (currentTryAttempt > 1) {
					tryAttemptSummary = new JobTryAttemptResponse(currentTryAttempt);
					tryLogResponse.add(tryAttemptSummary);
				}			
			}
			else {
				// Routes the line to index N - 1; the bound check catches a number beyond the
				// responses created so far.
				if((currentTryAttempt - 1) < tryLogResponse.size()) 
					tryLogResponse.get(currentTryAttempt - 1).getTryLogData().add(tryLogLine);
				else 
					LOGGER.error("Invalid Try Attempt number for the log line: " + tryLogLine);
			}
			
		}
		
		
		// Parse the lines of the job details for each try attempt
		for(JobTryAttemptResponse attemptResponse: tryLogResponse) {
			// Lines are parsed in log order because handlers pair with earlier lines through
			// parserState.
			for(String logLine: attemptResponse.getTryLogData()) {
				parseLogLine(logLine, treeMap, parserState);
			}
			// Summary fields are copied only after all lines of the attempt, so the last value for
			// each keyword wins.
			summarizeTryEntry(parserState, attemptResponse); // Parse the job summary section
			// The TreeMap is shared by all attempts; draining it here gives each attempt only its
			// own entries, ordered by key.
			populateTryLogEntries(attemptResponse, treeMap); // Pick TryLogEntry objects from the common TreeMap instance and assign to the JobTryAttemptResponse object
			// A fresh state per attempt means start times, reader numbering and open operations do
			// not carry over. lastProcessedTime does carry over.
			parserState = new TryLogParserState();
		}

		return tryLogResponse;
	}
	
	/**
	 * Method to parse job details entry for synthetic reader end time
	 * 
	 * @param tryLogElement a single row from the try log
	 * @param treeMap  TreeMap object to hold TryLogEntry objects' data
	 * @param parserState record maintaining the parsing states for a log row.
	 * 
	 * Each log entry contains two elements at least, ------ 'Keyword', ------ 'Details'
	 */
	@SuppressWarnings("unchecked")
	private void parseEndSynthReaderEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		// Pairs this row with the START_SYNTH_READER that used the same backup id. Details are
		// "timestamp backupId". With no open reader for that id, nothing is written.
		Map<String, ElapsedTimeInfo> synthHashTable = parserState.getSynthReaderMap();
		if (synthHashTable != null) {
			String timestamp = tryLogElement.split(SPACE, 2)[0];
			String backupId = tryLogElement.split(SPACE, 2)[1];
			ElapsedTimeInfo synthInfo = synthHashTable.get(backupId);
			if (synthInfo != null) {
				// Parameters are the end time, the reader number assigned at start, and the
				// elapsed time; e.g. start 1000 and end 1125 give "0:02:05".
				String formatString = getLocalizedString(DATA_KEY + "END_SYNTH_READER", new String[] {timestamp, synthInfo.getId(), getElapsedTime((Long.parseLong(timestamp)-synthInfo.getStartTime())) });
    			String key = getNewKey(timestamp, treeMap);
    			TryLogEntry entry = new TryLogEntry();
    			entry.setMessage(formatString);
    			entry.setTimestamp(getDisplayTime(timestamp));
    			treeMap.put(key,entry);
    			// The reader is closed. An empty map is set back to null, the same state as before
    			// the first START_SYNTH_READER, so parseExtentsEntry and later starts see no open
    			// reader.
    			synthHashTable.remove(backupId);
    			if (synthHashTable.isEmpty()) {
    				parserState.setSynthReaderMap(null);
    			} else {
    				parserState.setSynthReaderMap(synthHashTable);
    			}
			}
		}
	}
	
	/**
	 * Opens a synthetic reader. Details need at least four words: timestamp, backup id, media id,
	 * and a rest whose first word becomes a parameter. Fewer words throw, and the row becomes a
	 * warning entry. Readers are numbered 1, 2, 3... per attempt, in the order of their start
	 * rows.
	 */
	@SuppressWarnings("unchecked")
	private void parseStartSynthReaderEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String[] tempTok = tryLogElement.split(SPACE,4);
			String timestamp = tempTok[0];
			String backupId = tempTok[1];
			String synthReaderMediaId = tempTok[2];
			tryLogElement = tempTok[3];
			
			Map<String,ElapsedTimeInfo> synthHashTable = parserState.getSynthReaderMap();
			
			if (synthHashTable == null){
				synthHashTable = new Hashtable<>();
			}
			
			if (parserState.getSynthReaderIndex() == null) {
				parserState.setSynthReaderIndex(1);
			} 
			String reader = (parserState.getSynthReaderIndex()).toString();
			parserState.setSynthReaderIndex(parserState.getSynthReaderIndex()+1);
			
			// create a new synthHashTable entry for the synthetic reader
			synthHashTable.put(backupId, new ElapsedTimeInfo(reader, Long.valueOf(timestamp)));
			parserState.setSynthReaderMap(synthHashTable);
			
			// Parameter order: timestamp, reader number, first word of the rest, backup id, media
			// id.
			String formatString = getLocalizedString(DATA_KEY + "START_SYNTH_READER", new String[] { timestamp, reader, tryLogElement.split(SPACE,2)[0], backupId, synthReaderMediaId});
			
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	
	/**
	 * Handles three & four token strings.
	 * For example-
	 * 
	 * VAULT_EJECT_END 1471766865 mediaServerName flibMediaServerName
	 * timestamp mediaServerName flibMediaServerName
	 * 
	 * @param entryType Type of the try log entry
	 * @param tryLogElement a single row from the try log
	 * @param treeMap TreeMap object to hold TryLogEntry objects' data
	 * @param tokens number of strings grouped
	 */
	private void handleThreeOrFourTokenStrings(String entryType, String tryLogElement, TreeMap<String, TryLogEntry> treeMap, int tokens) {
		if (tryLogElement != null) {
			// The last part keeps any remaining spaces. The timestamp is always the first part and
			// is also parameter 0.
			String[] params = tryLogElement.split(SPACE,tokens);
			String timestamp = params[0];
			String formatString = getLocalizedString(DATA_KEY + entryType, params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * Details are "timestamp unitType unitNum reason [reason data...]", and each step splits off
	 * one word. A row that ends before the reason throws on a later split and becomes a warning
	 * entry.
	 */
	private void processAwaitingNextMediaEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap) {
		if (tryLogElement != null) {
			String[] params = new String[4];
			String timestamp = tryLogElement.split(SPACE, 2)[0];
			params[0] = timestamp;
			
			// extract unit_type
			tryLogElement = tryLogElement.split(SPACE, 2)[1];
			params[1] = tryLogElement.split(SPACE, 2)[0];
			
			// extract unit_num
			tryLogElement = tryLogElement.split(SPACE, 2)[1];
			// The literal __ANY__ for unit type or unit number is replaced by its localized word.
			if (params[1].equals("__ANY__")) 
				params[1] = getLocalizedString(DATA_KEY + "__ANY__", null);
			params[2] = tryLogElement.split(SPACE, 2)[0];
			
			// extract reason
			tryLogElement = tryLogElement.split(SPACE, 2)[1];
			if (params[2].equals("__ANY__")) 
				params[2] = getLocalizedString(DATA_KEY + "__ANY__", null);
			params[3] = tryLogElement.split(SPACE, 2)[0];
			
			// Both RETRY codes share one busy message. The MDS codes expand the words after them
			// into a full message. Any other code leaves the parameter blank.
			switch(params[3]) {
				case "RETRY_LOGICAL":
				case "RETRY_PHYSICAL": params[3] = getLocalizedString(DATA_KEY + "RetryResourceBusy", null); 
					break;
				// MDS codes need data after them; a row that ends at the code throws here.
				case "MDS_RETRY": params[3] = getFullMDSRetryString(tryLogElement.split(SPACE, 2)[1]); 
					break;
				case "MDS_PEND_ACT": params[3] = getFullMDSPendingActString(tryLogElement.split(SPACE, 2)[1]); 
					break;
				default: params[3] = BLANK; 
					break;
			}
			
			String formatString = getLocalizedString(DATA_KEY + "AWAITING_NEXT_MEDIA", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	private void processRequestingNextMediaEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap) {
		if (tryLogElement != null) {
			// TimeStamp unit_type unit_num
			String[] params = tryLogElement.split(SPACE,3);
			
			// With limit 3, a row missing the unit number throws on params[2] below. Extra words
			// stay in params[2], which then no longer equals __ANY__.
			String timestamp = params[0];
			
			if (params[1].equals("__ANY__")) // unit_type
				params[1] = getLocalizedString(DATA_KEY + "__ANY__", null);
			
			if (params[2].equals("__ANY__")) // unit_num
				params[2] = getLocalizedString(DATA_KEY + "__ANY__", null);
			
			String formatString = getLocalizedString(DATA_KEY + "REQUESTING_NEXT_MEDIA", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}		
	}

	/**
	 * Same word-by-word walk as processAwaitingNextMediaEntry, with a resource instead of unit
	 * type and number. It adds an EMM_STATUS reason that looks up a status text by its first word.
	 */
	private void processAwaitingResourceEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap) {
		if (tryLogElement != null) {
			String[] params = new String[3];
			String timestamp = tryLogElement.split(SPACE, 2)[0];
			params[0] = timestamp;
			
			// Extract "resource"
			tryLogElement = tryLogElement.split(SPACE, 2)[1];
			params[1] = tryLogElement.split(SPACE, 2)[0];
			
			// Extract "reason"
			tryLogElement = tryLogElement.split(SPACE, 2)[1];
			if (params[1].equals("__ANY__")) 
				params[1] = getLocalizedString(DATA_KEY + "__ANY__", null);
			params[2] = tryLogElement.split(SPACE, 2)[0];
			switch(params[2]) {
				case "RETRY_LOGICAL":
				case "RETRY_PHYSICAL": params[2] = getLocalizedString(DATA_KEY + "RetryResourceBusy", null); 
					break;
				case "MDS_RETRY": params[2] = getFullMDSRetryString(tryLogElement.split(SPACE, 2)[1]); 
					break;
				case "MDS_PEND_ACT": params[2] = getFullMDSPendingActString(tryLogElement.split(SPACE, 2)[1]);
					break;
				case "EMM_STATUS": params[2] = getEMMStatusString(tryLogElement.split(SPACE, 2)[1]);
					break;
				default: params[2] = BLANK; 
					break;
			}	
			
			String formatString = getLocalizedString(DATA_KEY + "AWAITING_RESOURCE", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * Details are a timestamp and one parameter, cut at the first line break. A row with only a
	 * timestamp throws on params[1].
	 */
	private void handleTwoTokenStrings(String entryType, String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String[] params = tryLogElement.split(SPACE,2);
			String timestamp = params[0];
			params[1] = params[1].split("\n")[0];
			
			// These two keywords also record a start time. RESTORED_FROM_IMAGE and
			// END_SYNTH_WRITER compute their elapsed time from it.
			switch (entryType) {
				case "RESTORING_FROM_IMAGE" : parserState.setRestoringFromImageStartTime(Long.valueOf(timestamp));
					break;
				case "START_SYNTH_WRITER" : parserState.setSynthWriterStartTime(Long.valueOf(timestamp));
					break;
			}


			String formatString = getLocalizedString(DATA_KEY + entryType, params);
			
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}
  
	private void parseResourceOperationEntry(String entryType, String tryLogElement, TreeMap<String, TryLogEntry> treeMap) {
		if (tryLogElement != null) {
			String[] params = tryLogElement.split(SPACE,2);
			String timestamp = params[0];
			
			// Only the text up to the first line break is the resource, and only when that whole
			// text is __ANY__ is it localized.
			params[1] = params[1].split("\n")[0];
			if (params[1].equals("__ANY__")) 
				params[1] = getLocalizedString(DATA_KEY + "__ANY__", null);
			
			String formatString = getLocalizedString(DATA_KEY + entryType, params);
			
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	private void parseVltDplctnBatchEndEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap) {
		if (tryLogElement != null) {
			// Timestamp numDroppedFromBatch bytesTransferred elapsedTime MBytesPerSec
			String[] params = tryLogElement.split(SPACE,5);			
			String timestamp = params[0];			
			// All parts go to the message in order; the fifth keeps any remaining words, and a
			// shorter row just gives fewer parameters.
			String formatString = getLocalizedString(DATA_KEY + "VAULT_DPLCTN_BATCH_END", params);
			
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * Details are one value, usually a timestamp. CONNECT, BEGIN_WRITING and BEGIN_READING also
	 * store it as the start time for CONNECTED, END_WRITING and END_READING. A non-numeric value
	 * there throws, and the row becomes a warning entry.
	 */
	private void handleSingleTokenStrings(String entryType, String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		switch (entryType) {
			case "CONNECT" : parserState.setConnectStartTime(Long.valueOf(tryLogElement.trim()));
				break;
			case "BEGIN_WRITING" : parserState.setWriteStartTime(Long.valueOf(tryLogElement.trim()));
				break;
			case "BEGIN_READING" : parserState.setReadStartTime(Long.valueOf(tryLogElement.trim()));
				break;
		}
		String key = null;
		String[] params = new String[1];
		TryLogEntry entry = new TryLogEntry();
		params[0] = tryLogElement.trim();
		
		// OPERATION_STATUS gets no timestamp; keyed by lastProcessedTime, it sorts after the
		// entries at the last time seen.
		if (entryType.equals("OPERATION_STATUS")) {
			key = getNewKey(this.lastProcessedTime, treeMap);
		}
		else {
			// Other keywords treat the value as epoch seconds, which becomes both the key and the
			// display time.
			key = getNewKey(tryLogElement.trim(), treeMap);
			entry.setTimestamp(getDisplayTime(params[0]));
		}
		
		String formatString = getLocalizedString(DATA_KEY + entryType, params);
		entry.setMessage(formatString);
		treeMap.put(key,entry);
	}
	
	/**
	 * Closes the most recently opened operation, so nested BEGIN_OPERATION/END_OPERATION pairs
	 * match innermost first. The whole details are the end timestamp. With no open operation,
	 * nothing is written.
	 */
	private void parseEndOperationEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		Deque<ElapsedTimeInfo> tempQueue = parserState.getOperationStack();
		
		if (tempQueue != null && !tempQueue.isEmpty()) {
			ElapsedTimeInfo tempElapsedTimeInfoObj = tempQueue.getLast();
			if (tempElapsedTimeInfoObj != null) {
				// Parameters are the end time, the localized operation name stored at begin, and
				// the elapsed time; e.g. begin 2000 and end 2061 give "0:01:01".
				String formatString = getLocalizedString(DATA_KEY + "END_OPERATION", new String[] {tryLogElement, tempElapsedTimeInfoObj.getId(), getElapsedTime((Long.parseLong(tryLogElement)-tempElapsedTimeInfoObj.getStartTime())) });
    			String key = getNewKey(tryLogElement, treeMap);
    			TryLogEntry entry = new TryLogEntry();
    			entry.setMessage(formatString);
    			entry.setTimestamp(getDisplayTime(tryLogElement));
    			treeMap.put(key,entry);
    			// The stack is set back to null once empty, matching the state before any
    			// operation.
    			tempQueue.removeLast();
    			if (tempQueue.isEmpty()) {
    				parserState.setOperationStack(null);
    			} else {
    				parserState.setOperationStack(tempQueue);
    			}
			}
		}
	}

	/**
	 * params arrives with the timestamp in slot 0, and slot 1 gets the localized operation name.
	 * The first word of the operation text selects the key jobOperation.<word>.
	 */
	private void parseOperation(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState, String[] params) {
		String operationKey = tryLogElement.split(SPACE)[0];
		// Remembers whether this operation creates or deletes a snapshot, so a following
		// SNAPSHOT_ID row can say which. Any other operation clears it.
		if (operationKey.equals("CREATE_SNAPSHOT") || operationKey.equals("DELETE_SNAPSHOT")) {
			parserState.setSnapshotOperation(operationKey);
		} else {
			parserState.setSnapshotOperation(null);
		}
		String operation = getOperationValue(operationKey);
		// An operation with no message writes no entry and pushes nothing onto the stack.
		if (operation != null && !operation.isEmpty()) {
			params[1] = operation;
			String formatString = getLocalizedString(DATA_KEY + "BEGIN_OPERATION", params);
			String key = getNewKey(params[0], treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(params[0]));
			treeMap.put(key,entry);
			Deque<ElapsedTimeInfo> tempQueue = parserState.getOperationStack();
			
			if (tempQueue == null) 
				tempQueue = new ArrayDeque<>();
			// Pushed with its begin time so parseEndOperationEntry can compute the elapsed time.
			tempQueue.addLast(new ElapsedTimeInfo(operation,Long.valueOf(params[0])));
			parserState.setOperationStack(tempQueue);
		}
	}
	
	/**
	 * Details are "timestamp operation ...". A row with only a timestamp throws on the split below
	 * and becomes a warning entry.
	 */
	private void parseBeginOperationEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String timestamp = tryLogElement.split(SPACE)[0];
			String[] params = new String[2];
			params[0] = timestamp;
			tryLogElement = tryLogElement.split(SPACE, 2)[1];
			if (tryLogElement != null)
				parseOperation(tryLogElement, treeMap, parserState, params);
		}
	}
  
	/**
	 * Splits by hand into a timestamp, a second word and the remainder. With fewer than three
	 * parts, the row is skipped without any entry or warning.
	 */
	private void parseWrongMediaFormatEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap) {
		if (tryLogElement != null) {
			String[] params = new String[3];
			int pos = tryLogElement.indexOf(SPACE);
			if (pos < 0) return;
			String timestamp = tryLogElement.substring(0, pos);
			params[0] = timestamp;
			
			tryLogElement = tryLogElement.substring(pos + 1);
			pos = tryLogElement.indexOf(SPACE);
			if (pos < 0) return;
			params[1] = tryLogElement.substring(0, pos);
			
			params[2] = tryLogElement.substring(pos + 1);
			
			String formatString = getLocalizedString(DATA_KEY + "WRONG_MEDIA_FORMAT", params);
			
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}
  
	/**
	 * Needs a START_SYNTH_WRITER earlier in this attempt, or the row writes nothing. E.g. start
	 * 500 and end 3600 give "0:51:40".
	 */
	private void parseEndSynthWriterEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null && parserState.getSynthWriterStartTime() != null) {
			String timestamp = tryLogElement.split(SPACE)[0];
			String[] params = new String[2];
			params[0] = timestamp;
			params[1] = getElapsedTime(Long.parseLong(timestamp) - parserState.getSynthWriterStartTime());
			
			String formatString = getLocalizedString(DATA_KEY + "END_SYNTH_WRITER", params);
			
			String key = getNewKey(timestamp,treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * Uses the start time and media id of the latest LABELING in this attempt. Only one labeling
	 * is tracked, as single values in the state. Without a prior LABELING, nothing is written.
	 */
	private void parseLabeledEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null && parserState.getLabelStartTime() != null) {
			String timestamp = tryLogElement.split(SPACE)[0];
			String[] params = new String[3];
			params[0] = timestamp;
			params[1] = parserState.getLabelMediaId();
			params[2] = getElapsedTime(Long.parseLong(timestamp) - parserState.getLabelStartTime());

			
			String formatString = getLocalizedString(DATA_KEY + "LABELED", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * Details are a timestamp and an optional media id. When the details are the timestamp alone,
	 * the media id is stored blank.
	 */
	private void parseLabelingEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String timestamp = tryLogElement.split(SPACE)[0];
			parserState.setLabelStartTime(Long.valueOf(timestamp));
			
			// The first word equals the whole details only when they hold no space.
			if (!timestamp.equals(tryLogElement))
				parserState.setLabelMediaId(tryLogElement.split(SPACE)[1]);
			else
				parserState.setLabelMediaId(BLANK);
			
			String[] params = new String[2];
			params[0] = timestamp;
			params[1] = parserState.getLabelMediaId();
			
			String formatString = getLocalizedString(DATA_KEY + "LABELING", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * Same pairing as LABELED, using the erase start time and media id from the latest ERASING.
	 */
	private void parseErasedEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null && parserState.getEraseStartTime() != null) {
			String timestamp = tryLogElement.split(SPACE)[0];
			String[] params = new String[3];
			params[0] = timestamp;
			params[1] = parserState.getEraseMediaId();
			params[2] = getElapsedTime(Long.parseLong(timestamp) - parserState.getEraseStartTime());
			
			String formatString = getLocalizedString(DATA_KEY + "ERASED", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * Same shape as parseLabelingEntry. It stores the erase start time and media id for the next
	 * ERASED.
	 */
	private void parseErasingEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String timestamp = tryLogElement.split(SPACE)[0];
			parserState.setEraseStartTime(Long.valueOf(timestamp));
			
			if (!timestamp.equals(tryLogElement))
				parserState.setEraseMediaId(tryLogElement.split(SPACE)[1]);
			else
				parserState.setEraseMediaId(BLANK);
			
			String[] params = new String[2];
			params[0] = timestamp;
			params[1] = parserState.getEraseMediaId();
			
			String formatString = getLocalizedString(DATA_KEY + "ERASING", params);
			String key = getNewKey(timestamp,treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}
	
	/**
	 * Pairs with the start time stored by RESTORING_FROM_IMAGE. Details need a second word, passed
	 * as parameter 1, or the row throws.
	 */
	private void parseRestoredFromImageEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null && parserState.getRestoringFromImageStartTime() != null) {
			String timestamp = tryLogElement.split(SPACE)[0];
			String[] params = new String[3];
			params[0] = timestamp;
			params[1] = tryLogElement.split(SPACE)[1];
			params[2] = getElapsedTime(Long.parseLong(timestamp) - parserState.getRestoringFromImageStartTime());
			
			String formatString = getLocalizedString(DATA_KEY + "RESTORED_FROM_IMAGE", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	/**
	 * The details must be exactly the end timestamp, since Long.parseLong does not trim while the
	 * display time does. Without a BEGIN_READING in this attempt, nothing is written.
	 */
	private void parseEndReadingEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null && parserState.getReadStartTime() != null) {
			String[] params = new String[2];
			params[0] = tryLogElement;
			params[1] = getElapsedTime(Long.parseLong(tryLogElement) - parserState.getReadStartTime());
			
			String formatString = getLocalizedString(DATA_KEY + "END_READING", params);
			String key = getNewKey(tryLogElement,treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(tryLogElement));
			treeMap.put(key,entry);
		}
	}
	
	/**
	 * Unlike END_READING, a missing BEGIN_WRITING still yields an entry, using the
	 * END_WRITING_NO_TIME message with no elapsed time.
	 */
	private void parseEndWritingEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) { 
			String formatString;
			if (parserState.getWriteStartTime() == null) { 
				formatString = getLocalizedString(DATA_KEY + "END_WRITING_NO_TIME", new String[]{tryLogElement});
			} else {
				formatString = getLocalizedString(DATA_KEY + "END_WRITING", new String[]{tryLogElement, getElapsedTime(Long.parseLong(tryLogElement) - parserState.getWriteStartTime())});
			}
			String key = getNewKey(tryLogElement, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(tryLogElement));
			treeMap.put(key,entry);
		}
	}
	
	/**
	 * Resolves a POSITIONED row that names a media id. If a POSITIONING for the same first word is
	 * still open, its elapsed time is shown and that media id is closed; otherwise the NO_TIME
	 * message is used.
	 */
	private String getMediaWithMediaId(String timestamp, String tryLogElement, TryLogParserState parserState) {
		String formatString;
		String positionMediaId = tryLogElement.split(SPACE, 2)[0];
		
		@SuppressWarnings("unchecked")
		Map<String,ElapsedTimeInfo> positionHashTable = parserState.getPositionMap();
		
		if (positionHashTable != null && positionHashTable.containsKey(positionMediaId)) {
			ElapsedTimeInfo positionInfo = positionHashTable.get(positionMediaId);
			if (positionInfo != null) { 					
				formatString = getLocalizedString(DATA_KEY + "POSITIONED", new String[]{timestamp, positionMediaId,
						getElapsedTime(Long.parseLong(timestamp) - positionInfo.getStartTime())});
				// Removing the id means a second POSITIONED for it gets the NO_TIME message. An
				// empty map goes back to null.
				positionHashTable.remove(positionMediaId);
				if (positionHashTable.isEmpty()) {
					parserState.setPositionMap(null);
				} else {
					parserState.setPositionMap(positionHashTable);
				}
			}
			else {
				formatString = getLocalizedString(DATA_KEY + "POSITIONED_NO_TIME", new String[] {timestamp, positionMediaId});
			}
		}
		else {
			formatString = getLocalizedString(DATA_KEY + "POSITIONED_NO_TIME", new String[] {timestamp, positionMediaId});
		}
		return formatString;
	}
	
	/**
	 * For a POSITIONED row with only a timestamp, it falls back to the start time and media id of
	 * the latest POSITIONING and leaves the per-media map untouched.
	 */
	private String getMediaWithoutMediaId(String timestamp, TryLogParserState parserState) {
		String formatString;
		if(parserState.getPositionStartTime() != null) {
			String[] params = new String[3];
			params[0] = timestamp;
			if (parserState.getPositionMediaId() != null)
				params[1] = parserState.getPositionMediaId();
			else
				params[1] = BLANK;
			params[2] = getElapsedTime((Long.parseLong(timestamp) - parserState.getPositionStartTime()));
			formatString = getLocalizedString(DATA_KEY + "POSITIONED", params);
		} else {
			String[] params = new String[2];
			params[0] = timestamp;
			if (parserState.getPositionMediaId() != null)
				params[1] = parserState.getPositionMediaId();
			else
				params[1] = BLANK;
			formatString = getLocalizedString(DATA_KEY + "POSITIONED_NO_TIME", params);
		}
		return formatString;
	}

	/**
	 * Whether anything follows the timestamp decides between lookup by media id and the
	 * latest-positioning fallback.
	 */
	private void parsePositionedEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String[] logElements = tryLogElement.split(SPACE, 2);
			String timestamp = logElements[0];
			
			tryLogElement = getNextElement(logElements);
			String formatString;
			
			if (tryLogElement != null)
				formatString = getMediaWithMediaId(timestamp, tryLogElement, parserState);
			else
				formatString = getMediaWithoutMediaId(timestamp, parserState);
			
			String key = getNewKey(timestamp,treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}
	
	/**
	 * For a limit-2 split, returns the text after the first space, or null when the input had no
	 * space.
	 */
	private String getNextElement(String[] logElements) {
		if (logElements.length == 2)
			return logElements[1];
		else
			return null;
	}

	/**
	 * Details are "timestamp [mediaId [fileNumber ...]]". The start time and media id are stored
	 * both as the latest positioning and in the per-media map, so POSITIONED can match either way.
	 */
	@SuppressWarnings("unchecked")
	private void parsePositioningEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String[] logElements = tryLogElement.split(SPACE, 2);
			String timestamp = logElements[0];
			parserState.setPositionStartTime(Long.valueOf(timestamp));
			
			// Get Media Id & File Number
			tryLogElement = getNextElement(logElements);
			String positionFileNumber;
			if(tryLogElement != null) {
				logElements = tryLogElement.split(SPACE, 2);
				parserState.setPositionMediaId(logElements[0]);
				
				if(logElements.length == 2)
					tryLogElement = logElements[1];
				else
					tryLogElement = null;
			}
			else {
				parserState.setPositionMediaId(BLANK);
			}
			// Only the first word after the media id is the file number; missing parts become
			// blank.
			if(tryLogElement != null)
				positionFileNumber = tryLogElement.split(SPACE,2)[0];
			else
				positionFileNumber = BLANK;
			
			Map<String,ElapsedTimeInfo> positionHashTable = parserState.getPositionMap();
			
			if (positionHashTable ==null){
				positionHashTable = new Hashtable<>();
			}
			// A later POSITIONING for the same media id replaces its start time in the map.
			positionHashTable.put(parserState.getPositionMediaId(), new ElapsedTimeInfo(parserState.getPositionMediaId(), parserState.getPositionStartTime()));
			parserState.setPositionMap(positionHashTable);
			
			String[] params = new String[3];
			params[0] = timestamp;
			params[1] = parserState.getPositionMediaId();
			params[2] = positionFileNumber;
			
			String formatString = getLocalizedString(DATA_KEY + "POSITIONING", params); 
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}		
	}
	
	/**
	 * Matches by the first word after the timestamp. An open MOUNTING for it gives MOUNTED with
	 * elapsed time and is closed; otherwise the result is MOUNTED_NO_TIME.
	 */
	private String getMountedEntry(String timestamp, TryLogParserState parserState, String tryLogElement) {
		String formatString;
		String mountMediaId = tryLogElement.split(SPACE, 2)[0];
		
		@SuppressWarnings("unchecked")
		Map<String,ElapsedTimeInfo> mountHashTable = parserState.getMountMap();
		
		if ( mountHashTable != null && mountHashTable.containsKey(mountMediaId)) {
			ElapsedTimeInfo mountInfo = mountHashTable.get(mountMediaId);
			if (mountInfo != null) { 					
				formatString = getLocalizedString(DATA_KEY + "MOUNTED", new String[] {timestamp, mountMediaId,
						getElapsedTime(Long.parseLong(timestamp) - mountInfo.getStartTime())});
				mountHashTable.remove(mountMediaId);
				if (mountHashTable.isEmpty()) {
					parserState.setMountMap(null);
				} else {
					parserState.setMountMap(mountHashTable);
				}
			}
			else {
				formatString = getLocalizedString(DATA_KEY + "MOUNTED_NO_TIME", new String[] {timestamp, mountMediaId});
			}
		}
		else {
			formatString = getLocalizedString(DATA_KEY + "MOUNTED_NO_TIME", new String[] {timestamp, mountMediaId});
		}
		return formatString;
	}

	/**
	 * Fallback for a MOUNTED row with only a timestamp. It uses the latest MOUNTING's start time
	 * and media id.
	 */
	private String getMountedEntryWithoutMountId(String timestamp, TryLogParserState parserState) {
		String formatString;
		if (parserState.getMountStartTime() != null) {
			String[] params = new String[3];
			params[0] = timestamp;
			if (parserState.getMountMediaId() != null)
				params[1] = parserState.getMountMediaId();
			else
				params[1] = BLANK;
			params[2] = getElapsedTime((Long.parseLong(timestamp) - parserState.getMountStartTime()));
			
			formatString = getLocalizedString(DATA_KEY + "MOUNTED", params);
		} else {
			String[] params = new String[2];
			params[0] = timestamp;
			
			if (parserState.getMountMediaId() != null)
				params[1] = parserState.getMountMediaId();
			else
				params[1] = BLANK;
			
			formatString = getLocalizedString(DATA_KEY + "MOUNTED_NO_TIME", params);
		}
		return formatString;
	}
	
	/**
	 * Same shape as parsePositionedEntry: the text after the timestamp decides between matching by
	 * media id and falling back to the latest MOUNTING.
	 */
	private void parseMountedEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String[] tryLogElements = tryLogElement.split(SPACE, 2);
			String timestamp = tryLogElements[0];
			
			if(tryLogElements.length == 2)
				tryLogElement = tryLogElement.split(SPACE, 2)[1];
			else
				tryLogElement = null;
			
			String formatString;
			
			if (tryLogElement != null) {
				formatString = getMountedEntry(timestamp, parserState, tryLogElement);
			} else {
				formatString = getMountedEntryWithoutMountId(timestamp, parserState);
			} 
			String key = getNewKey(timestamp,treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}	
	}

	/**
	 * Details must be a timestamp and a media id; a row with only a timestamp throws on params[1].
	 * The whole rest of the row is the media id and the map key. MOUNTED looks up only its first
	 * word, so a timed match needs the MOUNTING rest to be one word.
	 */
	@SuppressWarnings("unchecked")
	private void parseMountingEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		if (tryLogElement != null) {
			String[] params  = tryLogElement.split(SPACE, 2);
			String timestamp = params[0];
			parserState.setMountStartTime(Long.valueOf(params[0]));
			parserState.setMountMediaId(params[1]);
			params[0] = timestamp;
			Map<String,ElapsedTimeInfo> mountHashTable = parserState.getMountMap();
			
			if (mountHashTable ==null){
				mountHashTable = new Hashtable<>();
			}
			mountHashTable.put(parserState.getMountMediaId(), new ElapsedTimeInfo(parserState.getMountMediaId(), parserState.getMountStartTime()));
			parserState.setMountMap(mountHashTable);
			
			// params still holds {timestamp, media id}, the two message parameters.
			String formatString = getLocalizedString(DATA_KEY + "MOUNTING", params);
			String key = getNewKey(timestamp, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(timestamp));
			treeMap.put(key,entry);
		}
	}

	private void parseConnectedEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		// Recorded only after a CONNECT in this attempt. The elapsed value is the time since that
		// CONNECT.
		if (tryLogElement != null && parserState.getConnectStartTime() != null) {
			String[] params = new String[2];
			params[0] = tryLogElement;
			// Trimmed for the arithmetic; e.g. CONNECT 100 then CONNECTED 145 give "0:00:45". The
			// untrimmed details are what is shown and used as the key.
			params[1] = getElapsedTime(Long.parseLong(tryLogElement.trim()) - parserState.getConnectStartTime());
			
			String formatString = getLocalizedString(DATA_KEY + "CONNECTED", params);
			String key = getNewKey(tryLogElement, treeMap);
			TryLogEntry entry = new TryLogEntry();
			entry.setMessage(formatString);
			entry.setTimestamp(getDisplayTime(tryLogElement));
			treeMap.put(key,entry);
		}
	}
	
	/**
	 * Details need at least three words: timestamp, id and one more. The third slot is replaced by
	 * created, deleted or blank, based on the operation remembered by parseOperation. With only
	 * two words the replacement throws, and the row becomes a warning entry.
	 */
	private void parseSnapshotIdEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		String[] params = tryLogElement.split(SPACE,3);
		String timestamp = params[0];
		
		if (parserState.getSnapshotOperation()!= null) {
			switch(parserState.getSnapshotOperation()) {
				case "CREATE_SNAPSHOT" : params[2] = getLocalizedString(DATA_KEY + "created", null);
					break;
				case "DELETE_SNAPSHOT" : params[2] = getLocalizedString(DATA_KEY + "deleted", null);
					break;
				default : params[2] = BLANK;
					break;
			}
		} else {
			params[2] = BLANK;
		}
		String formatString = getLocalizedString(DATA_KEY + "SNAPSHOT_ID", params);
		String key = getNewKey(timestamp, treeMap);
		TryLogEntry entry = new TryLogEntry();
		entry.setMessage(formatString);
		entry.setTimestamp(getDisplayTime(timestamp));
		treeMap.put(key,entry);
	}
	
	@SuppressWarnings("unchecked")
	private void parseExtentsEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap, TryLogParserState parserState) {
		String[] params = tryLogElement.split(SPACE,4);
		String timestamp = params[0];
		
		if (params.length > 3) {
			String backupId = params[3];
			ElapsedTimeInfo synthReaderInfo = null;
			Map<String,ElapsedTimeInfo> synthReaderHashTable = parserState.getSynthReaderMap();
			if (synthReaderHashTable != null) {
				synthReaderInfo = synthReaderHashTable.getOrDefault(backupId, null);
			}
			if(synthReaderInfo != null) {
				params[3] = synthReaderInfo.getId();
			} else {
				params[3] = BLANK;
			}
		}
		
		String formatString = getLocalizedString(DATA_KEY + "EXTENTS", params);
		String key = getNewKey(timestamp, treeMap);
		TryLogEntry entry = new TryLogEntry();
		entry.setMessage(formatString);
		entry.setTimestamp(getDisplayTime(timestamp));
		treeMap.put(key,entry);
	}
	
	/**
	 * Details are "timestamp severityId word word message", and the message keeps its spaces. Each
	 * missing part ends the method without an entry or warning. The numeric id goes through
	 * JobSeverity.fromId and becomes both a parameter and the entry's severity.
	 */
	private void parseLogEntry(String tryLogElement, TreeMap<String, TryLogEntry> treeMap) {
		String[] params = new String[5];
		int pos = tryLogElement.indexOf(SPACE);
		
		if (pos < 0) 
			return;
		String timestamp = tryLogElement.substring(0, pos);
		params[0] = timestamp;
		
		tryLogElement = tryLogElement.substring(pos + 1);
		pos = tryLogElement.indexOf(SPACE);
		if (pos < 0) 
			return;
		Integer severityId = Integer.valueOf(tryLogElement.substring(0, pos));
		JobSeverity severity = JobSeverity.fromId(severityId);
		params[1] = severity.name();
		
		tryLogElement = tryLogElement.substring(pos + 1);
		pos = tryLogElement.indexOf(SPACE);
		if (pos < 0) 
			return;
		
		params[2] = tryLogElement.substring(0, pos).trim();
		
		tryLogElement = tryLogElement.substring(pos + 1);
		pos = tryLogElement.indexOf(SPACE);
		if (pos < 0) 
			return;
		params[3] = tryLogElement.substring(0, pos).trim();
		
		params[4] = tryLogElement.substring(pos + 1);
		
		String formatString = getLocalizedString(DATA_KEY + "LOG", params);
		String key = getNewKey(timestamp, treeMap);
		TryLogEntry entry = new TryLogEntry();
		entry.setMessage(formatString);
		entry.setTimestamp(getDisplayTime(timestamp));
		entry.setSeverity(severity);
		treeMap.put(key,entry);
	}
	
	/**
	 * Each server row updates its side, then the display value is rebuilt. It is "src -> dest"
	 * once both sides are known, else just this row's value; e.g. SrcMediaServer a then
	 * DestMediaServer b give "a -> b".
	 */
	private void parseMediaServerEntry(String entryType, String val, TryLogParserState parserState) {
		switch (entryType) {
			case "SrcMediaServer": parserState.setSourceMediaServer(val);
				break;
			case "DestMediaServer": parserState.setDestinationMediaServer(val);
				break;
		}
		
		if (parserState.getSourceMediaServer() != null && parserState.getDestinationMediaServer() != null)
			parserState.setTryMediaServer(parserState.getSourceMediaServer() + " -> " + parserState.getDestinationMediaServer());
		else
			parserState.setTryMediaServer(val);
	}
	
	/**
	 * Elapsed time is computed only when a positive Started was seen earlier in the attempt; e.g.
	 * Started 1000 then Ended 1600 store 600 seconds. Otherwise end and elapsed are cleared, so an
	 * Ended before its Started is not kept.
	 */
	private void parseTryEndEntry(String val, TryLogParserState parserState) {
		if (val == null) {
			parserState.setTryEndTime(null);
			parserState.setTryElapsedTime(null);
		}
		else if (parserState.getTryStartTime() != null && parserState.getTryStartTime() > 0) {
			parserState.setTryEndTime(Long.valueOf(val));
			Long elapsedTime = parserState.getTryEndTime() - parserState.getTryStartTime();
			parserState.setTryElapsedTime(elapsedTime);
		} else {
			parserState.setTryEndTime(null);
			parserState.setTryElapsedTime(null);
		}
	}
	
	/**
	 * Only positive start times are kept. Zero or negative clears it, which also stops
	 * parseTryEndEntry from computing elapsed time.
	 */
	private void parseTryStartEntry(String val, TryLogParserState parserState) {
		if (val == null) {
			parserState.setTryStartTime(null);
		} else if(Long.parseLong(val) > 0) {
			parserState.setTryStartTime(Long.parseLong(val));
		} else {
			parserState.setTryStartTime(null);
		}	
	}
	
	/**
	 * An empty message means the operation key has no entry. It is reported as null, so
	 * parseOperation writes nothing.
	 */
	private String getOperationValue(String operationKey) {
		String jobOperation = "jobOperation.";
		String value = getLocalizedString(DATA_KEY + "jobOperation." + operationKey, null);
		if("".equals(value))
			return null;
		return value;
	}

	/**
	 * Returns the first free key by appending '#' until unused; e.g. with "1000" and "1000#"
	 * present it returns "1000##". A null time maps to "0". Keys compare as strings, so numeric
	 * order holds only among timestamps of equal length.
	 */
	private String getNewKey(String time, TreeMap<String, TryLogEntry> treeMap) {
		if (time == null) 
			time = "0";

		if (treeMap.containsKey(time)) 
			return getNewKey(time + KEY_INCR, treeMap);
		else
			return time;
	}
	
	private String getValue(String val) {
		if (val == null)
			return BLANK;
		else
			return val;
	}
	
	/**
	 * Walks up to 12 words of the data after MDS_RETRY, stopping at the first missing one. Word 1
	 * becomes a localized retry reason, word 3 a number, word 4 a robot name, and word 10 is
	 * skipped. The rest pass through getMDSString. Because word 10 is skipped, words 11 and 12
	 * fill slots 9 and 10, and unfilled slots stay null.
	 */
	private String getFullMDSRetryString(String inputString) {
		final int tokenMdsRetryReason = 1; // Reason
		final int tokenRobotTypeNumber = 3; // Robot Type Number
		final int tokenRobotType = 4; // Robot Type Name
		final int tokenVersion = 10; // VERSION
		final int maxTokens = 12; //Bigger index than last token.  
		String[] reasonParams = new String[maxTokens]; 
		int index = 0;
		String temp = null;
		// temp holds the next word, or null once the input is used up or only blanks remain.
		for (int tokenCount = 0; tokenCount < maxTokens; tokenCount++) {
			temp = null;
			if (inputString != null && !inputString.trim().equals(BLANK)) {
				temp = inputString.split(SPACE, 2)[0];				
				// No space left means this was the last word.
				if (inputString.equals(temp)) {
					inputString = null;
				} else {
					inputString = inputString.split(SPACE, 2)[1];
				}
			}
			if (temp == null)
				break;
			
			// 1-based word position, compared with the token constants above.
			int indexToBeWritten = tokenCount + 1;
			switch (indexToBeWritten) {
				case tokenMdsRetryReason:
					reasonParams[index++] = getMDSRetryReason(temp);

					break;
				
				case tokenRobotTypeNumber:
					reasonParams[index++] = getMDSint(temp);
					break;					
					
				// The number is turned into a JobRobot name. UNKNOWN comes back blank and is shown
				// as the localized N/A.
				case tokenRobotType:
					reasonParams[index] = getMDSint(temp);								
					String robType = getRobotName(Integer.parseInt(reasonParams[index]));
					
					if (robType.equals(BLANK)) {
						reasonParams[index] = getLocalizedString(DATA_KEY + "N/A", null);
					} else {
						reasonParams[index] = robType;
					}
					index++;
					break;				
				
				case tokenVersion:
					break;				
				
				default:
					reasonParams[index++] = getMDSString(temp);
			}
		}
		String fullMDSRetryReason="FullMDSRetryReason";
		return getLocalizedString(DATA_KEY + "FullMDSRetryReason", reasonParams);
	}
	
	/**
	 * Expects at least 12 words after MDS_PEND_ACT; fewer throw, and the row becomes a warning
	 * entry. With limit 12, the last slot holds everything from word 12 on. Word 1 is a localized
	 * pending-action reason, word 4 a density name, and word 5 a Read/Write label. The rest pass
	 * through getMDSString or getMDSint.
	 */
	private String getFullMDSPendingActString(String inputValue) {
		String[] reasonParams = inputValue.split(SPACE, 12);
		reasonParams[0] = getMDSPendingActionReason(reasonParams[0]);
		
		reasonParams[1] = getMDSString(reasonParams[1]);
		reasonParams[2] = getMDSString(reasonParams[2]);
		reasonParams[3] = getMDSint(reasonParams[3]);	
		
		reasonParams[3] = getDensityTypeProviderName(Integer.parseInt(reasonParams[3]));
		reasonParams[4] = getMDSint(reasonParams[4]);
		
		// Code 82 is labelled Read and 87 Write; any other number gives N/A.
		if (Integer.parseInt(reasonParams[4]) == 82) {
			reasonParams[4] = getLocalizedString(DATA_KEY + "Read", null);
		} else if (Integer.parseInt(reasonParams[4]) == 87) {
			reasonParams[4] = getLocalizedString(DATA_KEY + "Write", null);
		} else {
			reasonParams[4] = getLocalizedString(DATA_KEY + "N/A", null);
		}

		reasonParams[5] = getMDSString(reasonParams[5]);
		reasonParams[6] = getMDSString(reasonParams[6]);
		reasonParams[7] = getMDSint(reasonParams[7]);
		reasonParams[8] = getMDSint(reasonParams[8]);
		reasonParams[9] = getMDSString(reasonParams[9]);
		reasonParams[10] = getMDSint(reasonParams[10]);
		reasonParams[11] = getMDSint(reasonParams[11]);
		
		String fullMDSPendingActionReason="FullMDSPendingActionReason";
		return getLocalizedString(DATA_KEY + "FullMDSPendingActionReason", reasonParams);
	}

	/**
	 * Only the first word is used, as the suffix of the EMMStatusString key.
	 */
	private String getEMMStatusString(String inputValue) {
		String statusString = "EMMStatusString.";
		return getLocalizedString(DATA_KEY + statusString + inputValue.split(SPACE)[0], null);
	}

	/**
	 * The UNKNOWN name is returned blank so the caller can substitute N/A.
	 */
	private String getRobotName(int index) {
		String robotName = JobRobot.fromId(index).name();
		if ("UNKNOWN".equals(robotName))
			return "";
		else
			return robotName;
	}

	/**
	 * Negative numbers show as N/A. The value must parse as an int, or this throws.
	 */
	private String getMDSint(String value) {
		if (Integer.parseInt(value)< 0)	{
			return getLocalizedString(DATA_KEY + "N/A", null);
		} else {
			return value;
		}
	}

	/**
	 * *NULL* in the log data, or a missing word, shows as the localized N/A.
	 */
	private String getMDSString(String value) {
		if (value == null || "*NULL*".equals(value))	{
			return getLocalizedString(DATA_KEY + "N/A", null);
		} else {
			return value;
		}
	}
	
	/**
	 * Reason codes 1 to 30 get their own key, with the text as given as its suffix. Other numbers
	 * show N/A.
	 */
	private String getMDSRetryReason(String value) {
		int val = Integer.parseInt(value);
		if (val < 1 || val > 30)	{
			return getLocalizedString(DATA_KEY + "N/A", null);
		} 
		String mdsKey = "MDSRetryReason.";
		return getLocalizedString(DATA_KEY + mdsKey + value, null);
	}

	/**
	 * Same as getMDSRetryReason, with valid codes 1 to 12.
	 */
	private String getMDSPendingActionReason(String value) {
		int val = Integer.parseInt(value);
		if ((val < 1) || (val > 12)) {
			return getLocalizedString(DATA_KEY + "N/A", null);
		}
		String mdsKey = "MDSPendingActionReason.";
		return getLocalizedString(DATA_KEY + mdsKey + value, null);
	}	

	/**
	 * Indexes 0 to 22 map to a fixed name. Others return the literal "N/A", not the localized text
	 * used elsewhere.
	 */
	private String getDensityTypeProviderName(int index) {		
		switch(index) {
			case 0: // qscsi
				return "qscsi";
			case 1: // hc8mm
				return "hc8mm";
			case 2: // 800
				return "800";
			case 3: // 1600 
				return "1600";
			case 4: // 3200
				return "3200";
			case 5: // 6250
				return "6250";
			case 6: // hcart
				return "hcart";
			case 7: // 8mm
				return "8mm";
			case 8: // t120
				return "t120";
			case 9: // odiskwm
				return "odiskwm";
			case 10: // odiskwo
				return "odiskwo";
			case 11: // 8mm
				return "8mm";
			case 12: // 4mm
				return "4mm";
			case 13: // dlt
				return "dlt";
			case 14: // hcart2
				return "hcart2";
			case 15: // dlt2
				return "dlt2";
			case 16: // 8mm
				return "8mm";
			case 17: // 8mm2
				return "8mm2";
			case 18: // d2
				return "d2";
			case 19: // dtf
				return "dtf";
			case 20: // hcart3
				return "hcart3";
			case 21: // dlt3
				return "dlt3";
			case 22: // 8mm3
				return "8mm3";
			default:
				return "N/A";	
		}
	}

	/**
	 * Looks up the key in the current thread's locale with params as the message arguments. BLANK
	 * as the default turns a missing key into an empty string plus a warning, rather than an
	 * exception.
	 */
	private String getLocalizedString(String key, String[] params) {
		String localizedString = messageSource.getMessage(key, params, BLANK, LocaleContextHolder.getLocale());
		if(BLANK.equals(localizedString))
			LOGGER.warn("Failed to get the localized string corresponding to the key: " + key);
		return localizedString;
	}
	
	/**
	 * Converts epoch seconds to a Date, e.g. "1471766865" to 1471766865000 ms, and records the
	 * input as lastProcessedTime. Timed entries and the summary times pass through here, so the
	 * fallback time follows the last one converted. The input must be numeric after trimming.
	 */
	private Date getDisplayTime(String epochTime) {
		Date date = new Date((Long.parseLong(epochTime.trim()) * 1000));
		this.lastProcessedTime = epochTime;
		return date;
		
	}
	
	/**
	 * Formats seconds as hours:minutes:seconds with two-digit minutes and seconds. Hours are not
	 * capped, e.g. 90061 gives "25:01:01".
	 */
	private String getElapsedTime(Long diff) {
		Long hh = (diff/3600);
		diff = diff % 3600;
		Long mm = (diff/60);
		Long ss = (diff%60);
		return String.format("%d:%02d:%02d", hh, mm, ss);
	}

	/**
	 * Copies the times, status and numeric ids into the response, parsing the stored strings here.
	 */
	private void summarizeTryStartEndAndStatus(TryLogParserState parserState, JobTryAttemptResponse jobAttempt) {
		if (parserState.getTryStartTime() != null)
			jobAttempt.setTryStartTimestamp(getDisplayTime(parserState.getTryStartTime().toString()));
		
		if (parserState.getTryEndTime() != null)
			jobAttempt.setTryEndTimestamp(getDisplayTime(parserState.getTryEndTime().toString()));
		
		if (parserState.getStatus() != null) {
			// The status code string itself is the message key for the status text, looked up with
			// a null default instead of BLANK.
			jobAttempt.setTryStatusCode(Integer.parseInt(parserState.getStatus()));
			jobAttempt.setTryStatusMessage(messageSource.getMessage(parserState.getStatus(), null, null, LocaleContextHolder.getLocale()));
		}
		
		if (parserState.getTryJobPid() != null)
			jobAttempt.setTryProcessId(Integer.parseInt(parserState.getTryJobPid()));
		
		if (parserState.getTrySessionId() != null)
			jobAttempt.setTrySessionId(Integer.parseInt(parserState.getTrySessionId()));
	}

	/**
	 * Transport "1" maps to FIBRE_TRANSPORT and any other recorded value to LAN. With no Transport
	 * row, the field stays unset.
	 */
	private void summarizeTryMediaStorageAndTransport(TryLogParserState parserState, JobTryAttemptResponse jobAttempt) {
		if (parserState.getTryMediaServer() != null)
			jobAttempt.setTryMediaServer(parserState.getTryMediaServer());
		
		if (parserState.getTrySourceStorageUnit() != null)
			jobAttempt.setTrySourceStorageUnit(parserState.getTrySourceStorageUnit());
		
		if (parserState.getTryDestinationStorageUnit() != null)
			jobAttempt.setTryDestinationStorageUnit(parserState.getTryDestinationStorageUnit());

		if (parserState.getTryTransport() != null) {
			if ("1".equals(parserState.getTryTransport()))
					jobAttempt.setTryTransport(JobTransportType.FIBRE_TRANSPORT.name());
			else
				jobAttempt.setTryTransport(JobTransportType.LAN.name());
		}
	}

	/**
	 * Fields absent from the attempt's rows stay unset on the response. Present ones are parsed as
	 * float, long or int.
	 */
	private void summarizeTryEntry(TryLogParserState parserState, JobTryAttemptResponse jobAttempt) {
		summarizeTryStartEndAndStatus(parserState, jobAttempt);
		
		if (parserState.getTryKbytesPerSec() != null)
			jobAttempt.setTryKbps(Float.parseFloat(parserState.getTryKbytesPerSec()));
		
		if (parserState.getTryKbytesWritten() != null)
			jobAttempt.setTryKbWritten(Float.parseFloat(parserState.getTryKbytesWritten()));
		
		if (parserState.getTryFilesWritten() != null)
			jobAttempt.setTryFilesWritten(Long.parseLong(parserState.getTryFilesWritten()));
		
		summarizeTryMediaStorageAndTransport(parserState, jobAttempt);
		
		if (parserState.getTryMediaToEject() != null)
			jobAttempt.setTryTapesToEject(Integer.parseInt(parserState.getTryMediaToEject()));
	}
	
	/**
	 * Copies every entry to the attempt in key order, then empties the shared map. Keys are
	 * collected first because removing entries while iterating entrySet would throw
	 * ConcurrentModificationException.
	 */
	private void populateTryLogEntries(JobTryAttemptResponse jobAttempt, TreeMap<String, TryLogEntry> treeMap) {
		List<TryLogEntry> msgList = new ArrayList<>();
		List<String> keysToBeRemoved = new ArrayList<>();
		for(Map.Entry<String, TryLogEntry> entry: treeMap.entrySet()) {
			msgList.add(entry.getValue());
			keysToBeRemoved.add(entry.getKey());
		}
		jobAttempt.setTryLogEntries(msgList);
		
		for(String key: keysToBeRemoved)
			treeMap.remove(key);
	}
}
