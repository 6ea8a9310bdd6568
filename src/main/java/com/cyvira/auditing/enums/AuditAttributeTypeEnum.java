/*
 * Enumerates attribute value types, each with a fixed integer code, and fromInt turns a code back
 * into its constant.
 */
package com.cyvira.auditing.enums;

public enum AuditAttributeTypeEnum
{
  INT_32(2), 
  INT_32_SEQ(8), 
  INT_64(4), 
  INT_64_SEQ(10),
  NA(0),
  STRING(1),
  STRING_SEQ(7),
  TIMESTAMP(6),
  TIMESTAMP_SEQ(12),
  UINT_32(3),
  UINT_32_SEQ(9),
  UINT_64(5),
  UINT_64_SEQ(11)
  ;
    

    private final int code;
    
    /**
     * Declaration order differs from code order, so ordinal() does not match the code; only
     * getCode() gives the numeric value.
     */
    private AuditAttributeTypeEnum(int code)
    {
        this.code = code;
    }
    
    public int getCode ()
    {
        return code;
    }
    
    /**
     * Maps codes 1 to 12 to the constant carrying that same code; anything else, including 0 and
     * negatives, yields NA, whose code is 0. For example fromInt(10) returns INT_64_SEQ and
     * fromInt(13) returns NA.
     */
    public static AuditAttributeTypeEnum fromInt (int columnId) 
    {
        switch (columnId) 
        {
            case 1: return STRING;
            case 2: return INT_32;
            case 3: return UINT_32;
            case 4: return INT_64;
            case 5: return UINT_64;
            case 6: return TIMESTAMP;
            case 7: return STRING_SEQ;
            case 8: return INT_32_SEQ;
            case 9: return UINT_32_SEQ;
            case 10: return INT_64_SEQ;
            case 11: return UINT_64_SEQ;
            case 12: return TIMESTAMP_SEQ;
            default: return NA;
        }
    }  
}
