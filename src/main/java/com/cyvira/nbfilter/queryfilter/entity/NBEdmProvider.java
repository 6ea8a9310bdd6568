/*
 * Base Olingo CSDL provider that fixes the CyviRa namespace and requires subclasses to expose
 * their name provider.
 */
package com.cyvira.nbfilter.queryfilter.entity;

import org.apache.olingo.commons.api.edm.provider.CsdlAbstractEdmProvider;

public abstract class NBEdmProvider extends CsdlAbstractEdmProvider {
  public static final String NAMESPACE = "CyviRa";
  abstract public EdmNameProvider getNameProvider();
}
