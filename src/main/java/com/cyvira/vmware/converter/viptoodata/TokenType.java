/*
 * Lexical categories that the lexer assigns and the parser dispatches on when picking prefix or
 * infix parsers.
 */
package com.cyvira.vmware.converter.viptoodata;

enum TokenType {
    NOT,
    LEFT_PAREN,
    RIGHT_PAREN,
    OPERATION,
    FUNCTION,
    LITERAL,
    MEMBER,
    AND,
    OR,
    ANY_OF,
    COMMA,
    IS_SET,
}
