/*
 * Validates Swift volume names with only the inherited null, 3 to 63 length and character checks,
 * using a wider character set that adds uppercase letters, underscore and dot.
 */
package com.cyvira.storage.util.validator;

public class SwiftVolumeNameValidator extends VolumeNameValidator {
  private static final String VALID_LABEL_CHARS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.";

  private static final String VALID_FIRST_CHARS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

  public SwiftVolumeNameValidator() {
    super(VALID_LABEL_CHARS, VALID_FIRST_CHARS);
  }
  
  @Override
  public boolean isValid(String volumeName) {
    // Validate the chars
    if (!super.isValid(volumeName)) {
      return false;
    }
    
    // SWIFT doesn't have a trailing restriction
    
    return true;
  }
}
