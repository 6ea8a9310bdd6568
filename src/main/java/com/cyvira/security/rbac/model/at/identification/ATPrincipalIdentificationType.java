/*
 * Enumerates the two AT principal id kinds with codes 1 and 2, the same values as the tag
 * constants in AtPrincipalIdentification.
 */
package com.cyvira.security.rbac.model.at.identification;

/**
* Kinds of identifiers an AT principal can carry: integer or string.
*/
public enum ATPrincipalIdentificationType {
	INTEGER_ID_TYPE(1),
	STRING_ID_TYPE(2);
	
	private int type;
	
	private ATPrincipalIdentificationType(int idType) {
		type = idType;
	}
	
	public int value() {
		return type;
	}
	
	/**
	 * Scans values() for the code: fromValue(2) gives STRING_ID_TYPE, while a code such as 3
	 * throws EnumConstantNotPresentException.
	 */
	public static ATPrincipalIdentificationType fromValue(int intVal) {
		for(ATPrincipalIdentificationType item : ATPrincipalIdentificationType.values()) {
			if(item.value() == intVal) {
				return item;
			}
		}
		
		throw new EnumConstantNotPresentException(ATPrincipalIdentificationType.class, Integer.toString(intVal));
	}
}
