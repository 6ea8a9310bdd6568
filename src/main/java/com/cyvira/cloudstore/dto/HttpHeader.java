/*
 * Describes one HTTP header as a standalone HttpHeader XML element whose properties are all
 * attributes: key, value, level, fixed flag, possible values, redirect version and description.
 * Apart from accessors and a copy constructor, its only logic decides whether a redirect is
 * allowed. It does this by comparing the Redirected text against a fixed version with a small
 * dot-separated version comparator.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "")
@XmlRootElement (name = "HttpHeader")
public class HttpHeader {

	// Every field is an immutable string, so copying the references gives a fully independent
	// copy. A null source leaves every field null.
	public HttpHeader(HttpHeader httpHeader) {
		if (httpHeader != null) {
			this.key = httpHeader.key;
			this.value = httpHeader.value;
			this.level = httpHeader.level;
			this.fixed = httpHeader.fixed;
			this.possibleValues = httpHeader.possibleValues;
			this.redirected = httpHeader.redirected;
			this.description = httpHeader.description;
		}
	}
	public HttpHeader(){};

	@XmlAttribute (name = "Key")
	private String key;
	@XmlAttribute (name = "Value")
	private String value;
	@XmlAttribute (name = "Level")
	private String level;
	@XmlAttribute (name = "Fixed")
	private String fixed;
	@XmlAttribute (name = "PossibleValues")
	private String possibleValues;
	@XmlAttribute (name = "Redirected")
	private String redirected;
	@XmlAttribute (name = "Description")
	private String description;

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String value) {
		this.level = value;
	}

	public String getFixed() {
		return fixed;
	}

	public void setFixed(String value) {
		this.fixed = value;
	}

	public String getPossibleValues() {
		return possibleValues;
	}

	public void setPossibleValues(String value) {
		this.possibleValues = value;
	}

	public String getRedirected() {
		return redirected;
	}

	public void setRedirected(String value) {
		this.redirected = value;
	}

	/**
	 * Redirect is allowed when the Redirected version does not exceed 2.8.1.
	 */
	public boolean isRedirectAllowed() {
		// The comparison is numeric per dot-separated part. A missing Redirected is not allowed.
		if (redirected == null) {
			return false;
		}
		return compareVersions("2.8.1", redirected) >= 0;
	}

	// Returns negative, zero or positive, like compareTo. Both strings are trimmed and split on
	// dots, and the shorter one is padded with "0" parts, so "2.8" equals "2.8.0". Each pair of
	// parts is compared as integers. If either part is not an integer, including an empty part,
	// that pair falls back to case-insensitive text comparison. For example, ("2.8.1", "2.10")
	// stops at the second pair, 8 against 10, and returns negative, so the redirect is refused.
	// ("2.8.1", "2.8") ends with 1 against 0 and returns positive.
	private static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String s = i < x.length ? x[i].trim() : "0";
			String t = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				// Integer.parseInt also throws for parts outside the int range, so such parts are
				// compared as text too.
				c = Integer.compare(Integer.parseInt(s), Integer.parseInt(t));
			} catch (NumberFormatException e) {
				c = s.compareToIgnoreCase(t);
			}
			// The first unequal pair decides the result; later parts are never read.
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
