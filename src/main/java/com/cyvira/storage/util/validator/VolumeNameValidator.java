/*
 * Base volume-name validator that rejects null and names outside 3 to 63 characters before
 * deferring to CharValidator's character checks; subclasses call this isValid first and then add
 * their own rules. The static factory maps an API type string to the matching subclass.
 */
package com.cyvira.storage.util.validator;

import com.cyvira.cloud.utils.ApiType;
import com.cyvira.validation.validator.CharValidator;

public class VolumeNameValidator extends CharValidator {
  private static final String VALID_LABEL_CHARS =
      "abcdefghijklmnopqrstuvwxyz0123456789-";

  private static final String VALID_FIRST_CHARS =
      "abcdefghijklmnopqrstuvwxyz0123456789";

  public VolumeNameValidator() {
    super(VALID_LABEL_CHARS, VALID_FIRST_CHARS);
  }
  
  public VolumeNameValidator(String validFirstChars, String validLastChars) {
    super(validFirstChars, validLastChars);
  }
  
  @Override
  public boolean isValid(String volumeName) {
    if (volumeName == null) {
      return false;
    }
    
    // Length validation: 3 to 63 chars
    if (volumeName.length() < 3 || volumeName.length() > 63) {
      return false;
    }
    
    // char validation for base class
    return super.isValid(volumeName);
  }

  public static VolumeNameValidator getVolumeValidator(String apiType) {
    // Compares against each ApiType's string form; a null or unrecognised type falls through to
    // this base validator.
    if (ApiType.S3.toString().equals(apiType)) {
      return new AmazonVolumeNameValidator();
    }
    else if (ApiType.AZURE.toString().equals(apiType)) {
      return new AzureVolumeNameValidator();
    }
    else if (ApiType.SWIFT.toString().equals(apiType)) {
      return new SwiftVolumeNameValidator();
    }
    else {
      return new VolumeNameValidator();
    }
  }
}
