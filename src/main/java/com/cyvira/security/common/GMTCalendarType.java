package com.cyvira.security.common;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * Custom type implementation, this class implement Hibernate UserType interface
 * which will help the Hibernate to connect to database and convert java object
 * to persist in DB
 *
 */
public class GMTCalendarType implements UserType, Serializable {

	private static final ILogger LOGGER = LoggerFactory.getLogger(GMTCalendarType.class);

	private static final long serialVersionUID = 1L;

	/**
	 * This method will retrieve the date from database in string format and then
	 * convert it into GMT time. Will get the time zone which you actually save in
	 * the database
	 */

	public Object nullSafeGet(final ResultSet resultSet, final String[] names,
			final SharedSessionContractImplementor session, final Object owner) throws SQLException {
		// to obtain the String value from the resultSet, use the
		// StandardBasicTypes.XXX classes.

		String timeString = (String) StandardBasicTypes.STRING.nullSafeGet(resultSet, names, session, owner);

		if (timeString == null) {
			return null;
		}

		Date date = null;
		try {
			date = parseDateString(timeString);
			// The returned Calendar carries the GMT zone; its instant is the one parsed as GMT.
			Calendar calTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			calTime.setTime(date);
			return calTime;
		} catch (ParseException e) {
			LOGGER.debug("Getting error in parsing datestring return by database ", e);
			// A value that does not match the pattern fails the whole load instead of yielding
			// null.
			throw new HibernateException("Getting error in parsing datestring return by database.", e);
		}
	}

	/**
	 * This method will save the Calendar object in the DB. Presently we are not
	 * doing any type of conversion from local time to any other type. So as per
	 * your system time it will save that time only
	 */

	public void nullSafeSet(final PreparedStatement statement, final Object value, final int index,
			final SharedSessionContractImplementor session) throws SQLException {

		if (value == null) {
			// Nulls are written through the CALENDAR type so the column gets a typed SQL null.
			StandardBasicTypes.CALENDAR.nullSafeSet(statement, null, index, session);
			return;
		}

		Calendar calTime = (Calendar) value;
		// Writing uses the CALENDAR type, which is not the string read path, so the round trip
		// relies on the column's text form matching the read pattern.
		StandardBasicTypes.CALENDAR.nullSafeSet(statement, calTime, index, session);
	}

	/**
	 * Convert the date time in the String and return that as Date
	 * 
	 * @param dateString
	 * @return The Date object
	 * @throws ParseException
	 */
	private Date parseDateString(final String dateString) throws ParseException {

		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
		String format = "yyyy-MM-dd HH:mm:ss";
		// A new SimpleDateFormat on each call avoids sharing a non-thread-safe formatter. Example:
		// "2020-01-02 03:04:05" parses as 03:04:05 GMT.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setTimeZone(gmtTimeZone);
		return dateFormat.parse(dateString);
	}

	public Object assemble(Serializable cached, Object owner) {
		return deepCopy(cached);
	}

	public Serializable disassemble(final Object value) {
		return (Serializable) deepCopy(value);
	}

	public boolean isMutable() {
		// Calendar is mutable, so Hibernate must take copies through deepCopy for snapshots and
		// the cache.
		return true;
	}

	public Object replace(final Object original, final Object target, final Object owner) {
		return deepCopy(original);
	}

	public Class<Calendar> returnedClass() {
		return Calendar.class;
	}

	/**
	 * Return the type of database column, we are returning the column type as Timestamp
	 */

	public int[] sqlTypes() {
		return new int[] { java.sql.Types.TIMESTAMP };
	}

	public Object deepCopy(final Object object) {

		/**
		 * Creating a second, independent copy of the object's state. This function does
		 * not have to return a entirely new object, it just has to return a reference
		 * to a new object that has the exact same state, such that mutating either of
		 * them would not cause the other to change.
		 */

		if (object == null) {
			return null;
		}

		Calendar calTime = (Calendar) object;
		// clone gives an independent Calendar, so a change to the entity does not alter
		// Hibernate's snapshot.
		return calTime.clone();
	}

	public boolean equals(final Object object1, final Object object2) {

		if (object1 == object2) {
			return true;
		}
		if (object1 != null && object2 != null) {
			return object1.equals(object2);
		}
		return false;
	}

	public int hashCode(final Object value) {
		// Throws NullPointerException on a null value.
		return value.hashCode();
	}
}
