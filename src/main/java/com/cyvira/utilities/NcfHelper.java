/*
 * Converts file names to and from an escaped text form and decodes names received in URIs.
 * ncfPercentEncode turns every character other than ASCII letters, digits and -._~ into %xx, or
 * into %u'hex' for characters above 0x7F. ncfPercentDecode reverses both forms directly.
 * ncfUriEncodedtoPath first expands the %u'hex' tokens through unescapeJava and then passes the
 * rest to URLDecoder as UTF-8.
 */
package com.cyvira.utilities;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.URLDecoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.BitSet;

public class NcfHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NcfHelper.class);
    /**
     * Reserved characters that ncfPercentEncode escapes; the set is indexed by char code.
     */
    private static final BitSet NEED_ENCODING = new BitSet(16);

    static {
        NEED_ENCODING.set(':');
        NEED_ENCODING.set('%');
        NEED_ENCODING.set('/');
        NEED_ENCODING.set('?');
        NEED_ENCODING.set('#');
        NEED_ENCODING.set('[');
        NEED_ENCODING.set(']');
        NEED_ENCODING.set('@');
        NEED_ENCODING.set('+');
        NEED_ENCODING.set('\\');
    }

	/*
	 * url may not be encoded. % characters in file names are treated as
	 * escaping.
	 */

    public static String ncfUriEncodedtoPath(String beforeName) throws InvalidInputException {
        // Any failure, whether a malformed %u' token in unescapeJava or a % sequence that
        // URLDecoder rejects, is logged at debug level and rethrown as InvalidInputException with
        // code 223.
        try {
            // The %u' tokens have to be replaced before URLDecoder runs, because URLDecoder
            // rejects a % followed by non-hex characters such as u.
            if (beforeName.contains("%u'")) {
                return URLDecoder.decode(unescapeJava(beforeName), "UTF-8");
            } else {
                return URLDecoder.decode(beforeName, "UTF-8");
            }
        } catch (Exception e) {
            LOGGER.debug("Failed decoding name: " + beforeName);
            throw new InvalidInputException(223);
        }
    }

    /*
     * For non-ASCII char in Unicode format
     */
    private static String unescapeJava(String escapedString) {
        // Each %u'hex' token becomes the single char with that hex value, so "a%u'e9'b" gives
        // "aéb"; text between tokens is copied unchanged.
        String key = "%u'";
        StringBuilder processed = new StringBuilder();
        if(escapedString.indexOf(key) == -1) {
            return escapedString;
        } else {
            int position = escapedString.indexOf(key);
            while(position != -1)
            {
                if(position != 0) {
                    processed.append(escapedString.substring(0, position));
                }
                escapedString = escapedString.substring(position + key.length());

                // If a token has no closing quote, endSeg is -1 and substring throws; a non-hex
                // token makes parseInt throw. In both cases the caller reports the name as
                // invalid.
                int endSeg = escapedString.indexOf("'");
                String token =  escapedString.substring(0,endSeg);
                escapedString = escapedString.substring(endSeg + 1);
                processed.append((char) Integer.parseInt(token, 16));

                position = escapedString.indexOf(key);
            }
            processed.append(escapedString);
            return processed.toString();

        }
    }

    public static String ncfPercentEncode(String str) {
        if (str == null) return null;

        StringBuilder out = new StringBuilder(str.length());
        for(int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            // Starts as true, so any character that matches none of the unreserved ranges below,
            // such as space or '!', is escaped.
            boolean needEncode = true;
            if(NEED_ENCODING.get(c))
                needEncode = true;
            else if (c < 32) // control chars
                needEncode = true;

            else if (c == 127) // DEL
                needEncode = true;

            else if (c > '~') // non-ascii
                needEncode = true;

            else if ((c >= 'a') && (c <= 'z'))
                needEncode = false;

            else if ((c >= 'A') && (c <= 'Z'))
                needEncode = false;

            else if ((c >= '0') && (c <= '9'))
                needEncode = false;

            else if (c == '-' || c == '.' || c == '_' || c == '~')
                needEncode = false;

            if(needEncode) {

                out.append('%');
                // ASCII codes become % plus two lowercase hex digits, so space (32) gives %20 and
                // ':' gives %3a.
                if(c <= 0x7F)
                {  // will encode into a single %xx
                    int i2 = (0xf0 & (byte) c) >> 4;
                    out.append(Character.forDigit(i2, 16));
                    i2 = (0xf & (byte) c);
                    out.append(Character.forDigit(i2, 16));
                } else {
                    // Wider chars use %u'hex' with two to four lowercase digits, so 'é' (0xe9)
                    // gives %u'e9' and U+4E2D gives %u'4e2d'.
                    out.append("u'");
                    // cram the 16 bit char into %u'xxxx', without leading zeros
                    if(c > 0xfff) {
                        int i2 = (0xf000 & c) >> 12;
                        out.append(Character.forDigit(i2, 16));
                    }
                    if(c > 0xff) {
                        int i2 = (0xf00 & c) >> 8;
                        out.append(Character.forDigit(i2, 16));
                    }
                    int i2 = (0xf0 & c) >> 4;
                    out.append(Character.forDigit(i2, 16));
                    i2 = (0xf & c);
                    out.append(Character.forDigit(i2, 16));
                    out.append('\'');
                }
            }
            else
                out.append(c);
        }
        return out.toString();
    }

    public static String ncfPercentDecode(String str) {
        if (str == null) return null;

        StringBuilder out = new StringBuilder(str.length());
        StringCharacterIterator i = new StringCharacterIterator(str);

        // The iterator is advanced inside each branch rather than in the for header, because an
        // escape sequence uses up a variable number of characters.
        for (char c = i.first(); c != CharacterIterator.DONE; ) {
            if (c == '%') {
                c = i.next();
                if (c == CharacterIterator.DONE) {
                    break;
                }
                int cnt = 2;
                boolean unicode = false;
                char value = 0;
                // %u is accepted in either case and is expected to be followed by a quote; the hex
                // digits then run up to the closing quote.
                if(c == 'u' || c == 'U') {
                    cnt = 5; // upper bound on hex digits read for a %u'...' sequence
                    unicode = true;
                    c = i.next();
                    if(c != CharacterIterator.DONE) {
                        if (c != '\'') break;
                        else c = i.next();
                    }
                }
                // Reads hex digits, turning c into its nibble value in place and shifting it into
                // value; for example, %3a reads 3 and then a, giving 0x3a, which is ':'.
                while (c != CharacterIterator.DONE && cnt-- > 0) {
                    if (c >= '0' && c <= '9') {
                        c -= '0';
                    } else if (c >= 'a' && c <= 'f') {
                        c -= 'a' - 10;
                    } else if (c >= 'A' && c <= 'F') {
                        c -= 'A' - 10;
                    } else {
                        // In %u'4e2d' the four digits leave one read in cnt. That read lands here
                        // on the closing quote and consumes it, so the quote is not copied as
                        // text.
                        if(c == '\'' && unicode) {
                            c = i.next();
                        }
                        break;
                    }

                    value <<= 4;
                    value |= c;
                    c = i.next();
                }
                // Plain %xx results are masked to one byte, while %u values keep all 16 bits.
                if(unicode)
                    out.append(value);
                else
                    out.append((char)(value & 0xFF));

            } else {
                out.append(c);
                c = i.next();
            }
        }
        return out.toString();
    }

}
