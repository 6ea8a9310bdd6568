/*
 * Maps OData member paths onto query column expressions by reflecting over the fields of a root
 * entity class and, for lambda variables, of the listed complex classes. Each path segment is
 * resolved on the class reached by the previous one, stepping into the element type of collection
 * fields. Each field is checked against the invalidForEntities list of its EnableNBFilter
 * annotation for the root class. The annotation may rename the column, mark the field as a
 * relation whose name is collected, and give a bitmask used to turn boolean columns into
 * predicates. Resolution failures surface as InvalidODataFilterException.
 */
package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class DefaultEntityMemberResolver implements EntityMemberResolver {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultEntityMemberResolver.class);

    /**
     * This is the root entity class. Every path except a lambda's starts here, and validateField
     * compares annotations against its name.
     */
    private Class clazz;

    /**
     * These are the candidate classes for lambda variables, looked up by simple name. The field
     * stays null when the single-argument constructor is used.
     */
    private List<Class> complexClasses;

    public DefaultEntityMemberResolver(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array.
     */
    public DefaultEntityMemberResolver(Class clazz, Class... complexClasses) {
        this.clazz = clazz;
        this.complexClasses = Arrays.asList(complexClasses);
    }

    public DefaultEntityMemberResolver(Class clazz, List<Class> complexClasses) {
        this.clazz = clazz;
        this.complexClasses = complexClasses;
    }

    /**
     * A non-empty column() in the annotation overrides the name, and otherwise the path segment
     * itself is the column. For example, member 'status' with column 'STATUS_CD' yields STATUS_CD,
     * and without the annotation it yields status.
     */
    private String getColumnName(String member, EnableNBFilter annotation) throws InvalidODataFilterException {
        if (annotation != null && !annotation.column().isEmpty()) {
            return annotation.column();
        }
        return member;
    }

    /**
     * Resolves one member declared directly on the root class. An inherited field is not found by
     * getDeclaredField and ends in the same InvalidODataFilterException as an unknown name.
     */
    @Override
    public SqlColumnExpression getColumnExpression(String member) throws InvalidODataFilterException {
        try {
            Field field = clazz.getDeclaredField(member);
            validateField(field);
            EnableNBFilter annotation = field.getAnnotation(EnableNBFilter.class);
            String column = getColumnName(member, annotation);
            Class<?> javaType = field.getType();
            NBEdmType edmType =  NBEdmType.fromJavaType(javaType);
            // A boolean column is wrapped into a predicate so it can stand as a condition. The
            // reported Java type stays the field's own.
            if (edmType == NBEdmType.BOOLEAN) {
                column = updateColumnForBoolean(annotation, column);
            }
            return new SqlColumnExpression(column, edmType, javaType);
        } catch (NoSuchFieldException e) {
            LOGGER.error(e);
            throw new InvalidODataFilterException(
                new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[]{member}));
        }
    }

    /**
     * For 'customer.address.city', each segment is looked up by Java field name on the class
     * reached so far. customer is looked up on the root class, address on customer's type and city
     * on address's type, and the column names are joined with dots in the same order.
     */
    @Override
    public SqlColumnExpression getComplexColumnExpression(String member)
        throws InvalidODataFilterException {
        //split multiple names with dot delimiter
        String[] fields = member.split("\\.");
        List<String> complexColumns = new ArrayList<>();
        List<String> entityRelations = new ArrayList<>();

        Class fieldType = clazz;
        EnableNBFilter annotation = null;
        String column = "";
        NBEdmType edmType =  null;
        for (String memberField : fields) {
            try {
                Field field = fieldType.getDeclaredField(memberField);
                validateField(field);
                // A collection field continues with its element type, so after a List<Order>
                // segment the next segment names a field of Order.
                fieldType = getComplexFieldType(field);
                annotation = field.getAnnotation(EnableNBFilter.class);
                column = getColumnName(memberField, annotation);
                complexColumns.add(column);
                // Only segments annotated as relations are collected, each by its annotation name
                // or its field name. If customer and address are both relations, the single entry
                // 'customer.address' results.
                if (annotation != null && annotation.isRelation()) {
                    entityRelations.add(getName(field));
                }
            } catch (NoSuchFieldException e) {
                LOGGER.error(e);
                throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[]{member}));
            }
        }
        // The type and the boolean handling come from the last segment alone, whose annotation is
        // still held after the loop.
        edmType =  NBEdmType.fromJavaType(fieldType);
        column = String.join(".", complexColumns);
        if (edmType == NBEdmType.BOOLEAN) {
            column = updateColumnForBoolean(annotation, column);
        }
        List<String> relations = new ArrayList<String>();
        // Relations come back as at most one dotted path, or as an empty list when no segment is a
        // relation.
        if (!entityRelations.isEmpty()) {
            relations.add(String.join(".", entityRelations));
        }

        return new SqlColumnExpression(column, edmType, fieldType, relations);
    }

    /**
     * Walks the path exactly like getComplexColumnExpression, but returns the member string as
     * given rather than column names, together with the relation path.
     */
    @Override
    public SqlColumnExpression getComplexColumnRelationsExpression(String member) throws InvalidODataFilterException {
        //split multiple names with dot delimiter
        String[] fields = member.split("\\.");
        List<String> entityRelations = new ArrayList<>();

        Class fieldType = clazz;
        EnableNBFilter annotation = null;
        for (String memberField : fields) {
            try {
                Field field = fieldType.getDeclaredField(memberField);
                validateField(field);
                fieldType = getComplexFieldType(field);
                annotation = field.getAnnotation(EnableNBFilter.class);
                if (annotation != null && annotation.isRelation()) {
                    entityRelations.add(getName(field));
                }
            } catch (NoSuchFieldException e) {
                LOGGER.error(e);
                throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[]{member}));
            }
        }
        List<String> relations = new ArrayList<String>();
        if (!entityRelations.isEmpty()) {
            relations.add(String.join(".", entityRelations));
        }

        return new SqlColumnExpression(member, relations);
    }

    /**
     * Assumes a collection field is declared with a generic type argument, and takes the first
     * argument as the element type.
     */
    private Class getComplexFieldType(Field field) {
        Class fieldType = field.getType();
        if (Collection.class.isAssignableFrom(fieldType)) {
            fieldType = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return fieldType;
    }

    /**
     * The check uses the root class name, not the class that declares the field. The same nested
     * field can therefore be allowed under one root entity and rejected under another.
     */
    private void validateField(Field field) throws InvalidODataFilterException {
        EnableNBFilter enableNBFilter = field.getAnnotation(EnableNBFilter.class);
        if (enableNBFilter != null) {
            for (String invalidForEntity : enableNBFilter.invalidForEntities()) {
                if (clazz.getName().equals(invalidForEntity)) {
                    throw new InvalidODataFilterException(
                            new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
                                    new String[] { field.getName() }));
                }
            }
        }
    }

    /**
     * Callers must pass only annotated fields. An empty name() falls back to the Java field name.
     */
    private String getName(Field field) {
        String name = field.getAnnotation(EnableNBFilter.class).name();
        return name.isEmpty()? field.getName() : name;
    }

    /**
     * Unlike the other path methods, each segment here matches an annotated field's name(), or its
     * field name when name() is empty. Fields without the annotation are never candidates.
     */
    @Override
    public SqlColumnExpression getLambdaSubQueryExpression(String lambdaClass, String lambdaVariable, String member)
        throws InvalidODataFilterException {
        //lambdaClass is the simple name of the class on which the member-of operation is being done.

        String[] fields = member.split("\\.");
        List<String> complexColumns = new ArrayList<>();

        //lambdaClass is a simple class name, so look it up among the complex classes
        Class fieldType = this.clazz;
        // The loop does not stop at a match, so if several complex classes share a simple name the
        // last one wins. With no match the root class is used.
        for (Class clazz : complexClasses) {
            if (clazz.getSimpleName().equals(lambdaClass)) {
                fieldType = clazz;
            }
        }

        EnableNBFilter annotation = null;
        String column = "";
        NBEdmType edmType =  null;
        for (String memberField : fields) {
            // Each step matches the current segment against the annotation name of an annotated
            // field.
            Optional<Field> opField = Arrays.stream(fieldType.getDeclaredFields())
                .filter(f -> f.isAnnotationPresent(EnableNBFilter.class)).filter(f -> memberField.equals(getName(f)))
                .findAny();
            if (!opField.isPresent()) {
                LOGGER.error("Could not find field for " + member);
                throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[]{member}));
            }
            Field field = opField.get();
            fieldType = field.getType();
            if (Collection.class.isAssignableFrom(fieldType)) {
                fieldType = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            }
            annotation = field.getAnnotation(EnableNBFilter.class);
            column = getColumnName(memberField, annotation);
            complexColumns.add(column);

        }
        edmType =  NBEdmType.fromJavaType(fieldType);
        column = String.join(".", complexColumns);
        if (edmType == NBEdmType.BOOLEAN) {
            column = updateColumnForBoolean(annotation, column);
        }
        // For lambdaClass 'Item' and variable 'i' this yields 'select  i  from  Item   i', to
        // which callers add the where clause and the member-of test.
        String subQueryPart = "select  " + lambdaVariable + "  from  " + lambdaClass + "   " + lambdaVariable;
        return new SqlColumnExpression(column, edmType, fieldType, subQueryPart);
    }

    /**
     * With bitmask 4 and column flags the result is '( mod(flags/4, 2) = 1)'. A value of 12 gives
     * 12/4 = 3, which is odd, so it is true, while 8 gives 2, which is even, so it is false.
     * Without a bitmask, any non-zero value counts as true.
     */
    private String updateColumnForBoolean(EnableNBFilter annotation, String column) {
        StringBuilder columnExp = new StringBuilder();
        if (annotation != null && annotation.bitmask() != 0) {
            // True = (val / mask) is odd
            columnExp
            .append("( mod(")
            .append(column)
            .append("/")
            .append(annotation.bitmask())
            .append(", 2) = 1)");
        } else {
            // True = val != 0
            columnExp.append('(').append(column).append(" != 0)");
        }
        return columnExp.toString();
    }

    /**
     * Builds the whole member-of predicate in one step. For member 'items' mapped to column ITEMS,
     * query 'select i from Item i' and where 'i.price > :p', the result is '(select i from Item i
     * where i.price > :p) member of ITEMS'. Only annotated fields declared on the root class are
     * searched, and the parameters pass through unchanged.
     */
    public SqlLambdaExpression getLambdaExpression(String member, String lambdaQuery, String lambdaWhere,
        List<Object> parameters)
        throws InvalidODataFilterException {
        Class fieldType = clazz;
        Optional<Field> opField = Arrays.stream(fieldType.getDeclaredFields())
            .filter(f -> f.isAnnotationPresent(EnableNBFilter.class)).filter(f -> member.equals(getName(f)))
            .findAny();
        if (opField.isPresent()) {
            Field field = opField.get();
            EnableNBFilter annotation = field.getAnnotation(EnableNBFilter.class);
            String column = getColumnName(member, annotation);
            StringBuilder sb = new StringBuilder();
            sb = sb.append("(").append(lambdaQuery).append(' ').append("where").append(' ').append(lambdaWhere)
                .append(")")
                .append(' ').append("member of").append(' ').append(column);

            return new SqlLambdaExpression(sb.toString(), parameters, NBEdmType.BOOLEAN);
        }
        throw new InvalidODataFilterException(
            new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[]{member}));

    }
}
