/*
 * Serves an Olingo CSDL model built from annotated Java classes. The constructor turns each entity
 * and complex class into a CSDL type through NBFilterAnnotationProcessor and stores it by name.
 * The lookup methods answer only for the CyviRa namespace and the single container named
 * Container, and return null otherwise. getSchemas assembles one schema from both maps plus the
 * container. The container lists one entity set per entity type, named by the shared
 * DefaultEdmNameProvider.
 */
package com.cyvira.nbfilter.queryfilter.entity;

import com.cyvira.nbfilter.annotations.NBFilterAnnotationProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityContainer;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityContainerInfo;
import org.apache.olingo.commons.api.edm.provider.CsdlEntitySet;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.ex.ODataException;

public class DefaultEdmProvider extends NBEdmProvider {
  public static final String CONTAINER_NAME = "Container";
  public static final FullQualifiedName FQ_CONTAINER_NAME = new FullQualifiedName(NAMESPACE, CONTAINER_NAME);

  protected Map<String, CsdlEntityType> entityTypeMap;
  protected Map<String, CsdlComplexType> complexTypeMap;
  /**
   * Declared before annotationProcessor because field initializers run in order and the processor
   * needs this provider; swapping the two would hand it null.
   */
  private EdmNameProvider edmNameProvider = new DefaultEdmNameProvider();
  private NBFilterAnnotationProcessor annotationProcessor = new NBFilterAnnotationProcessor(edmNameProvider);

  public DefaultEdmProvider(Class entityTypeClass) {
    this(Collections.singletonList(entityTypeClass), Collections.emptyList());
  }

  public DefaultEdmProvider(List<Class> entityTypeClasses, List<Class> complexTypeClasses) {
    entityTypeMap = new HashMap<>();
    complexTypeMap = new HashMap<>();

    for(Class entityClass: entityTypeClasses) {
      CsdlEntityType entityType = annotationProcessor.createEntityType(entityClass);
      // Keyed by the generated type name, so two classes with the same name leave only the last
      // one registered.
      entityTypeMap.put(entityType.getName(), entityType);
    }

    for (Class complexClass: complexTypeClasses) {
      CsdlComplexType complexType = annotationProcessor.createComplexType(complexClass);
      complexTypeMap.put(complexType.getName(), complexType);
    }
  }

  @Override
  public CsdlComplexType getComplexType(FullQualifiedName fqComplexTypeName) throws ODataException {
    CsdlComplexType complexType = null;

    // Both namespace and name must match; a type from another namespace gets null even if its
    // simple name is registered.
    if (NAMESPACE.equals(fqComplexTypeName.getNamespace()) &&
            complexTypeMap.containsKey(fqComplexTypeName.getName())) {
      complexType = complexTypeMap.get(fqComplexTypeName.getName());
    }

    return complexType;
  }

  @Override
  public CsdlEntityType getEntityType(FullQualifiedName fqEntityTypeName) throws ODataException {
    CsdlEntityType entityType = null;

    if (NAMESPACE.equals(fqEntityTypeName.getNamespace()) &&
      entityTypeMap.containsKey(fqEntityTypeName.getName())) {
      entityType = entityTypeMap.get(fqEntityTypeName.getName());
    }

    return entityType;
  }

  public CsdlEntitySet getEntitySet(FullQualifiedName fqEntityContainerName, String entitySetName) throws ODataException {
    CsdlEntitySet entitySet = null;

    if (FQ_CONTAINER_NAME.equals(fqEntityContainerName)) {
      // Strips one character instead of asking the name provider, which gives the same result
      // under the default naming, so Assets looks up CyviRa.Asset; an empty set name makes
      // substring throw StringIndexOutOfBoundsException.
      String entityTypeName = entitySetName.substring(0, entitySetName.length() - 1);
      FullQualifiedName fqEntityTypeName = new FullQualifiedName(NAMESPACE, entityTypeName);
      CsdlEntityType entityType = getEntityType(fqEntityTypeName);
      // Unknown types leave entitySet null, so the caller gets null rather than an error.
      if (null != entityType) {
        entitySet = new CsdlEntitySet();
        entitySet.setName(entitySetName);
        entitySet.setType(fqEntityTypeName);
      }
    }

    return entitySet;
  }

  public CsdlEntityContainer getEntityContainer() throws ODataException {
    List<CsdlEntitySet> entitySets = new ArrayList<>();
    for(CsdlEntityType entityType: entityTypeMap.values()) {
      // Round trip: type Asset is named Assets here and getEntitySet strips the s back to Asset,
      // so each registered type yields a non-null set.
      entitySets.add(getEntitySet(FQ_CONTAINER_NAME, edmNameProvider.getEntitySetName(entityType.getName())));
    }

    CsdlEntityContainer entityContainer = new CsdlEntityContainer();
    entityContainer.setName(CONTAINER_NAME);
    entityContainer.setEntitySets(entitySets);

    return entityContainer;
  }

  public List<CsdlSchema> getSchemas() throws ODataException {
    CsdlSchema schema = new CsdlSchema();
    // All registered complex types are included in the schema.
    List<CsdlComplexType> complexTypes = new ArrayList<>(complexTypeMap.values());
    List<CsdlEntityType> entityTypes = new ArrayList<>(entityTypeMap.values());

    schema.setComplexTypes(complexTypes);
    schema.setEntityTypes(entityTypes);
    schema.setEntityContainer(getEntityContainer());
    schema.setNamespace(NAMESPACE);

    List<CsdlSchema> schemas = new ArrayList<>();
    schemas.add(schema);

    return schemas;
  }

  public CsdlEntityContainerInfo getEntityContainerInfo(FullQualifiedName entityContainerName) throws ODataException {
    // A null container name is treated as a request for the default container.
    if (entityContainerName == null || entityContainerName.equals(FQ_CONTAINER_NAME)) {
      CsdlEntityContainerInfo entityContainerInfo = new CsdlEntityContainerInfo();
      entityContainerInfo.setContainerName(FQ_CONTAINER_NAME);
      return entityContainerInfo;
    }

    return null;
  }

  @Override
  public EdmNameProvider getNameProvider() {
    return edmNameProvider;
  }
}
