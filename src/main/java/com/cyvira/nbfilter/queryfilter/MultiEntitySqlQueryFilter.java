/*
 * Builds SQL filter expressions for a primary entity whose filterable properties are widened with
 * the properties of further entity classes. The constructor runs the superclass setup first. It
 * then looks up the primary entity type in the CyviRa namespace and appends the annotation-derived
 * properties of each extra class to it, so a filter may name fields from any of these classes.
 * Each filter is parsed against the entity set and handed to the visitor.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.annotations.NBFilterAnnotationProcessor;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.LenientComplexFilterVisitor;
import com.cyvira.nbfilter.queryfilter.sql.LenientFilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SybaseSqlExpressionFactory;

import java.util.List;

import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.ex.ODataException;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;

public class MultiEntitySqlQueryFilter extends SqlQueryFilter {

    public MultiEntitySqlQueryFilter(
            Class primaryEntityClass,
            List<Class> entityClasses,
            List<Class> complexEntityClasses,
            ExpressionVisitor<SqlExpression> filterExpressionVisitor) throws ODataException {

        // The super call must come first because updateEntityProperties reads edmProvider, which
        // comes from the superclass.
        super(primaryEntityClass, complexEntityClasses, filterExpressionVisitor);
        updateEntityProperties(primaryEntityClass, entityClasses);
    }

    public MultiEntitySqlQueryFilter(Class primaryEntityClass, List<Class> entityClasses, List<Class> complexEntityClasses) throws ODataException {
        // By default the visitor is a LenientFilterExpressionVisitor built from the primary class
        // alone, without the complex classes.
        this(primaryEntityClass, entityClasses, complexEntityClasses, new LenientFilterExpressionVisitor(primaryEntityClass));
    }

    public static MultiEntitySqlQueryFilter getNbdbSqlQueryFilter(Class primaryEntityClass,
                                                                  List<Class> entityClasses,
                                                                  List<Class> complexEntityClasses) throws ODataException {
        // Here SQL is built through a Sybase expression factory, and its member resolver is given
        // the primary class together with all complex classes.
        return new MultiEntitySqlQueryFilter(primaryEntityClass, entityClasses, complexEntityClasses,
                new LenientComplexFilterVisitor(new SybaseSqlExpressionFactory(
                        new DefaultEntityMemberResolver(primaryEntityClass, complexEntityClasses.toArray(new Class[0])))));
    }

    @Override
    public SqlExpression getFilterFor(String filter) throws NBExpressionVisitException {
        return convertFilterToExpression(filter, entitySetName).accept(filterExpressionVisitor);
    }

    private void updateEntityProperties(Class primaryEntityClass, List<Class> entityClasses) throws ODataException {
        CsdlEntityType entityType = edmProvider.getEntityType(new FullQualifiedName("CyviRa", edmProvider.getNameProvider().getEntityTypeName(primaryEntityClass)));
        List<CsdlProperty> properties = entityType.getProperties();
        NBFilterAnnotationProcessor processor = new NBFilterAnnotationProcessor(edmProvider.getNameProvider());

        // Properties are added with addAll and nothing is deduplicated, so a name found in two
        // classes is appended twice.
        entityClasses.forEach(entity -> properties.addAll(processor.getProperties(entity)));

        entityType.setProperties(properties);
    }
}
