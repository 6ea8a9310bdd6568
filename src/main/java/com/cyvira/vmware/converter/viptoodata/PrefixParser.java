/*
 * Builds an expression from a token that begins one, calling back into the parser.
 */
package com.cyvira.vmware.converter.viptoodata;

interface PrefixParser {
    Expression parse(VipFilterParser primaryParser, Token currentToken);
}
