package com.cyvira.assetservice.providers.cloud.migrate;

import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.SearchAttributes;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteDto;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.assetservice.providers.cloud.util.FunctionUtils;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.ObjectUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

public class CloudMigrateUtils {
	private static final  ILogger LOGGER = LoggerFactory.getLogger(CloudMigrateUtils.class);
	/**
	 * Relative path; the host is whatever RestClient resolves.
	 */
	private static final String BASE_URL = "/access-control/managed-objects/";
	
	/**
	 * get the access definition of the input Access Control Object.
	 * @param objectId
	 * @return Access definition in jsonobject format.
	 */
	public static Optional<JSONObject> getAccessdefinition(String objectId) {
		LOGGER.error("object id: " + objectId);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set(HttpHeaders.CONTENT_TYPE, "application/vnd.cyvira+json;version=6.0");
		String url = BASE_URL + objectId + "/access-definitions";
		RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET, null, httpHeaders);
		try {
			ResponseDetails<String> response = new RestClient().execute(requestDetails, String.class);
			// The body is parsed before the status check, so a non-JSON error body ends up in the
			// catch and returns empty.
			JSONObject result = new JSONObject(response.getResponseBody());
			if (response.getStatus() == HttpStatus.OK) {
				return Optional.of(result);
			}
			LOGGER.warn("Failed to fetch the access definition for " + objectId + "because " + response.getErrorDetails());
		} catch (Exception e) {
			LOGGER.warn("Failed to fetch access definition for" + objectId + "due to" + e.getMessage());
		}
		return Optional.empty();
	}
	
	/**
	 * Add an access definition to the input Access Control Object.
	 * @param objectId
	 * @param requestBody
	 */
	public static void addAccessdefinition(String objectId, String requestBody) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set(HttpHeaders.CONTENT_TYPE, "application/vnd.cyvira+json;version=6.0");
		String url = BASE_URL + objectId + "/access-definitions";
		RequestDetails requestDetails = new RequestDetails(url, HttpMethod.POST, null, httpHeaders, requestBody);
		ResponseDetails<String>response = new  RestClient().execute(requestDetails, String.class);
		// Any status other than 201 is logged and not thrown.
		if(response.getStatus() != HttpStatus.CREATED) {
			LOGGER.warn("Failed to add the access definition for "  + objectId + "because " + response.getErrorDetails().getErrorMessage());
		} else {
			LOGGER.info("Added access definition for " + objectId + " successfully ");
		}
	}
	
	/**
	 * Transform each entry of the given access definition into an access-control access definition
	 * and add it to the cloud base namespace.
	 */
	public static void postAccessDefinition(JSONObject oldAccessDefinition) {
		// Throws if "data" is missing; a missing nested key in an entry throws too, stopping the
		// remaining posts.
		JSONArray array = oldAccessDefinition.getJSONArray("data");
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject requestPayload = new JSONObject();
				requestPayload.put("type", array.getJSONObject(i).get("type"));
				JSONObject propagation = new JSONObject();
				propagation.put("propagation",
						array.getJSONObject(i).getJSONObject("attributes").get("propagation"));
				requestPayload.put("attributes", propagation);
				JSONObject role = new JSONObject();
				role.put("role", array.getJSONObject(i).getJSONObject("relationships").get("role"));
				role.put("operations", array.getJSONObject(i).getJSONObject("relationships").get("operations"));
				requestPayload.put("relationships", role);
				JSONObject newAccessDefinition = new JSONObject();
				newAccessDefinition.put("data", requestPayload);

				LOGGER.info("Access definition to be added to cloud base namespace is: " + newAccessDefinition);
				CloudMigrateUtils.addAccessdefinition(Constants.CLOUD_BASE_NAMESPACE.toString(), newAccessDefinition.toString());
			}
		}
	}
	
	/**
	 * Add the attributed required for execution of query to the asset.
	 * 
	 * This method iterates through the extendedAttributes of the CloudWriteDto and adds any attributes from the 
	 * CloudWriteDto that are not already present in the searchAttributes of the Asset object provided. It also adds 
	 * the location, vendor, hostId and cpHost attributes from the CloudWriteDto to the search attributes of the Asset.
	 * 
	 * @param asset  The Asset object to which the search attributes will be added.
	 * @param dto The CloudWriteDto object containing extended attributes and other details.
	 */
	public static void addRequiredAttributesForMigration(Asset asset, CloudWriteDto dto) {
		Map<String, Object> attributes = dto.getExtendedAttributes() == null ? Collections.emptyMap(): dto.getExtendedAttributes();
		if (null == asset.getSearchAttributes()) {
			asset.setSearchAttributes(new HashSet<>());
		}
		Set<SearchAttributes> searchAttributes = asset.getSearchAttributes();
		Map<String, SearchAttributes> attributeMap = FunctionUtils.toMap(searchAttributes, SearchAttributes::getKey);
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			// DTO attributes never replace existing keys; the match is case-sensitive.
			if (!attributeMap.containsKey(entry.getKey())) {
				addSearchAttribute(asset, entry);
			}
		}
		// These four are added even when they are null or already present.
		searchAttributes.add(getSearchAttribute("location", dto.getLocation(), asset));
		searchAttributes.add(getSearchAttribute("vendor", dto.getVendor(), asset));
		searchAttributes.add(getSearchAttribute("hostId", dto.getHostId(), asset));
		searchAttributes.add(getSearchAttribute("cpHost", dto.getCpHost(), asset));
	}

	private static void addSearchAttribute(Asset asset, Map.Entry<String, Object> entry) {
		if (ObjectUtils.allNotNull(entry.getKey(), entry.getValue())) {
			if (entry.getValue() instanceof List) {
				// A list becomes one attribute per element under the same key; a null element
				// throws here.
				for (Object value : (List<?>) entry.getValue()) {
					asset.getSearchAttributes()
							.add(getSearchAttribute(entry.getKey(), value.toString(), asset));
				}
			} else {
				asset.getSearchAttributes()
						.add(getSearchAttribute(entry.getKey(), entry.getValue().toString(), asset));
			}
		}
	}

	private static SearchAttributes getSearchAttribute(String key, String value, Asset asset) {
		SearchAttributes attribute = new SearchAttributes();
		attribute.setKey(key);
		attribute.setValue(value);
		attribute.setAsset(asset);
		return attribute;
	}
	
	/**
	 * Finds an asset by its configuration ID using JPA.
	 * 
	 * This method uses a JPA `Criteria Query` to locate an entity of the given type whose joined attribute
	 * collection holds a "configId" entry with the provided value. 
	 * It supports both `Asset` and `CloudAsset` entities.
	 * 
	 * @param <T>  The entity type to search for.
	 * @param configId  The configuration ID to search for.
	 * @param entityManager  The entity manager used to run the query.
	 * @param type  The entity class to search for.
	 * @param attribute  The name of the attribute collection holding the configuration ID.
	 * @return An {@link Optional} containing the found asset, or an empty Optional if no asset is found.
	 */
	public static <T> Optional<T> findAssetByConfigId(String configId, EntityManager entityManager, Class<T> type, String attribute) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(type);
		Root<T> from = criteriaQuery.from(type);
		// The join filters on configId, while the fetch loads the whole collection. A fetch cannot
		// be filtered, so both are needed.
		Join<Object, Object> sa = from.join(attribute, JoinType.LEFT);
		from.fetch(attribute, JoinType.LEFT);
		criteriaQuery.where(criteriaBuilder.and(criteriaBuilder.equal(sa.get("key"), "configId"), 
				criteriaBuilder.equal(sa.get("value"), configId)));
		TypedQuery<T> query = entityManager.createQuery(criteriaQuery);
		// With several matches, which row is returned is not defined; without the limit
		// getSingleResult would throw.
		query.setMaxResults(1);
		try {
			return Optional.of(query.getSingleResult());
		} catch (NoResultException e) {
			return Optional.empty();
		}
	}
}
