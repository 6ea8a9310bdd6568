package com.cyvira.deployment.packages.dao;

import com.cyvira.deployment.packages.exception.PackageMetadataDaoException;
import com.cyvira.deployment.packages.exception.PackageNotFoundException;
import com.cyvira.deployment.packages.model.PackageMetadata;
import com.cyvira.deployment.packages.util.LogUtils;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

/**
 * Data Access Object component for package metadata transactions.
 * 
 */
@Component
public class PackageMetadataDao {
	private static final ILogger LOGGER = LoggerFactory.getLogger(PackageMetadataDao.class);

	/** 
	 * Entity manager for persisting package metadata.
	 */
	@PersistenceContext
	private EntityManager entityManager;
	
	/**
	 * @param whereClause The where clause string. May be null or empty.
	 * @param whereClauseParameters the where clause parameters. May be null or empty.
	 * @return a list of PackgeMetadata objects
	 * 
	 * @throws PackageMetadataDaoException if there is a problem with the query.
	 */
	public List<PackageMetadata> getPackageMetadataByFilter(String whereClause, List<Object> whereClauseParameters) throws PackageMetadataDaoException {
		final String logPrefix = "PackageMetadataDao.getPackageMetadataByFilter - ";
		if (LOGGER.isDebugEnabled()) {			
			final StringBuilder sb = new StringBuilder(logPrefix);
			sb.append("whereClause: ");
			sb.append(whereClause);
			sb.append(", whereClauseParameters: ");
			sb.append(LogUtils.formatList(whereClauseParameters));
			LOGGER.debug(sb);
		}
		
		final TypedQuery<PackageMetadata> query = getSelectQueryByFilter(whereClause, whereClauseParameters); 
				
		List<PackageMetadata> packageMetadataList = null;
		try {
		    // Any failure raised while the query runs is wrapped in PackageMetadataDaoException
		    // with the driver message. Failures raised while the query is built are not wrapped.
		    packageMetadataList = query.getResultList();
		} catch (Exception exc) {
			throw new PackageMetadataDaoException(new LocalizableMessage("deployment.error.package.metadata.query.exception"), exc.getMessage(), exc);
		}
				
		return packageMetadataList;
	}
	
	/**
	 * 
	 * @param whereClause The where clause string. May be null or empty.
	 * @param whereClauseParameters the where clause parameters. May be null or empty.
	 *
	 * @return a TypedQuery<PackageMetadata> object. Cannot be null.
	 */
	TypedQuery<PackageMetadata> getSelectQueryByFilter(String whereClause, List<Object> whereClauseParameters) {
		final String logPrefix = "PackageMetadataDao.getSelectQueryByFilter - ";
		if (LOGGER.isDebugEnabled()) {			
			final StringBuilder sb = new StringBuilder(logPrefix);
			sb.append("whereClause: ");
			sb.append(whereClause);
			sb.append(", whereClauseParameters: ");
			sb.append(LogUtils.formatList(whereClauseParameters));
			LOGGER.debug(sb);
		}
		
		final boolean isWhereProvided = whereClause != null && !whereClause.trim().isEmpty();
		String queryString = null;
		
		if (isWhereProvided) {			
			// The caller's text is inserted into the JPQL as is, so it must be a valid predicate
			// over the alias pm, and only its parameter values are bound. The fixed ORDER BY keeps
			// rows for the same guid together, in item-number order.
			queryString = String.format("SELECT pm FROM PackageMetadata pm WHERE %s ORDER BY pm.guid, pm.packageItemNumber", whereClause);  // NOSONAR
		} else {
			queryString = "SELECT pm FROM PackageMetadata pm ORDER BY pm.guid, pm.packageItemNumber";  // NOSONAR
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(logPrefix + "queryString: " + queryString);
		}
			
		// The query string goes through FilterUtility before it is created, so the where clause
		// may use a placeholder style that FilterUtility rewrites into positional parameters
		// numbered from 0.
		final TypedQuery<PackageMetadata> query = entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(queryString), PackageMetadata.class);  // NOSONAR
		
		// Parameters are bound only when a where clause is present. If the clause is present but
		// whereClauseParameters is null, no parameters are bound.
		if (isWhereProvided && whereClauseParameters != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(logPrefix + "adding whereClause parameters.");
			}
			// Ordinals start at 0 and follow list order, so the list must match the positional
			// placeholders one to one. For example, with two values, placeholders 0 and 1 receive
			// element 0 and element 1.
			int paramOrdinal = 0;
			for (Object paramValue : whereClauseParameters) {				
				if (LOGGER.isDebugEnabled()) {
					final StringBuilder sb = new StringBuilder(logPrefix);
					sb.append("paramOrdinal: ");
					sb.append(paramOrdinal);
					sb.append(", paramValue: ");
					sb.append(paramValue);  // NOSONAR
					LOGGER.debug(sb);
				}
				query.setParameter(paramOrdinal++, paramValue);
			}
			if (LOGGER.isDebugEnabled()) {
				final StringBuilder sb = new StringBuilder(logPrefix);
				sb.append("query parameters: ");
				sb.append(LogUtils.formatQueryParameters(query));
				LOGGER.debug(sb);
			}			
		}

		return query;
	}

	/**
	 * @param packageId an PackageMetadata object package identifier
	 * @return a list of PackgeMetadata objects for the referenced package
	 * 
	 * @throws PackageMetadataDaoException if there is a problem with the query.
	 */
	public List<PackageMetadata> getPackageMetadataById(Long packageId) throws PackageMetadataDaoException {
		final String logPrefix = "PackageMetadataDao.getPackageMetadataById - ";				
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(logPrefix + "packageId: " + packageId);
		}
		Validate.notNull(packageId, "packageId is required.");
			
		// The subquery finds the guid of the row whose packageId matches and whose
		// packageItemNumber is 1, and the outer query returns every row sharing that guid. If no
		// item-1 row has that packageId, the result is empty. If more than one item-1 row matches,
		// the subquery yields several values and the database rejects it.
		final TypedQuery<PackageMetadata> query = entityManager
				.createQuery("SELECT pm from PackageMetadata pm WHERE pm.guid = (SELECT pmsub.guid from PackageMetadata pmsub WHERE (pmsub.packageId = :packageId AND pmsub.packageItemNumber = 1)) ORDER BY pm.packageItemNumber", PackageMetadata.class)  // NOSONAR
				.setParameter("packageId", packageId);

		if (LOGGER.isDebugEnabled()) {
			// The unwrap to Hibernate's Query exists only to log the query string, and it happens
			// only when debug logging is on.
			final org.hibernate.query.Query<?> hQry = query.unwrap(org.hibernate.query.Query.class);
			if (hQry != null && LOGGER.isDebugEnabled()) {
				LOGGER.debug(logPrefix + "hQry: Query string: [" + hQry.getQueryString() + "]");
			}
		}

		try {
			return query.getResultList();
		} catch (Exception exc) {
			throw new PackageMetadataDaoException(new LocalizableMessage("deployment.error.package.metadata.query.package.exception", new String[]{Long.toString(packageId)}), exc.getMessage(),
					exc);
		}
	}
	
	/**
	 * @param packageAttributeName The package metadata attribute name. This parameter cannot be null.
	 * @param packageAttributeValue The package metadata attribute value.
	 * @param orderByList a list of strings representing one or more columns to order the returned result set
	 * in ascending order.
	 * May be null or empty, in which case the order by clause is not added.
	 * @return a list of PackageMetadata objects. Cannot be null.
	 * 
	 * @throws PackageMetadataDaoException if there is a problem with the query.
	 */
	public List<PackageMetadata> getPackageMetadataByPackageAttribute(String packageAttributeName, String packageAttributeValue, List<String> orderByList) throws PackageMetadataDaoException {
		final String logPrefix = "PackageMetadataDao.getPackageMetadataByPackageAttribute - ";
		Validate.isTrue(StringUtils.isNotBlank(packageAttributeName), "packageAttributeName is required.");
		Validate.notNull(packageAttributeValue, "packageAttributeValue is required.");
		
		if (LOGGER.isDebugEnabled()) {			
			final StringBuilder sb = new StringBuilder(logPrefix);
			sb.append("packageAttributeName: ");
			sb.append(packageAttributeName);
			sb.append(", packageAttributeValue: ");
			sb.append(packageAttributeValue);  // NOSONAR

			sb.append(", orderByList: ");
			// With debug logging on, a null orderByList throws a NullPointerException here, even
			// though the javadoc allows null.
			sb.append(java.util.Arrays.toString(orderByList.toArray()));
			LOGGER.debug(sb);
		}
		
		final TypedQuery<PackageMetadata> query = getQueryByAttributeAndValue(packageAttributeName, packageAttributeValue, orderByList); 

		if (LOGGER.isDebugEnabled()) {
			final org.hibernate.query.Query<?> hQry = query.unwrap(org.hibernate.query.Query.class);
			if (hQry != null) {
				LOGGER.debug(logPrefix + "Query string: [" + hQry.getQueryString() + "]");
			}
		}		
		
		try {
			return query.getResultList();
		} catch (Exception exc) {
			throw new PackageMetadataDaoException(
					new LocalizableMessage("deployment.error.metadata.query.exception.name.value", new String[]{packageAttributeName, packageAttributeValue}), exc.getMessage(), exc);
		}
	}
	
	/**
	 * Method for a single attribute query criteria. This method uses 
	 * the Criteria API
	 * @param <T> Type of the attributeValue object
	 * @param attributeName package attribute name. Should not be null or empty.
	 * @param attributeValue package attribute value for the above package attribute name.
	 * @param orderByList a list of strings representing one or more columns to order the returned result set
	 * in ascending order.
	 * May be null or empty, in which case the order by clause is not added.
	 * @return a TypedQuery object. Cannot be null.
	 */
	<T> TypedQuery<PackageMetadata> getQueryByAttributeAndValue(String attributeName, T attributeValue, List<String> orderByList) {
		final String logPrefix = "PackageMetadataDao.getQueryByAttributeAndValue - ";
		if (LOGGER.isDebugEnabled()) {			
			final StringBuilder sb = new StringBuilder(logPrefix);
			sb.append("attributeName: ");
			sb.append(attributeName);
			sb.append(", attributeValue: ");
			sb.append(attributeValue);
			sb.append(", orderByList: ");
			// The same holds here: a null orderByList fails only when debug logging is enabled.
			sb.append(java.util.Arrays.toString(orderByList.toArray()));
			LOGGER.debug(sb);
		}
		
		final CriteriaBuilder criteriaBldr = entityManager.getCriteriaBuilder();
		final CriteriaQuery<PackageMetadata> queryCriteria = criteriaBldr.createQuery(PackageMetadata.class);
		final Root<PackageMetadata> from = queryCriteria.from(PackageMetadata.class);
		
		// Where clause
		queryCriteria.where(criteriaBldr.equal(from.get(attributeName), criteriaBldr.parameter(attributeValue.getClass(), attributeName)));
		
		// Order by
		if (orderByList != null && !orderByList.isEmpty()) {
			LOGGER.debug("Creating orderByList.");
			
			final List<Order> orderList = new ArrayList<>(orderByList.size());
			for (String orderByField : orderByList) {
				if (LOGGER.isDebugEnabled()) {
					final StringBuilder sb = new StringBuilder("Adding ");
					sb.append(orderByField);
					LOGGER.debug(sb);
				}
				
				// Each name must be a mapped attribute. Sorting is always ascending and follows
				// the order of the list.
				orderList.add(criteriaBldr.asc(from.get(orderByField)));
			}
		
			queryCriteria.orderBy(orderList);
		}
	
		return entityManager.createQuery(queryCriteria).setParameter(attributeName, attributeValue); // NOSONAR
	}
	
	/**
	 * @param packageMetadataList a list of PackageMetadata objects.
	 * Cannot be null.
	 * @return packageMetadataList a list of PackageMetadata objects
	 * 
	 * @throws PackageMetadataDaoException if a metadata object persistence problem occurs.
	 */
	
	public List<PackageMetadata> createPackageMetadata(List<PackageMetadata> packageMetadataList) throws PackageMetadataDaoException {
		final String logPrefix = "PackageMetadataDao.createPackageMetadata - ";
		Validate.notNull(packageMetadataList, "packageMetadataList is required.");
		
		if (LOGGER.isDebugEnabled()) {
			final StringBuilder sb = new StringBuilder(logPrefix);
			sb.append("packageMetadataList: ");
			sb.append(LogUtils.formatPackageMetadataListAbbreviated(packageMetadataList));  // NOSONAR
			LOGGER.debug(sb);
		}		
		
		for (PackageMetadata pkgMetadata : packageMetadataList) {
		    try {
		        if (LOGGER.isDebugEnabled()) {
		        	final StringBuilder sb = new StringBuilder(logPrefix);
		        	sb.append("persisting package metadata for package file item [");
		        	sb.append(pkgMetadata.getPackageItemFilePath());
		        	sb.append("]");
		            LOGGER.debug(sb);
		        }
		        
		        // Each entity is persisted in list order, and the first failure stops the loop.
		        // Any entities persisted before it remain in the persistence context, and whether
		        // they are kept depends on the surrounding transaction.
		        entityManager.persist(pkgMetadata);
		    } catch (Exception exc) {
                LOGGER.error(exc.getMessage());
		        throw new PackageMetadataDaoException(new LocalizableMessage("deployment.error.package.metadata.persistence.exception.id", new String[]{pkgMetadata.getPackageFileName()}), exc);
		    }
		}
		// The flush sends all inserts together, so constraint violations show up here. Unlike the
		// persist loop, a failure here is not wrapped in PackageMetadataDaoException.
		entityManager.flush();
		
		return packageMetadataList;
    }
	
	/**
	 * @param packageMetadata a PackageMetadata object
	 * 
	 * @throws PackageMetadataDaoException if there is a problem with the query.
	 */
	public void deletePackageMetadata(PackageMetadata packageMetadata) throws PackageMetadataDaoException { // NOSONAR
		final String logPrefix = "PackageMetadataDao.deletePackageMetadata - ";			
		Validate.notNull(packageMetadata, "packageMetadata object is required.");
		if (LOGGER.isDebugEnabled()) {
			final StringBuilder sb = new StringBuilder(logPrefix); 
			sb.append("packageMetadata: ");
			sb.append(packageMetadata.toString());
			LOGGER.debug(sb);
		}
		
		try {
			// remove requires a managed entity, so a detached instance makes it fail, and that
			// failure is wrapped below. The flush makes the delete reach the database before the
			// method returns.
			entityManager.remove(packageMetadata);
			entityManager.flush();
		} catch (Exception exc) {
			throw new PackageMetadataDaoException(new LocalizableMessage("deployment.error.package.metadata.delete.package.exception", new String[]{packageMetadata.getPackageName()}), exc.getMessage(), exc);
		}
	}	
	
	/**
	 * Convenient method to remove all package elements with the same guid.
	 * 
	 * @param packageGuids a Set of package metadata GUID
	 * 
	 * @throws PackageMetadataDaoException if the query fails to execute.
	 */
	public void deletePackageMetadataByGuidList(Set<String> packageGuids) throws PackageMetadataDaoException {
		final String logPrefix = "PackageMetadataDao.deletePackageMetadataByGuidList - ";			
		Validate.notNull(packageGuids, "packageGuids is required.");
		
		if (LOGGER.isDebugEnabled()) {
			final StringBuilder sb = new StringBuilder(logPrefix); 
			sb.append("packageGuids: ");
			sb.append(java.util.Arrays.toString(packageGuids.toArray()));
			LOGGER.debug(sb);
		}
		
		// Return, nothing to delete here.
		if (packageGuids.isEmpty()) {
			return;
		}
		
		try {
			final String queryString = "DELETE PackageMetadata pm WHERE pm.guid IN :guidList";
			final javax.persistence.Query query = entityManager.createQuery(queryString).setParameter("guidList", packageGuids); // NOSONAR
			if (LOGGER.isDebugEnabled()) {				
				final org.hibernate.query.Query<?> hQry = query.unwrap(org.hibernate.query.Query.class);				
				if (hQry != null) {
					final StringBuilder sb = new StringBuilder(logPrefix);
					sb.append("hQry: ");
					sb.append("Query string: [");
					sb.append(hQry.getQueryString());
					sb.append("]");
					LOGGER.debug(sb);					
				}					
			}
			
			// Flush pending changes and clear the persistence context before
			// the bulk delete goes to the database.
			entityManager.flush();
			// A bulk delete bypasses the persistence context. Clearing first means no managed
			// instance survives the delete, and pending changes are saved by the flush above.
			// Every entity the caller held becomes detached after this call.
			entityManager.clear();
			// The delete removes all rows for each guid, covering every item of those packages.
			// GUIDs with no rows are ignored.
			query.executeUpdate();
			entityManager.flush();
		} catch (Exception exc) {
			throw new PackageMetadataDaoException(new LocalizableMessage("deployment.error.package.metadata.delete.exception"), exc.getMessage(), exc);
		}
	}		
	
	/**
	 *  
	 * @param attributeName an enity attribute name. Cannot be null or empty.
	 * @param attributeValue an attribute value related to the above attribute  
	 * @return a delete query for the given attribute and value
	 */
	<T> javax.persistence.Query getDeleteQueryByAttributeAndValue(String attributeName, T attributeValue) {
		final String logPrefix = "PackageMetadataDao.getDeleteQueryByAttributeAndValue - ";
		if (LOGGER.isDebugEnabled()) {			
			final StringBuilder sb = new StringBuilder(logPrefix);
			sb.append("attributeName: ");
			sb.append(attributeName);
			sb.append("attributeValue: ");
			sb.append(attributeValue.toString());   // NOSONAR
			LOGGER.debug(sb);
		}

		final CriteriaBuilder criteriaBldr = entityManager.getCriteriaBuilder();
		final CriteriaDelete<PackageMetadata> deleteCriteria = criteriaBldr.createCriteriaDelete(PackageMetadata.class);
		final Root<PackageMetadata> from = deleteCriteria.from(PackageMetadata.class);
		
		// Where clause
		deleteCriteria.where(criteriaBldr.equal(from.get(attributeName), criteriaBldr.parameter(attributeValue.getClass(), attributeName)));		
		// Like the select builder, this needs a non-null attributeValue, whose class sets the
		// parameter type. The caller must call executeUpdate within a transaction.
		return entityManager.createQuery(deleteCriteria).setParameter(attributeName, attributeValue); // NOSONAR
	}
	
	/**
	 * Refreshes the package metadata into the current persistence context.
	 * 
	 * @param packageMetadata a PackageMetadata
	 * 
	 * @return a PackageMetadata object
	 * 
	 * @throws PackageMetadataDaoException if there is a problem with the package query.
	 */
	
	public PackageMetadata refreshPackageMetadata(PackageMetadata packageMetadata) throws PackageMetadataDaoException {
		final String logPrefix = "PackageMetadataDao.refreshPackageMetadata - ";
		Validate.notNull(packageMetadata, "packageMetaData object is required.");
		
		if (LOGGER.isDebugEnabled()) {
		    	final StringBuilder sb1 = new StringBuilder(logPrefix); 
		    	sb1.append("input packageMetadata: ");
		    	sb1.append(packageMetadata.toString());
		    	LOGGER.debug(sb1);
		}	
		
		try {
		    // refresh overwrites the instance's state with the database values and discards any
		    // unsaved changes. A detached or deleted entity makes it fail.
		    entityManager.refresh(packageMetadata);
		}catch (Exception exc) {			
			throw new PackageMetadataDaoException(new LocalizableMessage("deployment.error.metadata.refresh.exception", new String[]{packageMetadata.getPackageFileName()}), exc.getMessage(), exc);
		}
		
		if (LOGGER.isDebugEnabled()) {
		    	final StringBuilder sb2 = new StringBuilder(logPrefix); 
		    	sb2.append("output packageMetadata: ");
		    	sb2.append(packageMetadata.toString());
		    	LOGGER.debug(sb2);
		}
	
		return packageMetadata;
	}

	public void updatePackageMetadata (final Long packageIdentifier, final String newPackageFilePath) throws PackageNotFoundException, PackageMetadataDaoException {
	}
}
