/*
 * Binds a deduplication flag whose element text is the value and whose DedupVer attribute carries
 * a version. From both, it decides whether deduplication counts as enabled.
 */
package com.cyvira.cloudstore.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "", propOrder =
{
    "value"
})
public class Deduplication {

	public Deduplication(Deduplication deduplication) {
		if (deduplication != null) {
			this.value = deduplication.value;
			this.deDupVer = deduplication.deDupVer;
		}
	}
	public Deduplication(){};

	@XmlValue
	private String value;
	@XmlAttribute (name = "DedupVer")
	private String deDupVer;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDeDupVer() {
		return deDupVer;
	}

	public void setDeDupVer(String value) {
		this.deDupVer = value;
	}

	// Enabled only when the value is "true" in any letter case and the version is either absent or
	// not greater than "2.8.1". The version check is a case-insensitive, character-by-character
	// text comparison. For example, DedupVer "2.7" compares '8' against '7' at the third
	// character, gives a positive result and enables deduplication. "2.9" gives a negative result
	// and disables it. A value of "yes" disables it whatever the version.
	public boolean isDedupEnabled() {
		boolean isDedupEnabled = false;

		if ("true".equalsIgnoreCase(value) && (deDupVer == null || "2.8.1".compareToIgnoreCase(deDupVer) >= 0)) {
			isDedupEnabled = true;
		}
		return isDedupEnabled;
	}

}
