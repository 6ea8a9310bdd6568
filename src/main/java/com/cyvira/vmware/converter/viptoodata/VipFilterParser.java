/*
 * Parses the lexer's token list into an Expression tree with a precedence loop. The first token of
 * each expression picks a parser from a fixed prefix table. Each following token that has an infix
 * parser extends the left expression while it binds tighter than the current level. Tokens are
 * pulled lazily from an iterator into a look-ahead buffer. Prefix and infix parsers call back into
 * consume, lookAhead and parseExpression, so they all share this instance's position in the
 * stream.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pratt-style parser turning VIP filter tokens into an expression tree.
 */
public class VipFilterParser {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VipFilterParser.class);

    private static final Map<TokenType, PrefixParser> PREFIX_PARSERS;
    private static final Map<TokenType, InfixParser> INFIX_PARSERS;

    static {
        // Only MEMBER, LITERAL, NOT and LEFT_PAREN tokens may start an expression; any other first
        // token is rejected in parseExpression.
        Map<TokenType, PrefixParser> tmpPrefixParsers = new HashMap<>(4);
        tmpPrefixParsers.put(TokenType.MEMBER, new MemberParser());
        tmpPrefixParsers.put(TokenType.LITERAL, new LiteralParser());
        tmpPrefixParsers.put(TokenType.NOT, new NotParser());
        tmpPrefixParsers.put(TokenType.LEFT_PAREN, new LeftParenParser());
        PREFIX_PARSERS = Collections.unmodifiableMap(tmpPrefixParsers);

        Map<TokenType, InfixParser> tmpInfixParsers = new HashMap<>(4);
        tmpInfixParsers.put(TokenType.OPERATION, new OperatorParser());
        tmpInfixParsers.put(TokenType.FUNCTION, new FunctionParser());
        tmpInfixParsers.put(TokenType.AND, new AndOrParser(2));
        tmpInfixParsers.put(TokenType.OR, new AndOrParser(1));
        tmpInfixParsers.put(TokenType.ANY_OF, new AnyOfParser());
        tmpInfixParsers.put(TokenType.IS_SET, new IsSetParser());
        INFIX_PARSERS = Collections.unmodifiableMap(tmpInfixParsers);
    }

    private final Iterator<Token> tokens;
    /**
     * Tokens taken from the iterator but not yet consumed; index 0 is the current token.
     */
    private final List<Token> readTokens;

    public VipFilterParser(List<Token> inputTokens) {
        this.tokens = inputTokens.iterator();
        this.readTokens = new ArrayList<>(inputTokens.size());
    }

    /**
     * True once both the buffer and the iterator are exhausted. The converter uses this to reject
     * tokens left over after a full expression.
     */
    boolean isComplete() {
        return lookAhead(0) == null;
    }

    public Token consume() {
        // Fills the buffer first so the current token is present. An exhausted stream throws, for
        // example when "a Equal" has no right operand.
        lookAhead(0);
        if (readTokens.isEmpty()) {
            throw new IllegalArgumentException();
        }
        Token t = readTokens.remove(0);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("consuming: " + t);
        }
        return t;
    }

    public Token consume(TokenType expectedTokenType) {
        // Peeks before consuming, so a wrong or missing token throws without advancing the stream.
        Token t = lookAhead(0);
        if (t != null && t.getTokenType() == expectedTokenType) {
            Token token = consume();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("consuming(" + expectedTokenType + "): " + token);
            }
            return token;
        }
        LOGGER.warn("unexpected token: '" + t + "' expected: " + expectedTokenType);
        throw new IllegalArgumentException();
    }

    Token lookAhead(int distance) {
        // Pulls tokens until index distance exists or the iterator runs dry, and returns null past
        // the end.
        while (distance >= readTokens.size() && tokens.hasNext()) {
            readTokens.add(tokens.next());
        }
        Token t = readTokens.size() <= distance ? null : readTokens.get(distance);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("looking ahead (" + distance + "): " + t);
        }
        return t;
    }

    public Expression parseExpression() {
        LOGGER.debug("parseExpression()");
        Expression e = parseExpression(0);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("parsed expression(): " + e);
        }
        return e;
    }

    public Expression parseExpression(int precedence) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("parseExpression(" + precedence + ")");
        }

        Token token = consume();
        PrefixParser prefixParser = PREFIX_PARSERS.get(token.getTokenType());
        if (prefixParser == null) {
            LOGGER.warn("no prefix parser for: " + token.getTokenType());
            throw new IllegalArgumentException();
        }
        Expression left = prefixParser.parse(this, token);

        // Keeps absorbing infix operators while the next one binds strictly tighter than the
        // caller's level. A token without an infix parser, such as ")" or ",", counts as 0 and
        // ends the loop. Stopping on equal strength makes operators of the same level group from
        // the left.
        while (precedence < getPrecedence()) {
            token = consume();
            InfixParser infixParser = INFIX_PARSERS.get(token.getTokenType());
            // For a non-negative level, entering the loop means the token's precedence was
            // positive, which only happens when it has an infix parser.
            left = infixParser.parse(this, left, token);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("parsed expression(" + precedence + "): " + left);
        }
        return left;
    }

    /**
     * Reports the binding strength of the current token without consuming it. End of input and
     * tokens without an infix parser count as 0.
     */
    private int getPrecedence() {
        Token t = lookAhead(0);
        InfixParser parser = t == null ? null : INFIX_PARSERS.get(t.getTokenType());
        int precedence = parser == null ? 0 : parser.getPrecedence();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(t + " precedence: " + precedence);
        }
        return precedence;
    }
}
