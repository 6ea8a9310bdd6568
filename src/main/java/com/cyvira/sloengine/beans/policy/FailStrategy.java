/*
 * Says how a copy failure is handled: either continue, or fail all copies. value() makes Jackson
 * write the label, such as "Continue".
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonValue;

public enum FailStrategy {
	CONTINUE ("Continue"),
	FAIL_ALL_COPIES ("Fail All Copies");
	
	private String strategy;
	
	private FailStrategy (String failStrategy) {
		this.strategy = failStrategy;
	}
	
	public String getFailStrategy () {
		return strategy;
	}
	
    @Override
    public String toString() {
        return strategy;
    }

    @JsonValue
    public String value() {
        return strategy;
    }

}
