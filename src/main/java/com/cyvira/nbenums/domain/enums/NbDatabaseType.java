/*
 * Pairs two database kinds with indexes 0 and 1; getIndex and getValue return the same field.
 */
package com.cyvira.nbenums.domain.enums;

public enum NbDatabaseType {
	NBDB(0),
	BMRDB(1);

	private Integer index; 
	
	/**
	 * An unmatched index falls back to the String valueOf with its decimal text. That throws
	 * IllegalArgumentException, because no constant name is made of digits.
	 */
	public static NbDatabaseType valueOf(Integer type) {
		for (NbDatabaseType dbType: NbDatabaseType.values()) {
			if (dbType.index.equals(type)) {
				return dbType;
			}
		}
		// no constant has this index
		return valueOf(Integer.toString(type));
	}
	
	NbDatabaseType(Integer type) {
	    this.index = type;
	}
	
	public Integer getIndex() {
		return index;
	}

	public Integer getValue() {
		return index;
	}
	
}
