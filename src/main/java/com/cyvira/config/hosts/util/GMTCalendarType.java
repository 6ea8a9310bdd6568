/*
 * Hibernate custom type that maps a timestamp column to a Calendar fixed to GMT. Reads fetch the
 * column as text, parse it with a fixed pattern in GMT and wrap the result in a GMT
 * GregorianCalendar. Writes pass the Calendar to Hibernate's standard calendar type. Because
 * Calendar is mutable, caching, merging and copying all go through deepCopy, which clones the
 * instance.
 */
package com.cyvira.config.hosts.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.usertype.UserType;

public class GMTCalendarType implements UserType, Serializable {

	private static final ILogger LOGGER = LoggerFactory.getLogger(GMTCalendarType.class);

	private static final long serialVersionUID = 1L;

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
			throws SQLException {
		// Reading the column as text lets parseDateString alone decide the time zone; a null
		// column returns null before any parsing.
		String timeString = (String) StandardBasicTypes.STRING.nullSafeGet(rs, names, session, owner);
		if (timeString == null) {
			return null;
		}
		try {
			Date date = parseDateString(timeString);
			Calendar calTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			calTime.setTime(date);
			return calTime;
		} catch (ParseException e) {
			LOGGER.debug("Getting error in parsing datestring return by database ", e);
			throw new HibernateException("Getting error in parsing datestring return by database.", e);
		}
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws SQLException {

		if (value == null) {
			StandardBasicTypes.CALENDAR.nullSafeSet(st, null, index, session);
		} else {
			Calendar calTime = (Calendar) value;
			StandardBasicTypes.CALENDAR.nullSafeSet(st, calTime, index, session);
		}

	}

	private Date parseDateString(String dateString) throws ParseException {
		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
		String format = "yyyy-MM-dd HH:mm:ss";
		// SimpleDateFormat is not thread-safe, so a new one is built on every call instead of
		// being kept in a field.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setTimeZone(gmtTimeZone);
		// parse reads only a matching prefix, so a trailing fraction such as ".0" is ignored,
		// while text lacking the seconds field throws.
		return dateFormat.parse(dateString);
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return this.deepCopy(cached);
	}

	@Override
	public Serializable disassemble(Object value) {
		return (Serializable) this.deepCopy(value);
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return this.deepCopy(original);
	}

	@Override
	public Class<Calendar> returnedClass() {
		return Calendar.class;
	}

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.TIMESTAMP };
	}

	@Override
	public Object deepCopy(Object object) {

		if (object == null) {
			return null;
		}
		Calendar calTime = (Calendar) object;
		// The clone gives Hibernate a separate snapshot, so later in-place edits to the entity's
		// Calendar are detected as changes.
		return calTime.clone();
	}

	/**
	 * Calendar.equals also compares the time zone, so the same instant in two zones counts as
	 * different.
	 */
	public boolean equals(Object object1, Object object2) {
		if (object1 == object2) {
			return true;
		} else if (object1 == null || object2 == null) {
			return false;
		} else {
			return object1.equals(object2);
		}
	}

	public int hashCode(Object value) {
		return value.hashCode();
	}
}
