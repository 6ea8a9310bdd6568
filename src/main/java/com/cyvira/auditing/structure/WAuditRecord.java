package com.cyvira.auditing.structure;

import Symantec.NetBackup.Audit.AuditRecord;
import Symantec.NetBackup.Audit.AuditRecordDetails;
import Symantec.NetBackup.Audit.NVT;
import Symantec.NetBackup.Audit.NVTSeqHolder;
import Symantec.NetBackup.Audit.UserIdentity;
import Symantec.NetBackup.Audit.Value;
import Symantec.NetBackup.Audit.ValueSeqHolder;

import com.cyvira.auditing.exception.GenericException;
import com.cyvira.auditing.util.AnyFromORB;
import com.cyvira.auditing.util.AuditTrlUtil;
import com.cyvira.auditing.util.OperationCategory;
import com.cyvira.auditing.util.OperationCategoryRegistrar;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.LongLongSeqHolder;
import org.omg.CORBA.LongSeqHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringSeqHolder;
import org.omg.CORBA.portable.OutputStream;

/**
 * 
 * This class represents the construct to buffer records to be
 * persisted into NetBackup Audit database and associated utility use-cases as
 * well. An audit record is defined by an audit timestamp, user identity, the
 * activity performed and an optional reason string. The activity is identified
 * by an integer message identifier.
 */
public class WAuditRecord
{

	private static final ILogger LOGGER = LoggerFactory.getLogger(WAuditRecord.class);
    private AuditRecord adr;

    private ValueSeqHolder valSequenceHdlr;

    private NVTSeqHolder nvtSequenceHdlr;

    private static final String EMPTY_STRING = "";

    /**
     * Initializes an Audit Record object from a passed IDL structure
     * 
     * @param adr
     *            the IDL representation of an Audit Record object to use.
     */
    public WAuditRecord(AuditRecord adr){
    	this.adr = adr;
			// Only the holders are reset here; the passed record's fields, including its
			// msg_values and nvts, are kept as given, so the holders start empty even when the
			// record already has entries.
			initValueSequence();
			initNVTSequence();
    }

    /**
     * Default public constructor for AuditRecord object
     */
    public WAuditRecord(){
       this.adr = new AuditRecord();
		// The default constructor fills every field so that later appends and getters never meet a
		// null who or what.
		initAll();
    }
 

	/**
	 * Initializes all fields of the AuditRecord with default values.
	 * 
	 */
	public void initAll(){


		// Index 1 is the caller's frame, so logged class, method and line point at whoever called
		// initAll rather than at this method.
		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			initMetaData();
			initRecordIds();
			initUserIdentity();
			// initWhat must run before any placeholder or NVT is added, since the appends read
			// adr.what.msg_values and adr.what.nvts.
			initWhat();
			initWhen();
			initReason();

			initValueSequence();
			initNVTSequence();

		} catch (final Exception e) {

			LOGGER.error("class=" + ste.getClassName() + " " +

			"method=" + ste.getMethodName() + " " +

			"line_number=" + ste.getLineNumber() + " " +

			"Failed to Initialize AuditRecord");

			e.printStackTrace();
		}
	}
	/**
	 * Initializes the Meta-Data value to empty
	 * 
	 */
	private void initMetaData() {

		this.adr.meta_data = EMPTY_STRING;
	}

	/**
	 * Initializes the Record ID for current Audit Record
	 * 
	 */
	private void initRecordIds() {
		this.adr.rec_id = 1;
		this.adr.parent_rec_id = 0;
	}

	/**
	 * Initializes the object-user identity with an empty user, an empty
	 * domain and domain type 0
	 * 
	 */
	private void initUserIdentity() {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			this.adr.who = new UserIdentity();
			this.adr.who.user = EMPTY_STRING;
			this.adr.who.domain = EMPTY_STRING;
			this.adr.who.domain_type = 0;
		} catch (final Exception e) {
			LOGGER.error("class=" + ste.getClassName() + " " +

			"method=" + ste.getMethodName() + " " +

			"line_number=" + ste.getLineNumber() + " " +

			"Failed to Initialize User Identity::");

			e.printStackTrace();
		}
	}

	/**
	 * Initializes the object-user identity of the entity involved for a given
	 * activity
	 * 
	 * @param user
	 *            has the user name for the given Audit Record
	 * @param domain
	 *            has the domain name associated with user
	 * @param domainType
	 *            has type of domain mentioned
	 * 
	 */
	public void initUserIdentity(final String user, final String domain,
			final short domainType) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			this.adr.who = new UserIdentity(user, domain, domainType);
		} catch (final Exception e) {
			LOGGER.error("class=" + ste.getClassName() + " " +

			"method=" + ste.getMethodName() + " " +

			"line_number=" + ste.getLineNumber() + " " +

			"Failed to Initialize User identity for user::" +

			user);

			e.printStackTrace();
		}
	}

	/**
	 * Extracts the object identity for current record into the first element
	 * of each given array
	 * 
	 * @param user
	 *            receives the user name for the given Audit Record
	 * @param domain
	 *            receives the domain name associated with user
	 * @param domainType
	 *            receives the type of domain mentioned
	 * 
	 */
	public void getUserIdentity(final String[] user, final String[] domain,
			final short[] domainType) {

		// Each array must have at least one element; only index 0 is written.
		user[0] = this.adr.who.user;
		domain[0] = this.adr.who.domain;
		domainType[0] = this.adr.who.domain_type;
	}

	/**
	 * Get Audit user identity
	 * 
	 */
	public AuditUserIdentity getUserIdentity() {
		// Throws NullPointerException if who is null, which can happen when a record passed to the
		// one-argument constructor has no identity.
		return new AuditUserIdentity(this.adr.who.user,this.adr.who.domain,this.adr.who.domain_type);
	}

	/**
	 * Initialize Audit record details with default values
	 * 
	 */
	private void initWhat() {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			this.adr.what = new AuditRecordDetails();
			// Category and operation start at 0 and are only replaced when setMessageId finds a
			// registered OperationCategory.
			this.adr.what.ctgy = this.adr.what.op = 0;
			// Message id defaults to 1, matching the default record id set in initRecordIds.
			this.adr.what.message_id = 1;
			this.adr.what.nvts = new NVT[0];
			this.adr.what.msg_values = new Value[0];
		} catch (final Exception e) {
			LOGGER.error("class=" + ste.getClassName() + " " +

			"method=" + ste.getMethodName() + " " +

			"line_number=" + ste.getLineNumber() + " " +

			"Failed to Initialize the AuditRecordDetail");
			e.printStackTrace();
		}
	}

	/**
	 * Initialize timestamp to 0
	 * 
	 */
	private void initWhen() {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			// Timestamp(0).getTime() is simply 0, so the record's time starts at the epoch until
			// setTimestamp is called.
			final Timestamp defaultTimestamp = new Timestamp(0);
			this.adr.when = defaultTimestamp.getTime();
		} catch (final Exception e) {
			LOGGER.error("class=" + ste.getClassName() + " " +

			"method=" + ste.getMethodName() + " " +

			"line_number=" + ste.getLineNumber() + " " +

			"Failed to Initialize Timestamp");

			e.printStackTrace();
		}
	}

	/**
	 * Initializes reason to empty string
	 * 
	 */
	private void initReason() {

		this.adr.why = EMPTY_STRING;
	}

	/**
	 * Initializes Value sequence for the audit record with empty sequence
	 * 
	 */
	public void initValueSequence() {

		Value[] val;

		try {
			val = new Value[0];

			this.valSequenceHdlr = new ValueSeqHolder(val);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes the NVT sequence as empty sequence for any audit record
	 * 
	 */
	public void initNVTSequence() {

		NVT[] nvt;

		try {
			nvt = new NVT[0];
			this.nvtSequenceHdlr = new NVTSeqHolder(nvt);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a reason-string describing the operation
	 * 
	 * @param reason
	 *            has the reason string to set
	 */
	public void setReason(final String reason) {
		this.adr.why = reason;
	}

	/**
	 * Get the reason message for the given audit record
	 * 
	 * @return the reason string set
	 */
	public final String getReason() {
		return this.adr.why;
	}

	/**
	 * Sets a tie-in identifier.
	 * 
	 * @param tieInId
	 *            has the tie-in identifier to store
	 */
	public void setTieInID(final int tieInId) {
		this.adr.tie_in_id = tieInId;
	}

	/**
	 * @return the tie-in identifier
	 */
	public final int getTieInID() {
		return this.adr.tie_in_id;
	}

	/**
	 * Sets a meta-data
	 * 
	 * @param metaData
	 *            has the metadata to store
	 */
	public void setMetaData(final String metaData) {
		this.adr.meta_data = metaData;
	}

	/**
	 * @return the metadata
	 */
	public final String getMetaData() {
		return this.adr.meta_data;
	}

	/**
	 * Stores a record id
	 * 
	 * @param recordId
	 *            the value to store
	 */
	public void setRecordId(final int recordId) {
		this.adr.rec_id = recordId;
	}

	/**
	 * @return the record id
	 */
	public final int getRecordId() {
		return this.adr.rec_id;
	}

	/**
	 * Stores a parent record id
	 * 
	 * @param parentRecordId
	 *            the value to store
	 */
	public void setParentRecordId(final int parentRecordId) {
		this.adr.parent_rec_id = parentRecordId;
	}

	/**
	 * @return the parent record id
	 */
	public final int getParentRecordId() {
		return this.adr.parent_rec_id;
	}

	/**
	 * Sets the application (Unique Message Identifier - UMI) defined identifier
	 * specifying the message
	 * 
	 * @param messageId
	 *            has the message Identifier associated with audit record
	 */
	public void setMessageId(final int messageId) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			final OperationCategory op = OperationCategoryRegistrar
							.getOperationCategory(messageId);

			// An unregistered message id still sets message_id but leaves ctgy and op at their
			// previous values, which validateMessageID would then compare against.
			if (null != op) {
				this.adr.what.ctgy = op.getCategoryType();
				this.adr.what.op = op.getOperationType();
			}

			this.adr.what.message_id = messageId;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to set the MessageID for UMI " +

			messageId);

			e.printStackTrace();
		}
	}

	/**
	 * @return the message id associated for the record
	 */
	public final int getMessageId() {
		return this.adr.what.message_id;
	}

	/**
	 * Sets the recording time for the audit record to store
	 * 
	 * @param timestamp
	 *            the value to store
	 */
	public void setTimestamp(final long timestamp) {
		this.adr.when = timestamp;
	}

	/**
	 * @return the timestamp for the audit record
	 */
	public final long getTimestamp() {
		return this.adr.when;
	}

	/**
	 * Appends a value to the value-sequence
	 * 
	 * @param val
	 *            a value to be appended to the value-sequence
	 * @return val
	 */
	private Value append2ValueSequence(final Value val) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			final ArrayList<Value> valArr = new ArrayList<Value>();

			// The new sequence is rebuilt from adr.what.msg_values, not from valSequenceHdlr, so
			// callers must copy valSequenceHdlr.value back into msg_values after each append or
			// the next append drops this value.
			Collections.addAll(valArr, this.adr.what.msg_values);

			valArr.add(val);
			final Value[] arr = new Value[valArr.size()];

			this.valSequenceHdlr = new ValueSeqHolder(valArr.toArray(arr));

			// The holder is written to a fresh output stream whose contents are discarded; the
			// call only exercises marshalling, so a value that cannot be marshalled surfaces here
			// as an exception.
			final OutputStream out = ORB.init().create_any()
							.create_output_stream();

			if (out != null) {
				this.valSequenceHdlr._write(out);
			}

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Append Value in ValueSequence ");
			e.printStackTrace();
		}

		// If the append failed before valSequenceHdlr was replaced, this returns the last element
		// of the previous sequence, and on an empty sequence it throws
		// ArrayIndexOutOfBoundsException because the catch above does not return.
		return this.valSequenceHdlr.value[this.valSequenceHdlr.value.length - 1];
	}

	/**
	 * Appends a NVT to the NVT-Sequence
	 * 
	 * @param val
	 *            NVT to be appended to the NVT-sequence
	 * @return val the NVT value
	 */
	private NVT append2NVTSequence(final NVT val) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			final ArrayList<NVT> nvtArr = new ArrayList<NVT>();

			// Like the value sequence, the NVT sequence is rebuilt from adr.what.nvts, so each
			// caller must assign nvtSequenceHdlr.value back to adr.what.nvts after appending.
			Collections.addAll(nvtArr, this.adr.what.nvts);

			nvtArr.add(val);
			final NVT[] arr = new NVT[nvtArr.size()];

			this.nvtSequenceHdlr = new NVTSeqHolder(nvtArr.toArray(arr));

			final OutputStream out = ORB.init().create_any()
							.create_output_stream();

			if (out != null) {
				this.nvtSequenceHdlr._write(out);
			}

		} catch (final Exception e) {

			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Append Value in NVTSequence ");

			e.printStackTrace();
		}
		// On failure before the holder is replaced this returns the previous last NVT, or throws
		// ArrayIndexOutOfBoundsException when no NVT was ever added.
		return this.nvtSequenceHdlr.value[this.nvtSequenceHdlr.value.length - 1];
	}

	/*-----------------------------------------------------------------------------.
	| Appends a string place-holder to this audit-record.
	.-----------------------------------------------------------------------------*/
	public void addPlaceholder(final String text) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			final Any any = AnyFromORB.getAny(text);
			// Type code 1 marks a string value; 2 marks a 32-bit number and 4 a 64-bit number in
			// the other overloads.
			final short typeCode = (short) 1;
			final Value val = new Value(typeCode, any, "");
			append2ValueSequence(val);
			// This copy-back keeps msg_values and the holder in step; append2ValueSequence reads
			// msg_values as its starting point.
			this.adr.what.msg_values = this.valSequenceHdlr.value;
		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to add the placeholder:: " +

			text);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	| Appends a 32 bit numeric place-holder to this audit-record.
	.-----------------------------------------------------------------------------*/

	public void addPlaceholder(int number){
	
		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
	
			final Any any = AnyFromORB.getAny(number);
			final short typeCode = (short) 2;
			final Value val = new Value(typeCode, any, "");
			append2ValueSequence(val);
			this.adr.what.msg_values = this.valSequenceHdlr.value;
	
		} catch (final Exception e) {
	
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to add the placeholder:: " +

			number);

			e.printStackTrace();
		}
	}
	/**
	 * Appends a place-holder to this audit-record, parsing the value according
	 * to the type code (2 for number, 1 for string).
	 * 
	 * @param typeCode
	 *            - a TypeCode
	 * @param val
	 *            - a value
	 */
	public void addPlaceholder(final short typeCode, final String val) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			// Type codes other than 1 and 2 are ignored without logging; a non-numeric string with
			// code 2 throws NumberFormatException, which is logged below.
			if (typeCode == 2) {
				final int number = Integer.parseInt(val);
				addPlaceholder(number);
			} else if (typeCode == 1) {
				addPlaceholder(val);
			}
		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to add the placeholder:: " +

			val);
			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	| Appends a 64 bit numeric place-holder to this audit-record.
	.-----------------------------------------------------------------------------*/

	public void addPlaceholder(long number){
		
		
		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			final Any any = AnyFromORB.getAny(number);
			// The long is inserted again into the Any returned for it, so the Any holds a longlong
			// whatever getAny produced.
			any.insert_longlong(number);
			final short typeCode = (short) 4;
			final Value val = new Value(typeCode, any, "");
			append2ValueSequence(val);
			this.adr.what.msg_values = this.valSequenceHdlr.value;
		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to add the placeholder:: " +

			number);

			e.printStackTrace();
		}
	}

	/**
	 * @return number of value-sequence elements stored so far
	 */
	public final int getNumPlaceholders() {
		return this.adr.what.msg_values.length;
	}

	/**
	 * @return number of NVTs stored so far for the audit record
	 */
	public final int getNumNVTs() {
		return this.adr.what.nvts.length;
	}

	/**
	 * Validates the message id of the audit record with the given ctgy and
	 * operation
	 * 
	 * @param ctgy
	 *            has the category to validate
	 * @param op
	 *            has operation to validate with
	 */
	public final void validateMessageID(final short ctgy, final short op) {

		// The condition is computed before the try, so only preConditionFailure's GenericException
		// is caught; a mismatch is logged and never propagated to the caller.
		final boolean cond = (ctgy == this.adr.what.ctgy)
						&& (op == this.adr.what.op);

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			AuditTrlUtil.preConditionFailure(cond, ste.getClassName(),

			ste.getMethodName(), ste.getLineNumber(),

			"Bad ctgy and op of AuditRecord");

		} catch (final GenericException e) {

			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Adds a NVT of string type and store the record
	 * 
	 * @param name
	 *            name of the attribute
	 * @param oldValue
	 *            has the old value
	 * @param newValue
	 *            has the new value
	 */
	public void nvtUpdateString(final String name, final String oldValue,
					final String newValue) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {
			NVT[] nvt = new NVT[1];
			final Value oval = new Value((short) 1,
							AnyFromORB.getAny(oldValue), "");

			final Value nval = new Value((short) 1,
							AnyFromORB.getAny(newValue), "");

			nvt[0] = new NVT(name, "", oval, nval);

			append2NVTSequence(nvt[0]);
			// Without this assignment the next append would start from the old nvts array and this
			// NVT would be lost.
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds a NVT of string type and store the record
	 * 
	 * @param name
	 *            name of the attribute
	 * @param value
	 *            has value to be created
	 * @param create
	 *            checks to create or update NVT
	 */
	public void nvtCreateString(final String name, final String value,
					final boolean create) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 1,
							AnyFromORB.getAny(""), "");

			final Value nval = new Value((short) 1,
							AnyFromORB.getAny(value), "");

			nvt[0] = new NVT(name, "", oval, nval);

			// For a create the old value's type code is 0 and the new value carries the data;
			// otherwise the roles swap, so the old side carries the value and the new side is 0.
			if (create) {

				nvt[0].oldv.tc = (short) 0;
				nvt[0].newv.tc = (short) 1;
				nvt[0].newv.cav = AnyFromORB.getAny(value);
			} else {
				nvt[0].oldv.tc = (short) 1;
				nvt[0].newv.tc = (short) 0;
				nvt[0].oldv.cav = AnyFromORB.getAny(value);
			}

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Adds a NVT of number type and store the record
	 .-----------------------------------------------------------------------------*/
	public void nvtUpdateNum(final String name, final int oldValue,
					final int newValue) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 2,
							AnyFromORB.getAny(oldValue), "");

			final Value nval = new Value((short) 2,
							AnyFromORB.getAny(newValue), "");

			nvt[0] = new NVT(name, "", oval, nval);

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);
			e.printStackTrace();
		}
	}

	/**
	 * Adds a NVT of 32 bit numeric type to the NVTSequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param value
	 *            value of the attribute to modify
	 * 
	 */
	public void nvtCreateNum(final String name, final int value,
					final boolean create) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			// The old value here starts with type code 3 while the new one uses 2; both codes are
			// overwritten in either branch below, so the initial 3 has no effect.
			final Value oval = new Value((short) 3,
							AnyFromORB.getAny(""), "");

			final Value nval = new Value((short) 2,
							AnyFromORB.getAny(value), "");

			nvt[0] = new NVT(name, "", oval, nval);

			if (create) {
				nvt[0].oldv.tc = (short) 0;
				nvt[0].newv.tc = (short) 2;
				nvt[0].newv.cav = AnyFromORB.getAny(value);
			} else {
				nvt[0].oldv.tc = (short) 2;
				nvt[0].newv.tc = (short) 0;
				nvt[0].oldv.cav = AnyFromORB.getAny(value);
			}

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Adds NVT of unsigned number type
	 .-----------------------------------------------------------------------------*/
	public void nvtUpdateUNum(final String name, final int oldValue,
					final int newValue) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 3,
							AnyFromORB.getAny(oldValue), "");

			final Value nval = new Value((short) 3,
							AnyFromORB.getAny(newValue), "");

			nvt[0] = new NVT(name, "", oval, nval);

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds a NVT of 32 bit unsigned numeric type to the NVTSequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param value
	 *            value of the attribute to modify
	 * 
	 */
	public void nvtCreateUNum(final String name, final int value,
					final boolean create) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 3,
							AnyFromORB.getAny(""), "");

			final Value nval = new Value((short) 3,
							AnyFromORB.getAny(value), "");

			nvt[0] = new NVT(name, "", oval, nval);

			if (create) {
				nvt[0].oldv.tc = (short) 0;
				nvt[0].newv.tc = (short) 3;
				nvt[0].newv.cav = AnyFromORB.getAny(value);
			} else {
				nvt[0].oldv.tc = (short) 3;
				nvt[0].newv.tc = (short) 0;
				nvt[0].oldv.cav = AnyFromORB.getAny(value);
			}

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Update number with long data type
	 .-----------------------------------------------------------------------------*/
	public void nvtUpdateBignum(final String name, final long oldValue,
					final long newValue) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 4,
							AnyFromORB.getAny(oldValue), "");

			final Value nval = new Value((short) 4,
							AnyFromORB.getAny(newValue), "");

			nvt[0] = new NVT(name, "", oval, nval);

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds a NVT of big number type to the NVTSequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param value
	 *            value of the attribute to modify
	 * 
	 */
	public void nvtCreateBignum(final String name, final long value,
					final boolean create) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 4,
							AnyFromORB.getAny(""), "");

			final Value nval = new Value((short) 4,
							AnyFromORB.getAny(value), "");

			nvt[0] = new NVT(name, "", oval, nval);

			if (create) {
				nvt[0].oldv.tc = (short) 0;
				nvt[0].newv.tc = (short) 4;
				nvt[0].newv.cav = AnyFromORB.getAny(value);
			} else {
				nvt[0].oldv.tc = (short) 4;
				nvt[0].newv.tc = (short) 0;
				nvt[0].oldv.cav = AnyFromORB.getAny(value);
			}

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Update number with uLong data type
	 .-----------------------------------------------------------------------------*/
	public void nvtUpdateUBignum(final String name, final long oldValue,
					final long newValue) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 5,
							AnyFromORB.getAny(oldValue), "");

			final Value nval = new Value((short) 5,
							AnyFromORB.getAny(newValue), "");

			nvt[0] = new NVT(name, "", oval, nval);

			append2NVTSequence(nvt[0]);

			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds a NVT of big unsigned number type to the NVTSequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param value
	 *            value of the attribute to modify
	 * 
	 */
	public void nvtCreateUBignum(final String name, final long value,
					final boolean create) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 5,
							AnyFromORB.getAny(""), "");

			final Value nval = new Value((short) 5,
							AnyFromORB.getAny(value), "");

			nvt[0] = new NVT(name, "", oval, nval);

			if (create) {
				nvt[0].oldv.tc = (short) 0;
				nvt[0].newv.tc = (short) 5;
				nvt[0].newv.cav = AnyFromORB.getAny(value);
			} else {
				nvt[0].oldv.tc = (short) 5;
				nvt[0].newv.tc = (short) 0;
				nvt[0].oldv.cav = AnyFromORB.getAny(value);
			}

			append2NVTSequence(nvt[0]);

			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * 
	 * This sets a NVT of time-stamp type to update operation
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param oldValue
	 *            old value to be set
	 * @param newValue
	 *            new value to be set
	 */
	public void nvtUpdateTimestamp(final String name, final long oldValue,
					final long newValue) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 6,
							AnyFromORB.getAny(oldValue), "");

			final Value nval = new Value((short) 6,
							AnyFromORB.getAny(newValue), "");

			nvt[0] = new NVT(name, "", oval, nval);

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds a NVT of time stamp type to the NVTSequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param value
	 *            value of the attribute to modify
	 * 
	 */
	public void nvtCreateTimestamp(final String name, final long value,
					final boolean create) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			NVT[] nvt = new NVT[1];

			final Value oval = new Value((short) 6,
							AnyFromORB.getAny(""), "");

			final Value nval = new Value((short) 6,
							AnyFromORB.getAny(value), "");

			nvt[0] = new NVT(name, "", oval, nval);

			if (create) {
				nvt[0].oldv.tc = (short) 0;
				nvt[0].newv.tc = (short) 6;
				nvt[0].newv.cav = AnyFromORB.getAny(value);
			} else {
				nvt[0].oldv.tc = (short) 6;
				nvt[0].newv.tc = (short) 0;
				nvt[0].oldv.cav = AnyFromORB.getAny(value);
			}

			append2NVTSequence(nvt[0]);
			this.adr.what.nvts = this.nvtSequenceHdlr.value;

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new NVT::" +

			name);

			e.printStackTrace();
		}
	}

	public void nvtUpdateStringSeq(final String name,
					final Vector<String> oldStrings, final Vector<String> newStrings) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		// The size check is evaluated before the try, so a null vector throws NullPointerException
		// straight to the caller.
		final boolean cond = (oldStrings.size() == newStrings.size());

		try {

			AuditTrlUtil.preConditionFailure(cond, ste.getClassName(),

			ste.getMethodName(), ste.getLineNumber(),

			"Old and New String SEQ NVT are " +

			"not of equal size");

			final String[] oldArr = oldStrings
							.toArray(new String[oldStrings.size()]);

			final StringSeqHolder oldstrseq = new StringSeqHolder(oldArr);

			final String[] newArr = newStrings
							.toArray(new String[newStrings.size()]);

			final StringSeqHolder newstrseq = new StringSeqHolder(newArr);

			// Each pair of old and new strings becomes its own NVT under the same name, in vector
			// order.
			nvtUpdateStringSeq(name, oldstrseq, newstrseq);

		} catch (final GenericException e) {

			LOGGER.error(e.getMessage());
		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update String SEQ::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Update string Sequence
	 * 
	 * @param name
	 * @param ocsv
	 *            old value
	 * @param ncsv
	 *            new value
	 */
	public void nvtUpdateStringSeq(final String name,
					final StringSeqHolder ocsv, final StringSeqHolder ncsv) {

		try {

			// Iteration follows the old sequence's length; a shorter new sequence throws
			// ArrayIndexOutOfBoundsException, caught below after earlier pairs were already
			// appended.
			for (int i = 0; i < ocsv.value.length; i++) {
				nvtUpdateString(name, ocsv.value[i], ncsv.value[i]);
			}
		} catch (final Exception e) {
			LOGGER.error("Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds update NVTs of 32 bit numeric type to the NVT-sequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param oldNums
	 *            old values of the attribute
	 * @param newNums
	 *            new values of the attribute
	 * 
	 */
	public void nvtUpdateNumSeq(final String name, final Vector<Integer> oldNums,
					final Vector<Integer> newNums) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		final boolean cond = (oldNums.size() == newNums.size());

		try {

			AuditTrlUtil.preConditionFailure(cond, ste.getClassName(),

			ste.getMethodName(), ste.getLineNumber(),

			"Old and New Integer NVT are " +

			"not of equal size");

			final int[] oldArr = new int[oldNums.size()];

			for (int i = 0; i < oldNums.size(); i++) {
				// Unboxing a null element throws NullPointerException, which is caught and logged
				// after the size check passed.
				oldArr[i] = oldNums.elementAt(i);
			}

			final int[] newArr = new int[newNums.size()];

			for (int i = 0; i < newNums.size(); i++) {
				newArr[i] = newNums.elementAt(i);
			}

			// The CORBA long sequence holds Java ints, so each element is recorded as a 32-bit
			// numeric NVT.
			final LongSeqHolder oldlongseq = new LongSeqHolder(oldArr);

			final LongSeqHolder newlongseq = new LongSeqHolder(newArr);

			nvtUpdateNumSeq(name, oldlongseq, newlongseq);

		} catch (final GenericException e) {
			LOGGER.error(e.getMessage());
		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Update integer sequence
	 .-----------------------------------------------------------------------------*/
	public void nvtUpdateNumSeq(final String name, final LongSeqHolder oldNums,
					final LongSeqHolder newNums) {

		try {

			for (int i = 0; i < oldNums.value.length; i++) {

				nvtUpdateNum(name, oldNums.value[i],
								newNums.value[i]);
			}

		} catch (final Exception e) {
			LOGGER.error("Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Adds update NVTs of time stamp type to the NVT-sequence
	 .-----------------------------------------------------------------------------*/
	public void nvtUpdateTimestampSeq(final String name,
					final Vector<Long> oldTimestamps, final Vector<Long> newTimestamps) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		final boolean cond = (oldTimestamps.size() == newTimestamps.size());
		try {

			AuditTrlUtil.preConditionFailure(cond, ste.getClassName(),

			ste.getMethodName(), ste.getLineNumber(),

			"Old and New Timestamp NVT are " +

			"not of equal size");

			final long[] oldArr = new long[oldTimestamps.size()];

			for (int i = 0; i < oldTimestamps.size(); i++) {
				oldArr[i] = oldTimestamps.elementAt(i);
			}

			final long[] newArr = new long[newTimestamps.size()];

			for (int i = 0; i < newTimestamps.size(); i++) {
				newArr[i] = newTimestamps.elementAt(i);
			}

			// A CORBA longlong sequence holds Java longs, matching the 64-bit timestamp values.
			final LongLongSeqHolder oldlongseq = new LongLongSeqHolder(oldArr);

			final LongLongSeqHolder newlongseq = new LongLongSeqHolder(newArr);

			nvtUpdateTimestampSeq(name, oldlongseq, newlongseq);

		} catch (final GenericException e) {
			LOGGER.error(e.getMessage());
		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Update time stamp sequence
	 .-----------------------------------------------------------------------------*/
	public void nvtUpdateTimestampSeq(final String name,
					final LongLongSeqHolder oldTimestamps,
					final LongLongSeqHolder newTimestamps) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			for (int i = 0; i < oldTimestamps.value.length; i++) {

				nvtUpdateTimestamp(name, oldTimestamps.value[i],
								newTimestamps.value[i]);
			}

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to Update NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Adds a NVT to indicate creation of a string type to the NVT-sequence of the
	 | specified record.
	 .-----------------------------------------------------------------------------*/
	public void nvtCreateStringSeq(final String name,
					final Vector<String> values, final boolean create) {

		final StackTraceElement ste = new Throwable().getStackTrace()[1];

		try {

			final String[] arr = values.toArray(new String[values.size()]);

			final StringSeqHolder crstrseq = new StringSeqHolder(arr);

			nvtCreateStringSeq(name, crstrseq, create);
		} catch (final Exception e) {

			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new String NVT SEQ::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Adds a NVT to indicate creation of a string type to the NVT-sequence of the
	 | specified record.
	 .-----------------------------------------------------------------------------*/
	public void nvtCreateStringSeq(final String name,
					final StringSeqHolder values, final boolean create) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			// An empty holder adds no NVTs; each element becomes a separate create or delete NVT
			// with the same name.
			for (int i = 0; i < values.value.length; i++) {

				nvtCreateString(name, values.value[i], create);
			}

		} catch (final Exception e) {

			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new String NVT SEQ::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds NVTs of 32 bit numeric type to the NVT-sequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param values
	 *            numeric values of the attribute
	 * @param create
	 *            checks to create or delete NVT
	 * 
	 */
	public void nvtCreateNumSeq(final String name, final Vector<Integer> values,
					final boolean create) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			final int[] arr = new int[values.size()];

			for (int i = 0; i < values.size(); i++) {

				arr[i] = values.elementAt(i);
			}

			final LongSeqHolder numseq = new LongSeqHolder(arr);

			nvtCreateNumSeq(name, numseq, create);

		} catch (final Exception e) {
			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Create integer sequence
	 .-----------------------------------------------------------------------------*/
	public void nvtCreateNumSeq(final String name, final LongSeqHolder values,
					final boolean create) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			for (int i = 0; i < values.value.length; i++) {

				nvtCreateNum(name, values.value[i], create);
			}

		} catch (final Exception e) {

			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() +

			"Failed to create the new " +

			"NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Adds NVTs of time stamp type to the NVT-sequence
	 * 
	 * @param name
	 *            Name of the attribute to modify
	 * @param values
	 *            time stamp values of the attribute
	 * @param create
	 *            checks to create or delete NVT
	 * 
	 */
	public void nvtCreateTimestampSeq(final String name,
					final Vector<Long> values, final boolean create) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			final long[] arr = new long[values.size()];

			for (int i = 0; i < values.size(); i++) {

				arr[i] = values.elementAt(i);
			}

			final LongLongSeqHolder numseq = new LongLongSeqHolder(arr);

			nvtCreateTimestampSeq(name, numseq, create);

		} catch (final Exception e) {

			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------------------------.
	 | Create time stamp sequence
	 .-----------------------------------------------------------------------------*/
	public void nvtCreateTimestampSeq(final String name,
					final LongLongSeqHolder values, final boolean create) {
		final StackTraceElement ste = new Throwable().getStackTrace()[1];
		try {

			for (int i = 0; i < values.value.length; i++) {

				nvtCreateTimestamp(name, values.value[i], create);
			}

		} catch (final Exception e) {

			LOGGER.error("class= " + ste.getClassName() + " " +

			"method= " + ste.getMethodName() + " " +

			"line_number= " + ste.getLineNumber() + " " +

			"Failed to create the new NVT::" +

			name);

			e.printStackTrace();
		}
	}

	/**
	 * Returns the live record, not a copy, so changes through it bypass the holders kept by this
	 * wrapper.
	 */
	public final AuditRecord getIdlRef() {
		return this.adr;
	}
}
