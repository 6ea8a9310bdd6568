package com.cyvira.config.agentlesshosts.dto;

import com.fasterxml.jackson.annotation.JsonClassDescription;

@JsonClassDescription(value = "hashType")
public enum HashType {

	SHA256("sha256"),
    /** Default value if none of the above values are returned */
	UNKNOWN("");
	
	/** value */
    private final String value;

    /** private constructor */
	HashType(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        return value;
    }

	/**
	 * Matching is exact and case-sensitive, so "SHA256" maps to UNKNOWN; a null argument throws
	 * NullPointerException from the switch.
	 */
	public static HashType getHashType(String type) {
		switch(type)
		{
			case "sha256":
				return HashType.SHA256;
			default:
				return HashType.UNKNOWN;
		}
	}
	
}
