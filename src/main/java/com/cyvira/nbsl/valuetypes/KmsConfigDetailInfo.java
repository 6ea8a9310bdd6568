/*
 * Plain mutable holder for two string identifiers, kpkId and hmkId, set and read through accessors
 * without validation; both stay null until set.
 */
package com.cyvira.nbsl.valuetypes;

/**
 * This class represents KeyManagementServiceConfigDetail.
 * 
 * 
 */
public class KmsConfigDetailInfo
{
	private String kpkId;
	private String hmkId;

	public String getHmkId()
	{
		return hmkId;
	}

	public void setHmkId(String hmkId)
	{
		this.hmkId = hmkId;
	}

	public String getKpkId()
	{
		return kpkId;
	}

	public void setKpkId(String kpkId)
	{
		this.kpkId = kpkId;
	}
}
