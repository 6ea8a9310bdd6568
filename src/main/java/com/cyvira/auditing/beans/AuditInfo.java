/*
 * Carries the details of one audit event to be written: user, domain, a numeric domain type, a
 * message id, ordered placeholder strings and name-value pairs. Scalar fields have plain setters,
 * while the two lists start null and are created on the first add call, so their getters return
 * null until something is added.
 */
package com.cyvira.auditing.beans;

import com.cyvira.auditing.client.AuditNameValueIdentifier;
import com.cyvira.auditing.client.AuditNameValuePair;
import com.cyvira.auditing.util.AuditTrlUtil;

import java.util.ArrayList;
import java.util.List;

public class AuditInfo implements IAuditInfo
{
	private String userName;
	private String domainName;
	private short domainType;
	private int messageId;
	private List<String> placeHolders;
	private List<AuditNameValuePair> nameValueInfo;
	
	public String getUserName ()
	{
		return userName;
	}
	public void setUserName (String userName)
	{
		this.userName = userName;
	}
	public String getDomainName ()
	{
		return domainName;
	}
	public void setDomainName (String domainName)
	{
		this.domainName = domainName;
	}
	public short getDomainType ()
	{
		return domainType;
	}
	
	/**
	 * Takes the domain as text and stores the short that AuditTrlUtil.getDomainTypeFromDomainValue
	 * derives from it, so getDomainType returns that converted value rather than the string passed
	 * in.
	 */
	public void setDomainType (String domainType)
	{
        this.domainType = AuditTrlUtil.getDomainTypeFromDomainValue (domainType);
	}
	
	public int getMessageId ()
	{
		return messageId;
	}
	public void setMessageId (int messageId)
	{
		this.messageId = messageId;
	}
	/**
	 * Returns the internal list itself, so the caller sees later additions and any change it makes
	 * reaches this object.
	 */
	public List<String> getPlaceHolders ()
	{
		return placeHolders;
	}
	public void addPlaceHolder (String placeHolder)
	{
		if (placeHolders == null) {
			placeHolders = new ArrayList<String> ();
		}
		this.placeHolders.add(placeHolder);
	}
	
	public List<AuditNameValuePair> getNameValueInfo ()
	{
		return nameValueInfo;
	}
	/**
	 * Wraps id and value in a new AuditNameValuePair; entries keep call order, and a repeated id
	 * is kept as a separate entry.
	 */
	public void addNameValue (AuditNameValueIdentifier id, Object value)
	{
		if (nameValueInfo == null) {
			nameValueInfo = new ArrayList<AuditNameValuePair> ();
		}
		AuditNameValuePair record = new AuditNameValuePair (id, value);
		nameValueInfo.add(record);		
	}
}
