package com.cyvira.storage.accesscontrol;

/**
 * Namespaces for STORAGE are defined here.
 */
public class StorageNamespaceConstants {
	/**
	 * Root namespace that storage authorization checks are scoped under.
	 */
	public static final String BASE = "STORAGE";
	/**
	 * Operation names combined with the base namespace in RequiresOperation checks.
	 */
	public static final String OPERATIONS = "OPERATIONS";
    public static final String VIEW = "VIEW";
    
	private StorageNamespaceConstants(){
		//Avoid instantiation
	}
}
