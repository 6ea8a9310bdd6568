/*
 * Holds a token's text, with literal quotes already stripped by the lexer, and its lexical type.
 * toString shows both for logging.
 */
package com.cyvira.vmware.converter.viptoodata;

class Token {

    final String vipValue;
    final TokenType tokenType;

    Token(String inputVipValue, TokenType inputTokenType) {
        this.vipValue = inputVipValue;
        this.tokenType = inputTokenType;
    }

    String getVipValue() {
        return vipValue;
    }

    TokenType getTokenType() {
        return tokenType;
    }

    @Override
    public String toString() {
        return vipValue + " (" + tokenType + ")";
    }
}
