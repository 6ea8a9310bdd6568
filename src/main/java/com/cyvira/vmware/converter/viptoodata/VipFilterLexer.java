/*
 * Splits a VIP filter string into tokens one at a time, each step cutting the next token off the
 * front of the remaining text and trimming what follows. A parenthesis is a one-character token,
 * and a quoted string runs to the next matching quote. Any other word ends at the first space,
 * parenthesis or comma. Each word is then classified by fixed keywords, then by the operator and
 * function tables, then by member rules, and otherwise as a literal whose surrounding quotes are
 * removed.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VipVMwareAsset;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class VipFilterLexer {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VipFilterLexer.class);

    private final String originalVipFilter;
    /**
     * Remaining trimmed text, which shrinks with every token, so a second getTokens call returns
     * an empty list.
     */
    private String unparsedFilter;

    VipFilterLexer(String inputFilter) {
        this.originalVipFilter = inputFilter;
        this.unparsedFilter = originalVipFilter.trim();
    }

    List<Token> getTokens() {
        List<Token> tokens = new ArrayList<>();
        while (!unparsedFilter.isEmpty()) {
            // Each step removes at least one character or throws, so the loop always ends.
            tokens.add(getNextToken());
        }
        return tokens;
    }

    private Token getNextToken() {
        int firstTokenEndIndex;
        if (unparsedFilter.startsWith("(")) {
            firstTokenEndIndex = 1;
        } else if (unparsedFilter.startsWith(")")) {
            firstTokenEndIndex = 1;
        } else if (unparsedFilter.startsWith("'")) {
            // With no closing quote, indexOf returns -1 and the end becomes 0, which the check
            // below rejects. For "'ab c' Equal x" the end is 6, so the token keeps both quotes and
            // its inner space.
            firstTokenEndIndex = unparsedFilter.indexOf('\''/* single quote */, 1) + 1;
        } else if (unparsedFilter.startsWith("\"")) {
            firstTokenEndIndex = unparsedFilter.indexOf('\"'/* double quote */, 1) + 1;
        } else {
            firstTokenEndIndex = unparsedFilter.length();
            int spaceIndex = unparsedFilter.indexOf(" ");
            int leftParenIndex = unparsedFilter.indexOf("(");
            int rightParentIndex = unparsedFilter.indexOf(")");
            int commaIndex = unparsedFilter.indexOf(",");
            // A zero index is ignored for spaces and parentheses, because trimming rules out a
            // leading space and leading parentheses are handled above. A comma may lead, though,
            // and at index 0 it becomes a one-character token: ",b" yields ",", while "a,b" yields
            // "a".
            if (spaceIndex > 0 && spaceIndex < firstTokenEndIndex) {
                firstTokenEndIndex = spaceIndex;
            }
            if (leftParenIndex > 0 && leftParenIndex < firstTokenEndIndex) {
                firstTokenEndIndex = leftParenIndex;
            }
            if (rightParentIndex > 0 && rightParentIndex < firstTokenEndIndex) {
                firstTokenEndIndex = rightParentIndex;
            }
            if (commaIndex > -1 && commaIndex < firstTokenEndIndex) {
                firstTokenEndIndex = (commaIndex == 0) ? 1 : commaIndex;
            }
        }
        // an unterminated quote yields an empty token, which would never consume any input
        if (firstTokenEndIndex <= 0) {
            LOGGER.warn("unterminated quote in vip filter: " + originalVipFilter);
            throw new IllegalArgumentException();
        }

        String fullTokenString = unparsedFilter.substring(0, firstTokenEndIndex);
        String tokenString = fullTokenString;
        TokenType tokenType;
        // Keywords are matched exactly and before the operator, function and member checks, so
        // "AND" is never taken as a member or literal. Quoted text still carries its quotes here,
        // so "'AND'" does not match a keyword.
        if ("NOT".equals(fullTokenString)) {
            tokenType = TokenType.NOT;
        } else if ("AND".equals(fullTokenString)) {
            tokenType = TokenType.AND;
        } else if ("OR".equals(fullTokenString)) {
            tokenType = TokenType.OR;
        } else if ("(".equals(fullTokenString)) {
            tokenType = TokenType.LEFT_PAREN;
        } else if (")".equals(fullTokenString)) {
            tokenType = TokenType.RIGHT_PAREN;
        } else if (",".equals(fullTokenString)) {
            tokenType = TokenType.COMMA;
        } else if ("AnyOf".equals(fullTokenString)) {
            tokenType = TokenType.ANY_OF;
        } else if ("IsSet".equals(fullTokenString)) {
            tokenType = TokenType.IS_SET;
        } else if (Operator.getOperator(fullTokenString) != null) {
            tokenType = TokenType.OPERATION;
        } else if (Function.getFunction(fullTokenString) != null) {
            tokenType = TokenType.FUNCTION;
        } else if (isMember(fullTokenString)) {
            tokenType = TokenType.MEMBER;
        } else { /* if string, number, or boolean */
            tokenType = TokenType.LITERAL;
            // Only text wrapped in matching quotes loses them; for example "\"abc\"" becomes abc.
            // Unquoted numbers and booleans keep their text.
            if ((fullTokenString.startsWith("\"")
                    && fullTokenString.endsWith("\""))
                    || (fullTokenString.startsWith("'")
                    && fullTokenString.endsWith("'"))) {
                tokenString = tokenString.substring(1, fullTokenString.length() - 1);
            }
        }
        // Removes exactly the matched text, including any quotes, and trims so the next token
        // starts at a non-space character.
        unparsedFilter = unparsedFilter.substring(fullTokenString.length()).trim();
        return new Token(tokenString, tokenType);
    }

    /**
     * A word is a member when the asset name table maps its raw text to an OData name, or when its
     * URL-decoded form is wrapped in square brackets; for example "%5Bx%5D" decodes to "[x]". A
     * malformed percent escape makes URLDecoder throw IllegalArgumentException, which is logged at
     * debug level and returns false, so the word becomes a LITERAL.
     */
    boolean isMember(String token) {
        try {
            String decodedToken = URLDecoder.decode(token, StandardCharsets.UTF_8.name());
            boolean isMember;
            Optional<String> odataToken = VipVMwareAsset.convertToOdataName(token);
            if (odataToken.isPresent()) {
                isMember = true;
            } else {
                isMember = decodedToken.startsWith("[") && decodedToken.endsWith("]");
            }
            return isMember;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LOGGER.debug(e, e);
        }
        return false;
    }
}
