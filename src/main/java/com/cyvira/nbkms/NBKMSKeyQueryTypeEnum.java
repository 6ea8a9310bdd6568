package com.cyvira.nbkms;

/**
 * The numeric values follow declaration order from 0 to 8. Each string equals its constant's name.
 * Keep both unchanged when adding or reordering constants, because getValue and toString expose
 * them.
 */
public enum	NBKMSKeyQueryTypeEnum {
	QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME("QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME",0), // Returns Active Key and its KAD info Record by Key Group Name 
	QUERY_A_KEY_AND_KAD_BY_KEY_ID("QUERY_A_KEY_AND_KAD_BY_KEY_ID",1),                   // Returns the Key and its KAD info Record by Key ID. Group Name need not be specified 
	QUERY_KEY_AND_KAD_LIST_BY_KEY_KAD("QUERY_KEY_AND_KAD_LIST_BY_KEY_KAD",2),           // Returns the List of Keys with its KAD info Record Set by Key KAD.
	QUERY_KEY_LIST_BY_GROUP_NAME("QUERY_KEY_LIST_BY_GROUP_NAME",3),                     // Returns the List of Keys by Key Group Name 
	QUERY_KEY_LIST_BY_GROUP_TAG("QUERY_KEY_LIST_BY_GROUP_TAG",4),                       // Returns the List of Keys by Group Tag
	QUERY_KEY_LIST_BY_KEY_ID("QUERY_KEY_LIST_BY_KEY_ID",5),                             // Returns the Key Record by Key ID
	QUERY_GROUP_RECORD_BY_GROUP_NAME("QUERY_GROUP_RECORD_BY_GROUP_NAME",6),             // Returns the Group Record with specified Group Name and its associated GAD info records
	QUERY_GROUP_LIST_BY_GROUP_ID("QUERY_GROUP_LIST_BY_GROUP_ID",7),                     // Returns the Group List by Group ID
	QUERY_KEY_LIST("QUERY_KEY_LIST",8);                                                 // Returns All Keys Info
	
    
	private String    type;
	private Integer   queryId ; 

	private NBKMSKeyQueryTypeEnum(String type,Integer value)
	{
		this.type = type;
		this.queryId = value;
            

	}
	public Integer getValue()
	{
		return this.queryId ;
	}        
        
	/**
	 * This returns the stored type string, not name(). The two are currently the same.
	 */
	@Override
	public String toString()
	{
		return type;
	}
}
