package com.cyvira.nbfilter.queryfilter;

import com.cyvira.common.util.Pair;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmNameProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.LenientFilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.olingo.commons.api.edm.EdmPrimitiveTypeKind;
import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlStructuralType;
import org.apache.olingo.commons.api.ex.ODataException;

/**
 * SQL filter that accepts properties missing from the entity model by adding them to the model as
 * String properties before parsing.
 */
public class LenientSqlQueryFilter extends SqlQueryFilter {

    private CsdlEntityType entityType;
    private List<CsdlComplexType> complexTypes;
    private Set<Pair<CsdlStructuralType, String>> unknownProperties;

    public LenientSqlQueryFilter(Class edmClass, Class... complexTypeClasses) {

        super(edmClass, Arrays.asList(complexTypeClasses), new LenientFilterExpressionVisitor(edmClass, complexTypeClasses));

        complexTypes = new ArrayList<>(complexTypeClasses.length);
        unknownProperties = new HashSet<>();

        try {
            // Types are looked up in the "CyviRa" namespace; if the lookup throws, the
            // exception is swallowed and entityType may stay null, so later property checks would
            // fail.
            entityType = edmProvider.getEntityType(new FullQualifiedName("CyviRa", new DefaultEdmNameProvider().getEntityTypeName(edmClass)));
            for (Class c : complexTypeClasses) {
                complexTypes.add(edmProvider.getComplexType(new FullQualifiedName("CyviRa", new DefaultEdmNameProvider().getComplexTypeName(c))));
            }
        } catch (ODataException e) {
            // NOOP.
        }
    }

    @Override
    public SqlExpression getFilterFor(String filter) throws NBExpressionVisitException {

        // Must run before parsing: unknown properties are added to the model here, and literals
        // compared to them are quoted so they parse as strings.
        filter = quoteLiteralsForUnknownProperties(filter);
        // Runs on the already quoted filter so that method arguments such as contains(x,'a') also
        // register their unknown property.
        registerUnknownPropertiesInMethods(filter);

        return super.getFilterFor(filter);
    }

    private String quoteLiteralsForUnknownProperties(String filter) {

        // Group 1 == property
        // Group 2 == " eq " and similar
        // Group 3 == literal value, up to whitespace or a closing parenthesis
        Pattern binaryOperatorPattern = Pattern.compile("([\\w/&&[^(]]+)(\\s+(?:eq|ne|ge|gt|le|lt)\\s+)([\\S][\\S&&[^)]]*)");

        HashMap<String,String> replacementOperations = new HashMap<>();

        Matcher binaryOperatorMatcher = binaryOperatorPattern.matcher(filter);

        while (binaryOperatorMatcher.find()) {

            String propertyName = binaryOperatorMatcher.group(1);
            String operatorAndSeparation = binaryOperatorMatcher.group(2);
            String literal = binaryOperatorMatcher.group(3);

            if (!isValidProperty(propertyName) && !literal.contains("'")) {

                String pattern = binaryOperatorMatcher.group(0);
                String replacement = propertyName + operatorAndSeparation + "'" + literal + "'";
                replacementOperations.put(pattern, replacement);

            }
        }

        // The above loop may have found instances/matches that are identical to other instances,
        // but we want one replace operation for each distinct instance to avoid multiple [rather pointless] replacements.
        for (Map.Entry<String, String> entry : replacementOperations.entrySet()) {
            // The replace changes every whole occurrence of the matched text, so equal matches are
            // handled by one map entry.
            filter = filter.replaceAll("(?<![\\w/])" + Pattern.quote(entry.getKey()) + "(?=[\\s)]|$)",
                    Matcher.quoteReplacement(entry.getValue()));
        }

        // Any new properties will have been added to the set of unknown properties,
        // so register them with the helper classes.
        registerUnknownProperties();

        return filter;
    }

    private void registerUnknownPropertiesInMethods(String filter) {

        // Group 1 == property
        Pattern methodPropertyNamePattern = Pattern.compile("(?:[\\w]+)\\(([\\S&&[^,()]]+)[\\W&&[^(]]");

        Matcher methodPropertyNameMatcher = methodPropertyNamePattern.matcher(filter);

        while (methodPropertyNameMatcher.find()) {

            String pattern = methodPropertyNameMatcher.group(0);
            String propertyName = methodPropertyNameMatcher.group(1);

            boolean valid = isValidProperty(propertyName);
        }

        registerUnknownProperties();
    }

    private void registerUnknownProperties() {

        // Each pair holds the owning structural type and the missing property name, so nested
        // paths register on the complex type where they broke.
        for (Pair<CsdlStructuralType, String> unknownProperty : unknownProperties) {
            registerPropertyToType(unknownProperty.getName(), unknownProperty.getValue());
        }

        // Clearing prevents the same property from being added to the type a second time on the
        // next call.
        unknownProperties.clear();

        // Re-initialise the visitor so that it now understands the new properties
        init(edmProvider);
    }

    private void registerPropertyToType(CsdlStructuralType type, String property) {
        List<CsdlProperty> properties = type.getProperties();
        // Unknown properties are always typed as Edm.String, whatever values they are compared
        // with.
        properties.add(new CsdlProperty().setName(property).setType(EdmPrimitiveTypeKind.String.getFullQualifiedName()));
        type.setProperties(properties);
    }

    /**
     * Returns false at the first missing path segment and queues that segment for registration as
     * a side effect.
     */
    private boolean isValidProperty(String propertyName) {

        if (propertyName.contains("/")) {

            Object currentType = entityType;
            String[] propertyPathParts = propertyName.split("/");

            for (String propertyPathPart : propertyPathParts) {
                boolean found = false;
                for (CsdlProperty property : ((CsdlStructuralType) currentType).getProperties()) {
                    if (property.getName().equals(propertyPathPart)) {
                        found = true;

                        /* Ugly but will do for now. */
                        for (CsdlComplexType complexType : complexTypes) {
                            // Matched by substring of the type name, so a complex type whose name
                            // is contained in another may be chosen; the last match in the list
                            // wins.
                            if (property.getType().contains(complexType.getName())) {
                                currentType = complexType;
                            }
                        }

                        break;
                    }
                }
                // If we can't find the property, then add it to the list of missing properties
                if (!found) {
                    unknownProperties.add(new Pair<>((CsdlStructuralType) currentType, propertyPathPart));
                    return false;
                }
            }
        } else {
            boolean found = false;
            for (CsdlProperty property : entityType.getProperties()) {
                if (property.getName().equals(propertyName)) {
                    found = true;
                }
            }
            if (!found) {
                unknownProperties.add(new Pair<>((CsdlStructuralType) entityType, propertyName));
                return false;
            }
        }

        return true;
    }

    private boolean isValidPropertyInType(CsdlStructuralType type, String propertyName) {
        for (CsdlProperty property : type.getProperties()) {
            if (property.getName().equals(propertyName)) {
                return true;
            }
        }
        return false;
    }
}
