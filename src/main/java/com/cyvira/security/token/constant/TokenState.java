/*
 * Two-state token validity flag that Jackson writes out as its int code: 0 for not valid, 1 for
 * valid.
 */
package com.cyvira.security.token.constant;

import com.fasterxml.jackson.annotation.JsonValue;

public enum TokenState {
    NOT_VALID(0), //Invalid token
    VALID(1); //valid token

    private int value;

    TokenState(int value) {
        this.value = value;
    }

    @JsonValue public int getvalue() {
        return this.value;
    }
}
