/*
 * Derives OData names from Java classes: type names are the simple class name and set names add a
 * trailing s, so Asset maps to Assets and back.
 */
package com.cyvira.nbfilter.queryfilter.entity;

import org.apache.commons.lang3.Validate;

public class DefaultEdmNameProvider implements EdmNameProvider {
  @Override
  public String getEntityTypeName(Class entityClass) {
    return entityClass.getSimpleName();
  }

  @Override
  public String getEntitySetName(Class entityClass) {
    return getEntitySetName(getEntityTypeName(entityClass));
  }

  @Override
  public String getComplexTypeName(Class complexClass) {
    return complexClass.getSimpleName();
  }

  @Override
  public String getEntityTypeName(String entitySetName) {
    Validate.notEmpty(entitySetName); // Throws if null or empty
    // Drops exactly one last character without checking that it is an s, so People becomes Peopl.
    return entitySetName.substring(0, entitySetName.length() - 1);
  }

  @Override
  public String getEntitySetName(String entityTypeName) {
    return entityTypeName + "s";
  }
}
