package com.cyvira.nbkms;

import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord;

/**
 * DataObject to hold NBKMS Key Details
 * 
 * KeyKAD   Key Accounting Data. A Key-Value pair.
 *          Value is the Key's Hash in HEX String
 *              
 * keyGrpName  Key Group Name                 
 * keyRecord Key details        
 *  
 */

public class NBKMSKeyDetails {

	private  KeyRecord      keyRecord;
	/**
	 * @return the keyRecord
	 */
	public KeyRecord getKeyRecord() {
		return keyRecord;
	}
	/**
	 * @param keyRecord the keyRecord to set
	 */
	public void setKeyRecord(KeyRecord keyRecord) {
		this.keyRecord = keyRecord;
	}
	/**
	 * @return the keyGrpName
	 */
	public String getKeyGrpName() {
		return keyGrpName;
	}
	/**
	 * @param keyGrpName the keyGrpName to set
	 */
	public void setKeyGrpName(String keyGrpName) {
		this.keyGrpName = keyGrpName;
	}
	/**
	 * Returns the keyKAD
	 * @return the keyKAD as byte array
	 */
	public byte[] getKeyKAD() {
		// Callers get a copy, so changes they make do not reach the stored bytes.
		return keyKAD.clone();
	}
	/**
	 * Sets the keyKAD
	 * @param keyKAD the keyKAD to set as byte array
	 */
	public void setKeyKAD(byte[] keyKAD) {
		if (null != keyKAD)
			this.keyKAD = keyKAD.clone();
	}

	/**
	 * keyKAD starts as an empty array, so getKeyKAD never returns null. A null passed to setKeyKAD
	 * is ignored and the previous value is kept.
	 */
	private  byte[]         keyKAD = new byte[0];
	/**
	 * keyGrpName starts as an empty string, but setKeyGrpName can still store null.
	 */
	private  String         keyGrpName = "";
}
