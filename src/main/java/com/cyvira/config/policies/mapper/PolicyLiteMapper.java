/*
 * Builds a PolicyLite from either a domain Policy or a policy's JSON form. The domain path (map,
 * then mapAttributes with Attributes) translates raw attribute fields: flags go through
 * ConverterUtil.toBoolean, integer codes through the AttributesDto enum lookups, list fields keep
 * only their first element, and the effective date is read as epoch seconds. The JSON path
 * (mapAttributes with Object, then mapAttributesNode) accepts a JSON string or a parsed JsonNode
 * and reads named properties with the getAttribute helpers. It applies two enable rules:
 * accelerator on clears compression and encryption, and replication director or block incremental
 * on replaces the checkpoint interval with a fixed constant.
 */
package com.cyvira.config.policies.mapper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.config.policies.PoliciesConstants;
import com.cyvira.config.policies.domain.Attributes;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.h2.model.PolicyLite;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.utilities.DateConversionHelper;

import java.io.IOException;
import java.text.ParseException;
import java.time.Instant;
import java.util.Date;
import java.util.Iterator;

import org.springframework.stereotype.Component;

@Component
public class PolicyLiteMapper implements Mapper<Policy, PolicyLite> {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyLiteMapper.class);
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private ConverterUtil converter = new ConverterUtil();

    /**
     * A null policy maps to null. Without attributes, the PolicyLite carries only its name, with
     * no generation or type.
     */
    @Override
    public PolicyLite map(Policy heavyPolicy) {
        PolicyLite litePolicy;
        if (heavyPolicy == null) {
            litePolicy = null;
        } else {
            litePolicy = new PolicyLite(heavyPolicy.getPolicyName());
            Attributes attributes = heavyPolicy.getPolicyAttributes();
            if (attributes != null) {
                litePolicy.setGenerationId(attributes.getGeneration());
                mapAttributes(attributes, litePolicy);
            }
        }
        return litePolicy;
    }

    /**
     * Overload resolution picks this method whenever the argument's static type is Attributes; a
     * value typed as Object goes to the JSON overload instead.
     */
    void mapAttributes(Attributes attributes, PolicyLite litePolicy) {
        // The stored active flag is the negation of the converted attribute, so a converted true
        // becomes active=false. A null conversion leaves active unset.
        Boolean activeBoolean = converter.toBoolean(attributes.getActive());
        if (activeBoolean != null) {
            litePolicy.setActive(!activeBoolean);
        }
        litePolicy.setPolicyType(attributes.getPolicyTypeText());
        litePolicy.setDataClassification(attributes.getDataClass());
        // Only the first residence and the first pool entry are kept; a null or empty list leaves
        // storage or volume pool unset.
        if (attributes.getResidence() != null && !attributes.getResidence().isEmpty()) {
            litePolicy.setStorage(attributes.getResidence().get(0));
        }
        if (attributes.getPool() != null && !attributes.getPool().isEmpty()) {
            litePolicy.setVolumePool(attributes.getPool().get(0));
        }
        litePolicy.setMediaOwner(attributes.getShareGroup());
        litePolicy.setCheckpointIntervalMinutes(attributes.getChkptInterval());
        litePolicy.setJobLimit(attributes.getMaxJobsPerClass());
        litePolicy.setPriority(attributes.getPriority());
        // effectiveDate is taken as seconds since the Unix epoch, e.g. 3600 becomes one hour after
        // the epoch in UTC.
        if (attributes.getEffectiveDate() != null) {
            Instant effectiveInstant = Instant.ofEpochSecond(attributes.getEffectiveDate().longValue());
            litePolicy.setEffectiveDateUTC(Date.from(effectiveInstant));
        }
        litePolicy.setClientCompress(converter.toBoolean(attributes.getClientCompress()));
        litePolicy.setBlockIncremental(converter.toBoolean(attributes.getBlockIncr()));
        litePolicy.setFollowNFSMounts(converter.toBoolean(attributes.getFollowNfsMounts()));
        litePolicy.setClientEncrypt(converter.toBoolean(attributes.getClientEncrypt()));
        litePolicy.setCrossMountPoints(converter.toBoolean(attributes.getCrossMountPoints()));
        litePolicy.setIndividualFileRestore(converter.toBoolean(attributes.getIFRFR()));
        // Integer codes become enum constants through the AttributesDto lookups, and their value()
        // is what PolicyLite stores. The data mover type and exchange source below are handled the
        // same way.
        if (attributes.getCollectTirInfo() != null) {
            litePolicy.setCollectTrueImageRestoreInfo(AttributesDto.CollectTrueImageRestoreInfo.getCollectTrueImageRestoreInfo(attributes.getCollectTirInfo()).value());
        }
        litePolicy.setCollectBareMetalRestoreInfo(converter.toBoolean(attributes.getCollectBmrInfo()));
        litePolicy.setDisableClientSideDeduplication(converter.toBoolean(attributes.getIgnoreClientDirect()));
        litePolicy.setGranularRecovery(converter.toBoolean(attributes.getGranularRestoreInfo()));
        litePolicy.setSnapshotBackup(converter.toBoolean(attributes.getFrozenImage()));
        litePolicy.setRetainSnapshot(converter.toBoolean(attributes.getPfiEnabled()));
        litePolicy.setAlternateClientHostname(attributes.getAltClientName());
        if (attributes.getDataMoverType() != null) {
            litePolicy.setDataMoverMachine(AttributesDto.DataMoverMachine.getDataMoverMachine(attributes.getDataMoverType()).value());
        }
        litePolicy.setBackupHost(attributes.getAltClientName());
        litePolicy.setSnapshotMethod(attributes.getSnapshotMethod());
        litePolicy.setKeyword(attributes.getKeyword());
        // The list is joined with a comma and a space. It is empty, not null, when the source list
        // is null or empty, unlike convertList in the JSON path.
        StringBuilder exchangeServerList = new StringBuilder();
        if (attributes.getExchange2010ServerList() != null && !attributes.getExchange2010ServerList().isEmpty()) {
            Iterator<String> iterator = attributes.getExchange2010ServerList().iterator();
            while (iterator.hasNext()) {
                exchangeServerList.append(iterator.next());
                if (iterator.hasNext()) {
                    exchangeServerList.append(", ");
                }
            }
        }
        litePolicy.setExchangeServerList(exchangeServerList.toString());
        litePolicy.setUseAccelerator(attributes.getUseAccelerator());
        litePolicy.setOptimizedBackup(converter.toBoolean(attributes.getOptimizedBackup()));
        litePolicy.setUseMultipleDataStreams(converter.toBoolean(attributes.getStreaming()));
        if (attributes.getExchangeSource() != null) {
            Integer exchangeSource = attributes.getExchangeSource();
            AttributesDto.ExchangeDatabaseBackupSource dbSrc = AttributesDto.ExchangeDatabaseBackupSource.getExchangeDatabaseBackupSource(exchangeSource);
            litePolicy.setExchangeDatabaseBackupSource(dbSrc.value());
        }
        litePolicy.setAutoManagedType(attributes.getAutoManagedType());
        litePolicy.setBackupHostPool(attributes.getBackupHostPool());
    }

    /**
     * A non-empty string is parsed as JSON, and malformed text makes readTree throw IOException.
     * An empty string, null or any other type sets nothing. Policy type is read from the top
     * level; every other field comes from the nested policyAttributes object.
     */
    void mapAttributes(Object data, PolicyLite litePolicy) throws IOException, ParseException {
        JsonNode policyNode;
        if (data instanceof String && !((String) data).isEmpty()) {
            policyNode = MAPPER.readTree((String) data);
        } else if (data instanceof JsonNode) {
            policyNode = (JsonNode) data;
        } else {
            policyNode = null;
        }
        if (policyNode != null) {
        	litePolicy.setPolicyType(getAttributeText(policyNode, "policyType"));
            JsonNode attributesNode = policyNode.get("policyAttributes");
            mapAttributesNode(litePolicy, attributesNode);
        }
    }

    /**
     * A missing policyAttributes object sets nothing. Otherwise every setter below is called, so
     * for most fields an absent or null JSON property sets the PolicyLite field to null rather
     * than leaving it as it was.
     */
    void mapAttributesNode(PolicyLite litePolicy, JsonNode attributesNode) throws ParseException {
    	LOGGER.debug(attributesNode);
        if (attributesNode != null) {
            litePolicy.setDataClassification(getAttributeText(attributesNode, "dataClassification"));
            litePolicy.setStorage(getAttributeText(attributesNode, "storage"));
            litePolicy.setVolumePool(getAttributeText(attributesNode, "volumePool"));
            litePolicy.setMediaOwner(getAttributeText(attributesNode, "mediaOwner"));
            litePolicy.setJobLimit(getAttributeInt(attributesNode, "jobLimit"));
            // If useReplicationDirector or blockIncremental is true, the checkpoint interval
            // becomes ATTRIBUTE_DISABLED_INT_DEFAULT_VALUE instead of the JSON number.
            litePolicy.setCheckpointIntervalMinutes(validateAndGetIntValue(attributesNode, "checkpointIntervalMinutes", new String[]{"useReplicationDirector", "blockIncremental"}));
            litePolicy.setPriority(getAttributeInt(attributesNode, "priority"));
            litePolicy.setActive(getAttributeBoolean(attributesNode, "active"));
            litePolicy.setEffectiveDateUTC(DateConversionHelper.convertDate(getAttributeText(attributesNode, "effectiveDateUTC")));
            Boolean clientCompress = getAttributeBoolean(attributesNode, "clientCompress");
            Boolean clientEncrypt = getAttributeBoolean(attributesNode, "clientEncrypt");
            // With useAccelerator true, compression and encryption are stored as false whatever
            // the JSON says; false or absent keeps the values read.
            Boolean useAccelerator = checkIfAttributeCanBeEnabled(attributesNode, new String[]{"useAccelerator"});
            if(Boolean.TRUE.equals(useAccelerator)) {
            	clientCompress=false;
            	clientEncrypt=false;
            }
            litePolicy.setClientEncrypt(clientEncrypt);
            litePolicy.setClientCompress(clientCompress);
            litePolicy.setBlockIncremental(getAttributeBoolean(attributesNode, "blockIncremental"));
            litePolicy.setFollowNFSMounts(getAttributeBoolean(attributesNode, "followNFSMounts"));
            litePolicy.setCrossMountPoints(getAttributeBoolean(attributesNode, "crossMountPoints"));
            litePolicy.setIndividualFileRestore(getAttributeBoolean(attributesNode, "i_f_r_f_r"));
            litePolicy.setCollectTrueImageRestoreInfo(getAttributeText(attributesNode, "collectTrueImageRestoreInfo"));
            litePolicy.setCollectBareMetalRestoreInfo(getAttributeBoolean(attributesNode, "collectBareMetalRestoreInfo"));
            litePolicy.setDisableClientSideDeduplication(getAttributeBoolean(attributesNode, "disableClientSideDeduplication"));
            litePolicy.setGranularRecovery(getAttributeBoolean(attributesNode, "granularRecovery"));
            litePolicy.setSnapshotBackup(getAttributeBoolean(attributesNode, "snapshotBackup"));
            litePolicy.setRetainSnapshot(getAttributeBoolean(attributesNode, "retainSnapshot"));
            litePolicy.setAlternateClientHostname(getAttributeText(attributesNode, "alternateClientHostname"));
            litePolicy.setDataMoverMachine(getAttributeText(attributesNode, "dataMoverMachine"));
            litePolicy.setBackupHost(getAttributeText(attributesNode, "backupHost"));
            litePolicy.setSnapshotMethod(getAttributeText(attributesNode, "snapshotMethod"));
            litePolicy.setKeyword(getAttributeText(attributesNode, "keyword"));
            litePolicy.setExchangeServerList(convertList(attributesNode));
            litePolicy.setUseAccelerator(getAttributeBoolean(attributesNode, "useAccelerator"));
            litePolicy.setOptimizedBackup(getAttributeBoolean(attributesNode, "optimizedBackup"));
            litePolicy.setBackupHostPool(getAttributeText(attributesNode, "backupHostPool"));
        }
    }

	/**
	 * Returns the disabled constant when any listed flag is true. Otherwise it returns the
	 * attribute read as an Integer, or null if it is absent or JSON null.
	 */
	private Integer validateAndGetIntValue(JsonNode attributesNode, String attributeName,
			String[] attributeEnableDisable) {
		Boolean isAttributeEnabled = checkIfAttributeCanBeEnabled(attributesNode, attributeEnableDisable);
		if(Boolean.TRUE.equals(isAttributeEnabled))
			return PoliciesConstants.ATTRIBUTE_DISABLED_INT_DEFAULT_VALUE;
		return getAttributeInt(attributesNode, attributeName);
	}

	/**
	 * Stops at the first flag that is true. Otherwise it returns whatever the last flag read gave,
	 * false or null, and FALSE for an empty array; callers test only for TRUE, so false and null
	 * act the same. Example: useReplicationDirector false and blockIncremental true give TRUE.
	 */
	private Boolean checkIfAttributeCanBeEnabled(JsonNode attributesNode, String[] attributeEnableDisable) {
		Boolean isAttributeEnabled = Boolean.FALSE;
		for (String attrName : attributeEnableDisable) {
			isAttributeEnabled = getAttributeBoolean(attributesNode, attrName);
			if (Boolean.TRUE.equals(isAttributeEnabled))
				break;
		}
		return isAttributeEnabled;
	}

	/**
	 * The property must be a JSON array when present and non-null, since it is cast to ArrayNode.
	 * Elements are read with asText and joined with a comma and a space, e.g. ["a","b"] gives "a,
	 * b"; an absent or null property gives null.
	 */
	private String convertList(JsonNode attributesNode) {
        String result;
        if (attributesNode.has("exchangeServerList") && !attributesNode.get("exchangeServerList").isNull()) {
            ArrayNode exchangeServersNode = (ArrayNode) attributesNode.get("exchangeServerList");
            StringBuilder valueBuilder = new StringBuilder();
            Iterator<JsonNode> elements = exchangeServersNode.elements();
            while (elements.hasNext()) {
                JsonNode next = elements.next();
                valueBuilder.append(next.asText());
                if (elements.hasNext()) {
                    valueBuilder.append(", ");
                }
            }
            result = valueBuilder.toString();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * textValue() yields text only for JSON string nodes, so a number, boolean or null value
     * returns null here, as does an absent property.
     */
    private String getAttributeText(JsonNode attNode, String propName) {
        String value;
        if (attNode.has(propName)) {
            value = attNode.get(propName).textValue();
        } else {
            value = null;
        }
        return value;
    }

    /**
     * asInt() converts numbers and numeric text and returns 0 when the value cannot be read as an
     * int, e.g. "abc" gives 0. An absent or JSON null property gives null.
     */
    private Integer getAttributeInt(JsonNode attNode, String propName) {
        Integer value;
        if (attNode.has(propName)) {
            JsonNode valueNode = attNode.get(propName);
            if (valueNode.isNull()) {
                value = null;
            } else {
                value = attNode.get(propName).asInt();
            }
        } else {
            value = null;
        }
        return value;
    }

    /**
     * asBoolean() gives true for JSON true, the text "true" and non-zero numbers, and false for
     * anything else, so "yes" becomes false. An absent or JSON null property gives null.
     */
    private Boolean getAttributeBoolean(JsonNode attNode, String propName) {
        Boolean value;
        if (attNode.has(propName)) {
            JsonNode valueNode = attNode.get(propName);
            if (valueNode.isNull()) {
                value = null;
            } else {
                value = attNode.get(propName).asBoolean();
            }
        } else {
            value = null;
        }
        return value;
    }
}
