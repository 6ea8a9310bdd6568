/*
 * Turns a DTO's extended-attribute map into key/value search attributes tied to an asset. On
 * update, it merges them into the asset's existing set in place. updateExtendedAttributes first
 * makes sure the asset has a set, then converts the DTO map into a fresh set. It pairs new entries
 * with old ones by key, rewrites matched values, drops unmatched old entries and adds the rest.
 * Every value is cut to at most 2048 characters before it is stored.
 */
package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.asset.model.SearchAttributes;
import com.cyvira.assetdbclient.asset.dto.AssetDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AssetServiceUpdateUtil {

	/**
	 * Longer values are cut to their first 2048 characters, so a 3000-character value keeps
	 * characters 0 to 2047 and a null value passes through unchanged.
	 */
	protected final static int EXTENDED_ATTRIBUTE_VALUE_LENGTH_LIMIT = 2048;

	public static void updateExtendedAttributes(AssetDto assetDto, Asset existentAsset) {
		Set<SearchAttributes> searchAttribute = existentAsset.getSearchAttributes();
		if (searchAttribute == null) {
			searchAttribute = new HashSet<SearchAttributes>();
			existentAsset.setSearchAttributes(searchAttribute);
		}
		Set<SearchAttributes> updatedSearchAttributes = new HashSet<>();
		convertExtendedAttributeToSearchAttributes(assetDto, existentAsset, updatedSearchAttributes);
		mergeSearchAttributes(searchAttribute, updatedSearchAttributes);
	}

	/**
	 * Each updated entry claims at most one not-yet-claimed original with the same key, so
	 * repeated keys pair off one to one: originals k=a and k=b against a single updated k=x leave
	 * one k entry holding x, and the other original is removed; which original is claimed follows
	 * HashSet iteration order.
	 */
	private static void mergeSearchAttributes(Set<SearchAttributes> searchAttribute,
			Set<SearchAttributes> updatedSearchAttributes) {
		Set<SearchAttributes> processed = new HashSet<>();
		Set<SearchAttributes> toAdd = new HashSet<>();
		// if update attributes has matching key/occurence in searchAttribute update
		// value and
		// mark as processed else add them to toadd list
		for (SearchAttributes updated : updatedSearchAttributes) {
			boolean found = false;
			for (SearchAttributes original : searchAttribute) {
				if (!processed.contains(original) && original.getKey().equals(updated.getKey())) {
					processed.add(original);
					original.setValue(updated.getValue());
					found = true;
					break;
				}
			}
			if (!found) {
				toAdd.add(updated);
			}
		}

		// remove unprocessed attributes - present in old list not in new list
		searchAttribute.removeIf(sa -> !processed.contains(sa));

		// add remaining attributes
		searchAttribute.addAll(toAdd);
	}

	/**
	 * A list value yields one attribute per element under the same key, e.g. tags=[a,b] gives
	 * tags=a and tags=b; any other value is stored as its toString, a null value is kept as a null
	 * value, and a null map adds nothing.
	 */
	public static void convertExtendedAttributeToSearchAttributes(AssetDto assetDto, Asset existentAsset,
			Set<SearchAttributes> convertedSearchAttribute) {

		if (assetDto.getExtendedAttributes() != null) {
			for (Map.Entry<String, Object> entry : assetDto.getExtendedAttributes().entrySet()) {
				if (entry.getValue() instanceof ArrayList) {
					ArrayList<Object> arrayList = (ArrayList<Object>) entry.getValue();
					for (Object value : arrayList) {
						insertSearchAttributeIntoSet(convertedSearchAttribute, entry.getKey(),
								truncateExtendedAttributeValue(value.toString()), existentAsset);
					}
				} else {
					insertSearchAttributeIntoSet(convertedSearchAttribute, entry.getKey(),
							entry.getValue() == null ? null : truncateExtendedAttributeValue(entry.getValue().toString()),
							existentAsset);
				}
			}
		}
	}

	protected static void insertSearchAttributeIntoSet(Set<SearchAttributes> searchAttribute, String key, String value,
			Asset asset) {
		SearchAttributes searchAttributes = new SearchAttributes();
		searchAttributes.setValue(value);
		searchAttributes.setKey(key);
		searchAttributes.setAsset(asset);
		searchAttribute.add(searchAttributes);
	}

	private static String truncateExtendedAttributeValue(String value) {
		return value != null && value.length() > EXTENDED_ATTRIBUTE_VALUE_LENGTH_LIMIT
				? value.substring(0, EXTENDED_ATTRIBUTE_VALUE_LENGTH_LIMIT)
				: value;
	}

}
