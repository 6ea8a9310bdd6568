package com.cyvira.rbac.security.service;

import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.dto.RbacObjectTypeDto;
import com.cyvira.security.rbac.RbacAttribute;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.edm.EdmPrimitiveTypeKind;
import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEdmProvider;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.ex.ODataException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the list of RBAC object types from the entity types of every schema in the EDM provider,
 * with their filterable attribute paths.
 */
@Service
public class DefaultRbacObjectTypeService implements RbacObjectTypeService {

  private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultRbacObjectTypeService.class);

  @Autowired
  private CsdlEdmProvider rbacEdmProvider;

  @Override
  public List<RbacObjectTypeDto> getAllObjectTypes() {
    List<RbacObjectTypeDto> objectTypes = new ArrayList<>();
    try {
      // for each entity type in the entity container, add it to object-types, plus the list of attributes
      List<CsdlSchema> schemas = rbacEdmProvider.getSchemas();
      for (CsdlSchema s: schemas) {
        for (CsdlEntityType entityType: s.getEntityTypes()) {
          objectTypes.add(convertEntityToDto(entityType));
        }
      }
      
      return objectTypes;
    }
    catch (ODataException e) {
      // Any schema read failure becomes an unrecoverable system error; no partial list is
      // returned.
      LOGGER.error("Failed to process RBAC schema: " + e);
      throw new UnrecoverableSystemException();
    }
  }

  /**
   * Attribute paths start with an empty prefix, so top-level primitives keep their plain property
   * name.
   */
  private RbacObjectTypeDto convertEntityToDto(final CsdlEntityType entityType) throws ODataException {
    RbacObjectTypeDto rbacObject = new RbacObjectTypeDto(entityType.getName());

    List<RbacAttribute> rbacAttributes = new ArrayList<>();
    processEntityType(entityType, rbacAttributes, "");

    rbacObject.setFilterableAttributes(rbacAttributes);

    return rbacObject;
  }

  private void processEntityType(CsdlEntityType entityType, List<RbacAttribute> rbacAttributes, String prefix) throws ODataException {
    for (CsdlProperty property : entityType.getProperties()) {
      processProperty(property, rbacAttributes, prefix);
    }
  }

  private void processComplexType(CsdlComplexType complexType, List<RbacAttribute> rbacAttributes, String prefix) throws ODataException {
    for (CsdlProperty property : complexType.getProperties()) {
      processProperty(property, rbacAttributes, prefix);
    }
  }

  /**
   * Primitive properties become attributes; complex and entity typed properties recurse with the
   * property name plus "/" as the prefix.
   */
  private void processProperty(CsdlProperty property, List<RbacAttribute> rbacAttributes, String prefix) throws ODataException {
    final FullQualifiedName fqTypeName = new  FullQualifiedName(property.getType());

    // try to get the attribute's primitive type. if that fails then the property represents a complex or entity type,
    // in which case we need to drill down
    try {
      // Only the exception matters here; valueOfFQN throws IllegalArgumentException for a name
      // that is not an EDM primitive.
      EdmPrimitiveTypeKind.valueOfFQN(fqTypeName); 
      rbacAttributes.add(new RbacAttribute(prefix + property.getName(), property.getType()));
      return;
    }
    catch (IllegalArgumentException e) {
    // intentionally blank
    }
    
    // try to process a complex type
    CsdlComplexType complexType = rbacEdmProvider.getComplexType(fqTypeName);
    if (complexType != null) {
      // The new prefix is the incoming prefix plus this property's name, so a path holds every
      // level, e.g. "outer/inner/value".
      processComplexType(complexType, rbacAttributes, prefix + property.getName() + "/");
      return;
    }

    // try to process an entity type
    CsdlEntityType entityType = rbacEdmProvider.getEntityType(fqTypeName);
    if (entityType != null) {
      processEntityType(entityType, rbacAttributes, prefix + property.getName() + "/");
      return;
    }

    // unsupported type
    LOGGER.error("Unable to determine type " + property.getType());
    // A type that is neither primitive, complex nor entity aborts the whole listing.
    throw new UnrecoverableSystemException();
  }
}
