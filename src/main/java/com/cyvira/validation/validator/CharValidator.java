package com.cyvira.validation.validator;

import java.text.CharacterIterator;
import java.text.ParsePosition;
import java.text.StringCharacterIterator;
import java.util.Arrays;

/**
 * The Class CharValidator is used for validating that the passed characters that
 * are in fact allowed.
 * 
 */
public class CharValidator implements InputTextValidator {

	char[] validChars = new char[0];
    char[] validFirstChars = new char[0];
	
	/**
     * Instantiates a new char validator.
     * 
     * @param validCharsString
     *            the valid chars string
     */
    public CharValidator(String validCharsString) {
    	// Using one string for both sets gives the first character no stricter rule than the rest.
    	this(validCharsString, validCharsString);
    }
	
	/**
     * Instantiates a new char validator.
     * 
     * @param validCharsString
     *            the valid chars string
     *  @param validFirstCharsString
     *            the valid first chars string
     */
    public CharValidator(String validCharsString, String validFirstCharsString) {
        validChars = new char[validCharsString.length()];
        validCharsString.getChars(0, validCharsString.length(), validChars, 0);
        
        validFirstChars = new char[validFirstCharsString.length()];
        validFirstCharsString.getChars(0, validFirstCharsString.length(), validFirstChars, 0);
    }
    
    /**
     * Parametrized Constructor
     * 
     * @param validChars
     */
    public CharValidator(char[] validChars) {
    	// A null array leaves both sets empty, so every char is then rejected.
    	if(null != validChars) {
        	this.validChars = Arrays.copyOf(validChars, validChars.length);
        	// Both sets get independent copies, so a later change to one leaves the other as it
        	// was.
        	this.validFirstChars = Arrays.copyOf(validChars, validChars.length);
        }
    }
    
	/**
	 * @see com.cyvira.validation.validator.InputTextValidator#isValid(String)
     */
	@Override
	public boolean isValid(final String text) {
		return isValid(text, true);
	}

    /**
     * Return if a string is valid. If the argument is null or a length of 0,
     * false is returned.
     * 
     * @param text
     *            Arbitrary string to validate.
     * @param bTrim
     *            flag to indicate whether to trim the input string
     * @return If the input is valid.
     */
    public boolean isValid(String text, boolean bTrim) {
        // Trimming happens before the empty check, so whitespace-only text fails when bTrim is
        // true.
        if (bTrim && text != null) {
            text = text.trim();
        }
        return isValid(text, new ParsePosition(0));
    }

    /**
     * Checks whether the text contains only valid characters starting from the
     * given position. If the argument is null or a length of 0, false is
     * returned.
     * 
     * @param text
     *            Arbitrary string to validate.
     * @param position
     *            the position at which the check should start.
     * @return If the input is valid.
     */
    public boolean isValid(String text, ParsePosition position) {
        if (text == null || text.length() == 0) {
            return false;
        }
        // Scanning starts at the caller's index rather than at 0; an index beyond the text length
        // makes the iterator constructor throw IllegalArgumentException.
        StringCharacterIterator iter = new StringCharacterIterator(text, position.getIndex());
        char c = iter.current();
        
        while (c != CharacterIterator.DONE) {
            // The absolute index is passed, so when the scan starts past 0 the first-character
            // rule is never applied.
            if (!isValid(c, position.getIndex())) {
                return false;
            }
            c = iter.next();
            // The position tracks the iterator, so when the method returns false it holds the
            // index of the first rejected char, and after success it equals the text length.
            position.setIndex(position.getIndex() + 1);
        }
        return true;
    }
    
    /**
     * Checks whether the text contains only ASCII characters (1 to 127) starting from the
     * given position. If the argument is null or blank, false is
     * returned.
     * 
     * @param text
     *            Arbitrary string to validate.
     * @param position
     *            the position at which the check should start.
     * @param isUnicodecheck
     * 			unused, only distinguishes this overload
     * @return If the input is valid.
     */
    public boolean isValid(String text, ParsePosition position, boolean isUnicodecheck) {
        // Unlike the other overload, whitespace-only text is rejected here even though it is not
        // trimmed before the scan.
        if (text == null || text.trim().length() == 0) {
            return false;
        }
        StringCharacterIterator iter = new StringCharacterIterator(text, position.getIndex());
        char c = iter.current();
        
        // Char 0 and anything above 127 stop the scan, so the valid range is 1 to 127 and the
        // caller's position is left on the offending char.
        while (c != CharacterIterator.DONE && c > 0 && c <= 127) {
            c = iter.next();
            position.setIndex(position.getIndex() + 1);
        }
        return c == CharacterIterator.DONE;
    }

    /**
     * Check whether a char is valid.
     * 
     * @param c
     *            Arbitrary char to validate.
     * @return If the input is valid.
     */
    @Override
    public boolean isValid(char c) {
        return isValid(c, validChars);
    }
    
    /**
     * Check whether a char is valid for the given character position.
     * 
     * @param c
     *            Arbitrary char to validate.
     *@param position
     *            Arbitrary position of the character.
     * @return If the input is valid.
     */
    public boolean isValid(char c, int position) {
    	// Index 0 is checked against the first-character set; every other index uses the general
    	// set.
    	return isValid(c,(position == 0) ? validFirstChars : validChars);
    }
    
    public boolean isValidFirstChar(char c) {
    	return isValid(c,validFirstChars);
    }
    
    private boolean isValid(char c, char[] validSet) {
    	// A linear scan is used, so the cost grows with the size of the set for every char
    	// checked.
    	for (int i = 0; i < validSet.length; i++) {
            if (c == validSet[i]) {
                return true;
            }
        }
    	
    	return false;
    }

    /**
     * The internal array is returned as is, so changes made by the caller alter this validator.
     */
    public char[] getValidChars() {
        return validChars;
    }
    
    public char[] getValidFirstChars() {
        return validFirstChars;
    }
    
    /**
     * Sets the character array for valid characters other than the first character at a given position
     * @param validChars
     */
    public void setValidChars(char[] validChars) {
        if(null != validChars) {
            this.validChars = Arrays.copyOf(validChars, validChars.length);
        }
    }
    
    /**
     * Sets the character array for first valid characters at a given position
     * @param validFirstChars
     */
    public void setValidFirstChars(char[] validFirstChars) {
        if(null != validFirstChars) {
            this.validFirstChars = Arrays.copyOf(validFirstChars, validFirstChars.length);
        }
    }
    
    
    /**
     * Sets the valid characters array and the valid first characters array. 
     * This is used when the valid characters are different from valid first characters.
     * @param validChars Valid character array
     * @param validFirstChars Valid first characters array
     */
    public void setValidChars(char[] validChars, char[] validFirstChars) {
        if(null != validChars) {
            this.validChars = Arrays.copyOf(validChars, validChars.length);
        }
        if(null != validFirstChars) {
            this.validFirstChars = Arrays.copyOf(validFirstChars, validFirstChars.length);
        }
    }
}
