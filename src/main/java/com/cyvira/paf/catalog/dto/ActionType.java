/*
 * Maps image actions to integer codes 1 to 3; UNKNOWN carries -1 and serves as the fallback result
 * in CatalogCommandArgument.
 */
package com.cyvira.paf.catalog.dto;

public enum ActionType {
	IMPORT(1),
	VERIFY(2),
	DUPLICATE(3),
	UNKNOWN(-1);

	private final int actionVal;
	
	private ActionType(int actionVal) {
        this.actionVal = actionVal;
    }
	
	public int getActionVal() {
        return actionVal;
    }
}
