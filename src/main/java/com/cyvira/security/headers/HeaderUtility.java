/*
 * Reads a JWT from an incoming request and writes one to a response as a cookie. Both directions
 * use the same name, Authorization, for the header and the cookie. readBearerToken prefers the
 * header and falls back to cookies only when the header yields nothing.
 */
package com.cyvira.security.headers;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HeaderUtility {

    public static final String TOKEN_COOKIE = "Authorization";
    public static final String BEARER_SCHEME = "BEARER ";

    public static String readBearerToken(HttpServletRequest request) {
        String token;
        String header = request.getHeader(TOKEN_COOKIE);
        // The scheme prefix is matched without regard to case, so "bearer abc " yields "abc". A
        // header without the prefix is returned whole, untrimmed.
        if (header==null)
            token = null;
        else if (header.toUpperCase().startsWith(BEARER_SCHEME))
            token = header.substring(BEARER_SCHEME.length()).trim();
        else
            token = header;

        // The cookie fallback runs when there is no header or when only the prefix was sent. The
        // loop does not stop at the first match, so the last Authorization cookie wins. The result
        // is null if neither source has a value.
        if (token==null || token.isEmpty()) {
            Cookie[] cookies = request.getCookies();
            if (cookies!=null) {
                for(Cookie c: cookies)
                    if (TOKEN_COOKIE.equals(c.getName()))
                        token = c.getValue();
            }
        }
        return token;
    }

    /**
     * Cookie is limited to the /cyvira path, kept from scripts, and sent only over HTTPS.
     */
    public static void addBearerCookie(HttpServletResponse response, String token) {
        Cookie cookie = new Cookie(TOKEN_COOKIE, token);
        cookie.setPath("/cyvira");
        cookie.setHttpOnly(true);
        cookie.setSecure(true);
        response.addCookie(cookie);
    }
}
