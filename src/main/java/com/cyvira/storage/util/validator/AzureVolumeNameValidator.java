/*
 * Applies the shared length and character checks to a volume name, then rejects any name that
 * contains two consecutive dashes.
 */
package com.cyvira.storage.util.validator;

public class AzureVolumeNameValidator extends VolumeNameValidator {
  private static final String VALID_LABEL_CHARS =
      "abcdefghijklmnopqrstuvwxyz0123456789-";

  private static final String VALID_FIRST_CHARS =
      "abcdefghijklmnopqrstuvwxyz0123456789";

  public AzureVolumeNameValidator() {
    super(VALID_LABEL_CHARS, VALID_FIRST_CHARS);
  }
  
  @Override
  public boolean isValid(String volumeName) {
    // Validate the chars
    if (!super.isValid(volumeName)) {
      return false;
    }
    
    // Check continuous dashes
    for(int i = 1; i < volumeName.length(); i++) {
      if (volumeName.charAt(i) == '-' && volumeName.charAt(i - 1) == '-') {
        return false;
      }
    }
    
    return true;
  }
}
