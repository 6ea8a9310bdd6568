/*
 * Maps backup schedule types to an integer id stored in the database and a name string used as the
 * JSON form. Only the first nine constants also carry a display name. Separate lookups resolve by
 * id, by name and by display name, and two checks report whether a constant name or a name value
 * exists. The auto-applied converter writes ids, refuses UNKNOWN_TYPE, and reads unknown ids back
 * as UNKNOWN_TYPE with a warning.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Schedule type in the format {0, "FULL", "Full Backup"}: id, name and policy display name.
 */
public enum ScheduleType {

	FULL(0, "FULL", "Full Backup"),
	INCR(1, "DIFFERENTIAL_INCREMENTAL", "Differential Incremental Backup"),
	UBACKUP(2, "USER_BACKUP", "User Backup"),
	UARCHIVE(3, "USER_ARCHIVE", "User Archive"),
	CINC(4, "CUMULATIVE_INCREMENTAL", "Cumulative Incremental Backup"),
	TLOG(5, "TRANSACTION_LOG", "Transaction Log Backup"),
	PRECHECK(6, "PRE_CHECK", "Precheck"),
	STAGE(7, "STAGE_PACKAGE", "Stage Package"),
	INSTALL(8, "INSTALL_PACKAGE", "Install Package"),
	/**
	 * Constants from here on use the two-argument constructor, which leaves policyDisplayName
	 * null. Ids jump from 8 to 12 and skip 13, so fromId with 9, 10, 11 or 13 throws.
	 */
	NOT_ARCHIVE(12, "NOT_ARCHIVE"),
	DB_AUTO_BACKUP(14, "DB_AUTO_BACKUP"),
	DB_AUTO_FULL_BACKUP(15, "DB_AUTO_FULL_BACKUP"),
	DB_AUTO_INCR_BACKUP(16, "DB_AUTO_INCR_BACKUP"),
	DB_AUTO_DIFF_INCR_BACKUP(17, "DB_AUTO_DIFF_INCR_BACKUP"),
	DB_AUTO_CUMULATIVE_INCR_BACKUP(18, "DB_AUTO_CUMULATIVE_INCR_BACKUP"),
	DB_APPLICATION_BACKUP(19, "DB_APPLICATION_BACKUP"),
	DB_ARCHIVE_REDO_LOG_BACKUP(20, "DB_ARCHIVE_REDO_LOG_BACKUP"),
	DB_TRANSACTION_LOG_BACKUP(21, "DB_TRANSACTION_LOG_BACKUP"),
	VAULT_AUTO(22, "VAULT_AUTO"),
	CATALOG_VAULT_BACKUP(23, "CATALOG_VAULT_BACKUP"),
	/**
	 * Its name is the lower-case "unused", so fromName("UNUSED") throws while
	 * doesTypeExistForEnumName("UNUSED") returns true.
	 */
	UNUSED(24, "unused"),
	UNKNOWN_TYPE(-99,"UNRECOGNIZED_VALUE");
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(ScheduleType.class);
	
	int id;
	String name;
	String policyDisplayName;

	ScheduleType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	ScheduleType(int id, String name, String policyDisplayName) {
		this.id = id;
		this.name = name;
		this.policyDisplayName = policyDisplayName;
	}

	public int getId() {
		return id;
	}

	@JsonValue
	public String getName() {
		return name;
	}

	public String getPolicyDisplayName() {
		return policyDisplayName;
	}

	public static ScheduleType fromId(int id) {

		for (ScheduleType st : ScheduleType.values()) {
			if (st.getId() == id)
				return st;
		}
		throw new EnumConstantNotPresentException(ScheduleType.class, Integer.toString(id));
	}

	public static ScheduleType fromName(String name) {
		if (name != null) {
			for (ScheduleType st : ScheduleType.values()) {
				if (st.getName().equals(name)) {
					return st;
				}
			}
		}
		throw new EnumConstantNotPresentException(ScheduleType.class, name);
	}

	/**
	 * Calling equals on the argument keeps constants with a null display name from throwing. For
	 * example, "User Archive" gives UARCHIVE, and "NOT_ARCHIVE" throws.
	 */
	public static ScheduleType fromPolicyDisplayName(String policyDisplayName) {
		if (policyDisplayName != null) {
			for (ScheduleType st : ScheduleType.values()) {
				// not every constant has a policy display name
				if (policyDisplayName.equals(st.getPolicyDisplayName())) {
					return st;
				}
			}
		}
		throw new EnumConstantNotPresentException(ScheduleType.class, policyDisplayName);
	}

	@Override
	public String toString() {
		return this.name + " (" + this.id + ")";
	}

	/**
	 * Checks whether a constant with the given enum name exists.
	 */
	public static boolean doesTypeExistForEnumName(String value) {

		// Compares against name(), so "INCR" is found but its name value
		// "DIFFERENTIAL_INCREMENTAL" is not. A null value returns false.
		for (ScheduleType st : ScheduleType.values()) {
			if (st.name().equals(value))
				return true;
		}
		return false;
	}

	/**
	 * Checks whether a constant with the given name value exists.
	 */
	public static boolean doesTypeExistForEnumValue(String value) {

		// Compares against getName(), the reverse of the check above: "DIFFERENTIAL_INCREMENTAL"
		// is found, "INCR" is not, and null returns false.
		for (ScheduleType st : ScheduleType.values()) {
			if (st.getName().equals(value))
				return true;
		}
		return false;
	}

	@Converter(autoApply = true)
	public static class ScheduleTypeConverter implements AttributeConverter<ScheduleType, Integer> {

		public ScheduleTypeConverter() {
		}

		@Override
		public Integer convertToDatabaseColumn(ScheduleType attribute) {
			// Writing UNKNOWN_TYPE throws, so this converter never stores -99, while reading any
			// unlisted id yields UNKNOWN_TYPE.
			if (attribute.equals(ScheduleType.UNKNOWN_TYPE)) {
				throw new EnumConstantNotPresentException(ScheduleType.class, attribute.getName());
			}
			return attribute.id;
		}

		@Override
		public ScheduleType convertToEntityAttribute(Integer dbData) {
			ScheduleType scheduleType;
			try {
				// A stored 9 has no constant, so it is logged and read as UNKNOWN_TYPE. A null
				// dbData fails on unboxing and is not caught.
				scheduleType = ScheduleType.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				scheduleType = ScheduleType.UNKNOWN_TYPE;
			}
			return scheduleType;
		}
	}

}
