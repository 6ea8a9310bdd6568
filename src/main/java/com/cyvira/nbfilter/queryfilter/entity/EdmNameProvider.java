/*
 * Maps Java classes to entity type, complex type and entity set names, and converts between set
 * and type names.
 */
package com.cyvira.nbfilter.queryfilter.entity;

public interface EdmNameProvider {
  public String getEntityTypeName(Class entityClass);
  public String getEntitySetName(Class entityClass);
  public String getComplexTypeName(Class complexClass);
  public String getEntityTypeName(String entitySetName);
  public String getEntitySetName(String entityTypeName);
}
