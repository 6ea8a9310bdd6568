/*
 * Builds Olingo CSDL entity and complex types from a Java class by reading the fields annotated
 * with EnableNBFilter. createEntityType and createComplexType both take the type name from the
 * injected EdmNameProvider and the property list from getProperties. getProperties maps each
 * annotated field to a CsdlProperty through getName and getType, then rejects the list if two
 * properties share a name. Mapping problems surface as exceptions rather than skipped fields: an
 * unmappable Java type throws IllegalArgumentException, and a repeated name throws
 * DuplicatePropertyNamesException.
 */
package com.cyvira.nbfilter.annotations;

import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.entity.EdmNameProvider;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.edm.EdmPrimitiveTypeKind;
import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;

/**
 *
 *         Visits all properties annotated with {@link EnableNBFilter} and
 *         creates EDM model for them. This is used to filter the external
 *         entities like {@link ExternalEntity} and {@link ExternalComplexType}
 */
public class NBFilterAnnotationProcessor {
    private EdmNameProvider edmNameProvider;

    public NBFilterAnnotationProcessor(EdmNameProvider edmNameProvider) {
        this.edmNameProvider = edmNameProvider;
    }

    public CsdlEntityType createEntityType(Class clazz) throws DuplicatePropertyNamesException {
        CsdlEntityType entityType = new CsdlEntityType();
        entityType.setName(edmNameProvider.getEntityTypeName(clazz));
        entityType.setProperties(getProperties(clazz));
        return entityType;
    }

    public CsdlComplexType createComplexType(Class clazz) throws DuplicatePropertyNamesException {
        CsdlComplexType complexType = new CsdlComplexType();
        complexType.setName(edmNameProvider.getComplexTypeName(clazz));
        complexType.setProperties(getProperties(clazz));
        return complexType;
    }

    /**
     * Walks the properties in field order and throws on the second occurrence of a name. The check
     * uses the final EDM name after any annotation override, so a field annotated with name "id"
     * collides with a separate field that is itself called id.
     */
    private void validateProperties(List<CsdlProperty> properties) throws DuplicatePropertyNamesException {
        HashSet<String> map = new HashSet<>();
        properties.forEach((p) -> {
            String name = p.getName();
            if (map.contains(name)) {
                throw new DuplicatePropertyNamesException(name);
            }
            map.add(name);
        });
    }

    public List<CsdlProperty> getProperties(Class clazz) throws DuplicatePropertyNamesException {
        // getDeclaredFields returns only fields declared on this class, so annotated fields
        // inherited from a superclass do not become properties.
        List<Field> filterable = Arrays.stream(clazz.getDeclaredFields())
                .filter(f -> f.isAnnotationPresent(EnableNBFilter.class))
                .collect(Collectors.toList());

        List<CsdlProperty> properties = new ArrayList<CsdlProperty>(filterable.size());
        filterable.forEach((field) -> {
            // A property is a collection only when the Java type is a Collection and the
            // annotation's isCollection is false. Because getType has no mapping for collection
            // types, such a field needs an explicit annotation type. For example, List<String>
            // tags with type "Edm.String" gives a collection of Edm.String, but without the type
            // it throws.
            properties.add(new CsdlProperty()
                    .setName(getName(field))
                    .setType(getType(field))
                    .setCollection(Collection.class.isAssignableFrom(field.getType())
                            && !field.getAnnotation(EnableNBFilter.class).isCollection()));
        });
        validateProperties(properties);
        return properties;
    }

    private FullQualifiedName getType(Field field) {
        EnableNBFilter annotation = field.getAnnotation(EnableNBFilter.class);
        // An explicit annotation type always wins and is not checked against the Java type. It is
        // given as a qualified name such as "Edm.Int32".
        if (!"".equals(annotation.type())) {
            return new FullQualifiedName(annotation.type());
        }

        if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
            return EdmPrimitiveTypeKind.Int32.getFullQualifiedName();
        }
        if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {
            return EdmPrimitiveTypeKind.Int64.getFullQualifiedName();
        }
        // BigDecimal is mapped to Edm.Double along with the double types, so decimal values are
        // exposed as doubles.
        if (field.getType().equals(Double.class) || field.getType().equals(BigDecimal.class)
                || field.getType().equals(double.class)) {
            return EdmPrimitiveTypeKind.Double.getFullQualifiedName();
        }
        // Enums are exposed as Edm.String. Types with no branch here, such as float, short or a
        // Collection, fall through to the exception below.
        if (field.getType().equals(String.class) || field.getType().isEnum()) {
            return EdmPrimitiveTypeKind.String.getFullQualifiedName();
        }
        if (field.getType().equals(Date.class)) {
            return EdmPrimitiveTypeKind.DateTimeOffset.getFullQualifiedName();
        }
        if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {
            return EdmPrimitiveTypeKind.Boolean.getFullQualifiedName();
        }
        if (field.getType().equals(UUID.class)) {
            return EdmPrimitiveTypeKind.Guid.getFullQualifiedName();
        }
        throw new IllegalArgumentException("Field could not be mapped for: " + field.getName());
    }

    private String getName(Field field) {
        EnableNBFilter annotation = field.getAnnotation(EnableNBFilter.class);
        // An empty annotation name, which is the default, falls back to the Java field name.
        if (!"".equals(annotation.name())) {
            return annotation.name();
        }
        return field.getName();
    }
}
