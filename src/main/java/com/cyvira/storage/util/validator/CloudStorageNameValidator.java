/*
 * Character-set validator for cloud storage names; unlike the volume validators it extends
 * CharValidator directly, so no null or 3 to 63 length check is added here.
 */
package com.cyvira.storage.util.validator;

import com.cyvira.validation.validator.CharValidator;

public class CloudStorageNameValidator extends CharValidator {
  private static final String VALID_LABEL_CHARS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._";

  private static final String VALID_FIRST_CHARS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.";

  public CloudStorageNameValidator() {
    super(VALID_LABEL_CHARS, VALID_FIRST_CHARS);
  }
  
  public CloudStorageNameValidator(String validChars) {
    super(validChars);
  }
}
