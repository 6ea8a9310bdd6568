package com.cyvira.storage.util.validator;

public class KmsKeygroupNameValidator {
  /**
   * check kms name is valid
   * @param keyGroupName the key group name to check
   * @return false if a non-empty name does not match the allowed pattern, otherwise true
   */
  public static boolean isValid(String keyGroupName) {
    boolean validChar = true;
    if (keyGroupName != null && !keyGroupName.isEmpty() && !keyGroupName
        .matches("^[A-Za-z0-9][\\w :\\.-]*")) {
      return false;
    }
    return validChar;
  }
}
