package com.cyvira.validation.validator;

/**
 * The InputTextValidator interface is used to check for valid characters.
 * 
 */
public interface InputTextValidator {

    /**
     * Checks whether a string is valid. The type of text is determined by the
     * implementing class and type of data.
     * 
     * @param text
     *            Arbitrary text.
     * @return If the text is valid.
     */
    boolean isValid(String text);

    
    /**
     * Checks whether a char is valid. The type of text is determined by the
     * implementing class and type of data.
     * 
     * @param c
     *            Arbitrary character.
     * @return If the character is valid.
     */
    boolean isValid(char c);
    
}
