/*
 * Maps an object into a new instance of a type or onto an existing object.
 */
package com.cyvira.config.smtp.converter;

public interface Converter {
  public Object convert(Object object, Class<?> class1);

  public void convertToExisting(Object source, Object destinationObject);

}
