package com.cyvira.config.util;

import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.ex.ODataException;

/**
 * This class extends the default entity data model provider.
 */
public class CpServerEdmProvider extends DefaultEdmProvider {
	
	public CpServerEdmProvider(Class entityTypeClass) {
		super(entityTypeClass);
	}
	
	public CpServerEdmProvider(List<Class> entityTypeClasses, List<Class> complexTypeClasses)
	{
		super(entityTypeClasses, complexTypeClasses);
	}
	
	/**
	 * Returns the schemas.
	 * @return list of schemas.
	 * @throws ODataException
	 */
	@Override
	public List<CsdlSchema> getSchemas() throws ODataException {
		CsdlSchema schema = new CsdlSchema();
		// The type maps are copied into new lists so the schema does not hold the maps' live value
		// views.
		List<CsdlComplexType> complexTypes = new ArrayList<CsdlComplexType>(complexTypeMap.values());
		List<CsdlEntityType> entityTypes = new ArrayList<CsdlEntityType>(entityTypeMap.values());		
		schema.setComplexTypes(complexTypes);
		schema.setEntityTypes(entityTypes);
		// All entity and complex types go into one schema under the fixed namespace "CyviRa".
		schema.setEntityContainer(getEntityContainer());
		schema.setNamespace("CyviRa");

		// Always returns a list holding exactly one schema.
		List<CsdlSchema> schemas = new ArrayList<CsdlSchema>();
		schemas.add(schema);

		return schemas;
	}
}
