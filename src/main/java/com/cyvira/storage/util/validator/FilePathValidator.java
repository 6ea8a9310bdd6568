/*
 * Checks whether trimmed text looks like a file path, using either a Windows-style pattern or a
 * looser character-only pattern, as chosen by isPC.
 */
package com.cyvira.storage.util.validator;

import com.cyvira.validation.validator.InputTextValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilePathValidator implements InputTextValidator {
  
  private boolean isPC = true;
  public FilePathValidator(boolean isPC) {
    this.isPC = isPC;
  }
  
  public static boolean isValidPath(String path, boolean isPC) {
    if(path == null || path.isEmpty() || path.trim().isEmpty()) {
      return false;
    }
    // \\ or C: \ xyz
    if( isPC) {
      Pattern pattern = null;
      // An optional drive letter, then segments that each start with a backslash: "C:\data\a.txt"
      // matches but "data\a.txt" does not.
      pattern = Pattern.compile("([a-zA-Z]:)?(\\\\[ a-zA-Z0-9_.-]*)+\\\\?");
      Matcher m = pattern.matcher(path.trim());
      return m.matches();
    }
    else {
      Pattern pattern = null;
      pattern = Pattern.compile("^[\\\\:// .a-zA-Z0-9_-]*$");
      Matcher m = pattern.matcher(path.trim());
      return m.matches();
    }
  }

  public boolean isValid(String text) {
    return isValidPath(text, isPC);
  }

  public boolean isValid(char c) {
    // Under the PC pattern, only a backslash passes as a single char.
    return isValidPath("" + c, isPC);
  }
  
}
