/*
 * Gives enums one common way to expose their numeric id.
 */
package com.cyvira.auditing.enums;

public interface IDConversionEnum 
{
    public int getEnumId ();
}
