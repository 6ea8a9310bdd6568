/*
 * Applies the shared length and character checks to a volume name, then tests its final character
 * through the inherited per-character check with index 0.
 */
package com.cyvira.storage.util.validator;

public class AmazonVolumeNameValidator extends VolumeNameValidator {
  private static final String VALID_LABEL_CHARS =
      "abcdefghijklmnopqrstuvwxyz0123456789-";

  private static final String VALID_FIRST_CHARS =
      "abcdefghijklmnopqrstuvwxyz0123456789";

  public AmazonVolumeNameValidator() {
    super(VALID_LABEL_CHARS, VALID_FIRST_CHARS);
  }
  
  @Override
  public boolean isValid(String volumeName) {
    // Validate the chars
    if (!super.isValid(volumeName)) {
      return false;
    }
    
    // Check for last char
    if (!super.isValid(volumeName.charAt(volumeName.length() - 1), 0)) {
      return false;
    }
    
    return true;
  }
}
