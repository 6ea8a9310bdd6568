/*
 * Records one SQL Server database as an asset for a backup workflow. process requires an imagepath
 * in the payload and takes the database name, backup type and optional job id from params. It
 * reads the policy name and backup end time from the metadata string when the payload has one. The
 * asset JSON's backup timestamps depend on the BackupJobType. Its relationship names the instance
 * and, when params holds "agId" from the availability group action, the availability group too.
 * The created or updated asset's self link is stored in params under "databaseId".
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.model.sql.BackupJobType;
import com.cyvira.workerservice.service.action.BaseAction;

import java.time.Instant;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * Action to add or update SQL db asset.
 */
@Component
public class CreateSqlDatabaseAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateSqlDatabaseAction.class);

    private AssetServiceClientUtil assetServiceClientUtil = AssetServiceClientUtil.Builder
            .newInstance().executor(AccessControlFacade.getInstance()::executeAsWebService).build();

    protected CreateSqlDatabaseAction() {
    }

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event createRecoveryPoint");
        return "createRecoveryPoint";
    }

    @Override
    protected void process(final Long workflowId, final String payload, final Map<Object, Object> params)
            throws Exception {
        String who = ":CreateDatabaseAction:process() - ";
        LOGGER.info(who + "Executing create database action for workflowId " + workflowId);

        // When metadata is absent, policyName stays null and backupEndTime stays 0, so every
        // timestamp written for the asset is epoch second 0.
        boolean containsMetadata = true;
        JsonNode rootNode = new ObjectMapper().readTree(payload);

        if (Objects.isNull(rootNode.get("imagepath"))) {
            throw new ServiceException("Imagepath is missing in payload");
        }

        // Metadata is optional; without it policy and end time stay unset.
        if (Objects.isNull(rootNode.get("metadata")) ||
                Objects.isNull(rootNode.get("metadata").get("MSSQL_METADATA_INFO"))) {
            LOGGER.debug(who + "Missing metadata");
            containsMetadata = false;
        }

        // A missing databaseName or backupType throws NullPointerException, and a backupType that
        // names no BackupJobType constant makes valueOf throw IllegalArgumentException.
        DatabaseInfo dbInfo = new DatabaseInfo(params.get("databaseName").toString(),
                BackupJobType.valueOf(params.get("backupType").toString()));

        // The job id is read from the lower-case key "jobid" and stays null when that key is
        // absent.
        if (!Objects.isNull(params.get("jobid"))) {
            dbInfo.setJobId(params.get("jobid").toString());
        }

        String instanceId = getIdFromLink((Link) params.get("instanceId"));
        LOGGER.debug(who + "Adding DB for instance " + instanceId);
        String availabilityGroupId = null;
        // The availability group link is used only when the key is present; a present key mapped
        // to null throws in getIdFromLink.
        if (params.containsKey("agId")) {
            availabilityGroupId = getIdFromLink((Link) params.get("agId"));
            LOGGER.debug(who + "Associating DB with AG " + availabilityGroupId);
        }

        // Metadata values overwrite nothing from params, since they only set policyName and
        // backupEndTime.
        if (containsMetadata) {
            populateDatabaseInfoFromMeta(rootNode
                .get("metadata").get("MSSQL_METADATA_INFO").textValue(),dbInfo);
        }
        // dbInfo must be fully populated first, because the payload reads its backup end time and
        // policy at build time.
        JsonNode assetNode = getDBAssetPayload(dbInfo);
        Map<String, ? extends JsonNode> relationshipProperty = getRelationship(instanceId, availabilityGroupId);

        // Add or update Database Asset.
        Page<OperationResponse> createAssetResponse = assetServiceClientUtil.createOrUpdateSingleAsset(
                "mssql", assetNode, dbInfo.corelationId, relationshipProperty);
        // As with the other SQL actions, only a SUCCESS response carrying this correlation id
        // stores a link, and the first FAILED response throws out of process.
        createAssetResponse.forEach(response -> {
            if ("SUCCESS".equals(response.getStatus().getStatus())) {
                if (response.getWorkItemResponse(dbInfo.getCorelationId()).isPresent()) {
                    Map<String, Link> links = response.getWorkItemResponse(dbInfo.getCorelationId()).get().getLinks();
                    Link databaseLink = links.get("self");
                    params.put("databaseId", databaseLink);
                    LOGGER.debug(who + "Created or updated database " + databaseLink.getHref() + " successfully");
                }
            } else if ("FAILED".equals(response.getStatus().getStatus())) {
                try {
                    throw new ServiceException("Failed to create or update database");
                } catch (Exception e) {
                    LOGGER.error(who + "Failed to create or update database", e);
                    // The unchecked ServiceException leaves forEach, so later responses in the
                    // page are not examined.
                    throw new ServiceException("Failed to create or update database", e);
                }
            }
        });
    }

    //Build Payload for Database Asset.
    private JsonNode getDBAssetPayload (DatabaseInfo info) {
        String who = ":CreateDatabaseAction:getDBAssetPayload() - ";
        ObjectMapper mapper = new ObjectMapper();

        //Build Assets.
        ObjectNode protectionDetailsListNode = null;
        ObjectNode detectionNode = mapper.createObjectNode();
        detectionNode.put("detectionMethod", DetectionMethod.DISCOVERY.name());

        // Every backup type except MD gets one activeProtection entry holding jobId, policyName
        // and lastSuccessfulBackupTime; MD databases get none.
        if((!Objects.isNull(info.getBackupJobType()))  && (!info.getBackupJobType().equals(BackupJobType.MD))) {
            ArrayNode protectionDetailsList = mapper.createArrayNode();
            ObjectNode protectionDetailsNode = mapper.createObjectNode();
            protectionDetailsNode.put("jobId", info.getJobId());
            protectionDetailsNode.put("policyName", info.getPolicyName());
            // Epoch seconds become an ISO-8601 UTC string through Instant.toString; a time too
            // large for Instant throws DateTimeException.
            protectionDetailsNode.put("lastSuccessfulBackupTime", Instant.ofEpochSecond(info.getBackupEndTime()).toString());
            protectionDetailsList.add(protectionDetailsNode);

            protectionDetailsListNode = mapper.createObjectNode();
            protectionDetailsListNode.set("protectionDetailsList", protectionDetailsList);
        }

        ObjectNode commonAttributesNode = mapper.createObjectNode();
        commonAttributesNode.put("displayName", info.getName());
        commonAttributesNode.set("detection", detectionNode);
        if(!Objects.isNull(protectionDetailsListNode)) {
            commonAttributesNode.set("activeProtection", protectionDetailsListNode);
        }

        ObjectNode assetNode = mapper.createObjectNode();
        assetNode.put("assetType", "DATABASE");
        assetNode.set("commonAssetAttributes", commonAttributesNode);
        // The timestamp is computed for every type, but only the three cases below write it onto
        // the asset.
        String backupTime = Instant.ofEpochSecond(info.getBackupEndTime()).toString();
        //Based on backup type update asset
        if(!Objects.isNull(info.getBackupJobType())) {
            // DB writes lastFullBackup, INC writes lastDifferentialBackup and TRX writes
            // lastTransactionLogBackup. Any other constant, MD included, only logs and leaves all
            // three fields out.
            switch(info.getBackupJobType()) {
              case DB:
                assetNode.put("lastFullBackup", backupTime);
                break;
              case INC:
                assetNode.put("lastDifferentialBackup", backupTime);
                break;
              case TRX:
                assetNode.put("lastTransactionLogBackup", backupTime);
                break;
              default:
                LOGGER.debug(who + "Skipping job end time update for granular backup");
                break;
            }
       }
        return assetNode;
   }

    //build relationship.
   private Map<String, ? extends JsonNode> getRelationship (String instanceId, String agId) {
       // Yields {"instances": {"data": [instanceId]}} and, when agId is given, also
       // "availabilityGroups": {"data": [agId]} under the map key "relationship".
       ObjectMapper mapper = new ObjectMapper();
       ArrayNode relDataNode = mapper.createArrayNode();
       relDataNode.add(instanceId);
       ObjectNode instanceRelationshipNode = mapper.createObjectNode();
       instanceRelationshipNode.set("data", relDataNode);
       ObjectNode relationshipNode = mapper.createObjectNode();
       relationshipNode.set("instances", instanceRelationshipNode);
       if (!Objects.isNull(agId)) {
           // A new array is made so the availability group id does not land in the instances array
           // built above.
           relDataNode = mapper.createArrayNode();
           relDataNode.add(agId);
           ObjectNode agRelationshipNode = mapper.createObjectNode();
           agRelationshipNode.set("data", relDataNode);
           relationshipNode.set("availabilityGroups", agRelationshipNode);
       }
       return Collections.singletonMap("relationship", relationshipNode);
   }

   //Populate Database Info from Metadata.
   private void populateDatabaseInfoFromMeta(String metadata, DatabaseInfo dbInfo) {
       // Keys are policy_name and backup_end_time, each followed by its value token; a non-numeric
       // end time throws NumberFormatException, and a key as the last token throws
       // ArrayIndexOutOfBoundsException.
       String[] tokens = metadata.trim().split(" ");

       for(int i=0; i<tokens.length;i++) {
           String key = tokens[i];
           if("policy_name".equals(key)){
               String value = tokens[++i];
               dbInfo.setPolicyName(value);
           }
           if("backup_end_time".equals(key)){
               String value = tokens[++i];
               dbInfo.setBackupEndTime(Long.parseLong(value));
           }
       }

       LOGGER.debug(dbInfo);
   }

   // get id from link.
   private String getIdFromLink(Link link) {
        // Takes the id after the last slash of the href, as in CreateSqlAvailabilityGroupAction.
        return link.getHref().substring(link.getHref().lastIndexOf("/") + 1, link.getHref().length());
   }

   /**
    * Holds Database Info. Also, used to send info to DB for update/insertion.
    */
    static class DatabaseInfo {
        private String name;
        private BackupJobType backupJobType;
        /**
         * Holds epoch seconds and defaults to 0 when metadata supplies no backup_end_time.
         */
        private long backupEndTime;
        private String jobId;
        private String policyName;
        private String corelationId;

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the backupJobType
         */
        public BackupJobType getBackupJobType() {
            return backupJobType;
        }

        /**
         * @param backupJobType
         *            the backupJobType to set
         */
        public void setBackupJobType(BackupJobType backupJobType) {
            this.backupJobType = backupJobType;
        }

        /**
         * @return the backupEndTime
         */
        public long getBackupEndTime() {
            return backupEndTime;
        }

        /**
         * @param backupEndTime
         *            the backupEndTime to set
         */
        public void setBackupEndTime(long backupEndTime) {
            this.backupEndTime = backupEndTime;
        }

        public String getCorelationId() {
            return corelationId;
        }

        /**
         * Gets the JobId
         */
        public String getJobId() {
            return jobId;
        }

        /**
         * Sets the jobId
         */
        public void setJobId(String jobId) {
            this.jobId = jobId;
        }

        /**
         * Gets the policyName
         */
        public String getPolicyName() {
            return policyName;
        }

        /**
         * Sets the policyName
         */
        public void setPolicyName(String policyName) {
            this.policyName = policyName;
        }

        DatabaseInfo(String name, BackupJobType buType) {
            super();
            this.name = name;
            this.backupJobType = buType;
            // Each DatabaseInfo gets its own random correlation id, which process uses to find its
            // work item in the response.
            this.corelationId = UUID.randomUUID().toString();
        }

        @Override
        public String toString() {
            // The correlation id is not part of this text.
            return new StringBuilder().append("DatabaseInfo [name=").append(name).append(", backupJobType=")
                    .append(backupJobType).append(", ").append("policyName=").append(policyName)
                    .append(", ").append("jobId=").append(jobId).append(", ")
                    .append("backupEndTime=").append(backupEndTime).append("]").toString();
        }

    }

}
