/*
 * Supplies an OData entity data model built from the entity and complex type classes passed to the
 * inherited constructors, and publishes all of them in one schema under a fixed namespace together
 * with the inherited entity container.
 */
package com.cyvira.storage.util;

import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.ex.ODataException;

public class DiskPoolEdmProvider extends DefaultEdmProvider {

    public DiskPoolEdmProvider(final Class entityTypeClass) {
        super(entityTypeClass);
    }

    public DiskPoolEdmProvider(List<Class> entityTypeClasses,List<Class> complexTypeClasses) {
        super(entityTypeClasses, complexTypeClasses);
    }
    @Override
    public List<CsdlSchema> getSchemas() throws  ODataException {
        CsdlSchema schema = new CsdlSchema();
        // complexTypeMap and entityTypeMap are inherited fields; copying their values into new
        // lists keeps the schema off the maps' live value views, and the list order follows the
        // maps' iteration order.
        List<CsdlComplexType> complexTypes = new ArrayList<CsdlComplexType>(complexTypeMap.values());
        List<CsdlEntityType> entityTypes = new ArrayList<CsdlEntityType>(entityTypeMap.values());
        schema.setComplexTypes(complexTypes);
        schema.setEntityTypes(entityTypes);
        schema.setEntityContainer(getEntityContainer());
        schema.setNamespace("NetBackup");
        List<CsdlSchema> schemas = new ArrayList<CsdlSchema>();
        schemas.add(schema);
        return schemas;
    }

}
