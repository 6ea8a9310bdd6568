/*
 * Pairs an AuditNameValueIdentifier with a value of any type. Both fields are set only by the
 * constructor, and pairs compare by content, so they can be matched in lists or used as hash keys.
 */
package com.cyvira.auditing.client;

/**
 * Field name and value pairs for
 * <CODE>AuditRecord</CODE> objects.
 *
 */
public class AuditNameValuePair
{
    /**
     * Construct an <CODE>AuditNameValuePair</CODE> object.
     * <p/>
     * @param id - Name identifier of this AuditNameValuePair object.
     * @param value - Value of this AuditNameValuePair object.
     */
    public AuditNameValuePair(AuditNameValueIdentifier id, Object value)
    {
        recordFieldID = id;

        recordFieldValue = value;
    }

    public AuditNameValueIdentifier getID()
    {
        return recordFieldID;
    }

    public Object getValue()
    {
        return recordFieldValue;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj != null && 
        		obj instanceof AuditNameValuePair) {
            AuditNameValuePair other = (AuditNameValuePair) obj;
            
            // Identifiers are enum constants, so comparing references is enough.
            if (this.recordFieldID != other.recordFieldID)
                return false;
            
            // A null value equals only another null value; otherwise the value's own equals
            // decides.
            if (this.recordFieldValue == null) {
            	return other.recordFieldValue == null;
            } else
            	return this.recordFieldValue.equals(other.recordFieldValue);
        }

        
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-multiplier scheme and counts a null field as 0, so a pair with both
        // fields null hashes to 31*(31*1+0)+0 = 961; equals and hashCode use the same two fields,
        // so they agree.
        result = prime * result
                 + ((this.recordFieldID == null) ? 0 : this.recordFieldID.hashCode());
        result = prime * result
                 + ((this.recordFieldValue == null) ? 0 : this.recordFieldValue.hashCode());
        return result;
    }

    private AuditNameValueIdentifier recordFieldID;
    private Object recordFieldValue;
}
