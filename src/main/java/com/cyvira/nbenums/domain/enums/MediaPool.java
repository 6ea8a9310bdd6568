/*
 * Numbers the four media pool kinds 0 to 3. fromValue maps an id back to its constant and returns
 * null, not an exception, for any other id, so callers must check for null.
 */
package com.cyvira.nbenums.domain.enums;

public enum MediaPool {
	
	REGULAR_MEDIA_POOL(0),
	SCRATCH_MEDIA_POOL(1),
	CATALOG_MEDIA_POOL(2),
	AVAILABLE_MEDIA_POOL(3);
	

	private Integer mediaPoolId; 
	MediaPool(Integer type) {
		this.mediaPoolId = type;
	}
	
	public static MediaPool fromValue(int val) {
	    for (MediaPool pt: MediaPool.values()) {
	        if (pt.getValue().intValue() == val) {
	      	  return pt;
	        }
	    }
	    return null;
	      
	}
	  
	public Integer getValue() {
		return mediaPoolId;
	}
}
