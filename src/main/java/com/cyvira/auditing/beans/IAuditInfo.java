package com.cyvira.auditing.beans;

import com.cyvira.auditing.client.AuditNameValueIdentifier;
import com.cyvira.auditing.client.AuditNameValuePair;

import java.util.List;

/**
 * This interface captures the audit details, which includes,
 * user, domain, domain type,messageId, placeHolders(parameters for the audit message), 
 * AuditNameValuePairs, etc.,
 *
 */
public interface IAuditInfo {

	public String getUserName();
	
	public String getDomainName();

	public short getDomainType();
	
	public int getMessageId();
	
	/**
	 * Adds the given parameter to the place holder entity of Audit Record.
	 * @param value values present in the place holder
	 */
	public void addPlaceHolder(String value);
	
	/**
	 * Returns the values added through addPlaceHolder; the list order is the order the values were
	 * added, which is the parameter order of the audit message.
	 */
	public List<String> getPlaceHolders();
	
	/**
	 * Adds the given AuditNameValuePair to the name-value entries of Audit Record.
	 * @param recordFieldId AuditNameValueIdentifier
	 * @param recordFieldValue Object
	 */
	public void addNameValue(AuditNameValueIdentifier recordFieldId, Object recordFieldValue);
	
	/**
	 * Each entry pairs an identifier with the value given to addNameValue.
	 */
	public List<AuditNameValuePair> getNameValueInfo();
}
