/*
 * Carries one target master import SLP record as a JSON:API resource of type
 * "replication-relationships": an id, the import SLP name, the data classification, the target
 * master server and a numeric status code. The jsonapi @Type and @Id annotations tie the class to
 * that resource type and use idTargetMasterImportSlp as the resource id. Through Authorizable it
 * reports a fixed access-control namespace, the same one TargetedAirImportSlpDtoV4 reports, so
 * access checks treat both forms alike. ImportSlpDtoToImportSlpDtoV4 reads it through the
 * Name-suffixed accessors to build the V4 form.
 */
package com.cyvira.storage.storageunit.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.util.StorageConstants;

@Type(TargetedAirImportSlpResourceType.TARGETED_AIR_REPLICATION_RELATIONSHIP_TYPE)
public class TargetedAirImportSlpDto extends CyviRaResource implements Authorizable{
    @Id(StringIdHandler.class)
    private String idTargetMasterImportSlp;
    private String targetMasterImportSlp;
    private String dataClassification;
    private String targetMasterServer;
    /**
     * Status code from the source system; it stays 0 when the object is built with the no-argument
     * or id-only constructor.
     */
    private int nbuStatusCode;

    public String getIdTargetMasterImportSlp() {
        return idTargetMasterImportSlp;
    }

    public void setIdTargetMasterImportSlp(String idTargetMasterImportSlp) {
        this.idTargetMasterImportSlp = idTargetMasterImportSlp;
    }

    /**
     * The accessor names carry a Name suffix that the fields lack, and callers such as
     * ImportSlpDtoToImportSlpDtoV4 depend on these suffixed names.
     */
    public String getTargetMasterServerName() {
        return targetMasterServer;
    }

    public void setTargetMasterServerName(String targetMasterServer) {
        this.targetMasterServer = targetMasterServer;
    }

    public String getDataClassificationName() {
        return dataClassification;
    }

    public void setDataClassificationName(String dataClassification) {
        this.dataClassification = dataClassification;
    }

    public String getTargetMasterImportSlpName() {
        return targetMasterImportSlp;
    }

    public void setTargetMasterImportSlpName(String targetMasterImportSlp) {
        this.targetMasterImportSlp = targetMasterImportSlp;
    }

    public int getNbuStatusCode() {
        return nbuStatusCode;
    }

    public void setNbuStatusCode(int nbuErrorCode) {
        this.nbuStatusCode = nbuErrorCode;
    }

    public TargetedAirImportSlpDto() {
    }

    /**
     * Arguments come in the order id, server, classification, SLP name, status, which differs from
     * the field declaration order, so positional callers must follow this signature.
     */
    public TargetedAirImportSlpDto(String idTargetMasterImportSlp, String targetMasterServer, String dataClassification, String targetMasterImportSlp,
            int nbuStatusCode) {
        this.idTargetMasterImportSlp = idTargetMasterImportSlp;
        this.targetMasterServer = targetMasterServer;
        this.dataClassification = dataClassification;
        this.targetMasterImportSlp = targetMasterImportSlp;
        this.nbuStatusCode = nbuStatusCode;
    }

    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        return new Namespace(StorageConstants.REPLICATION_TARGET_STU_NAMESPACE);
    }

	/**
	 * Sets only the id, leaving the three names null and the status 0.
	 */
	public TargetedAirImportSlpDto(String idTargetMasterImportSlp) {
		this.idTargetMasterImportSlp = idTargetMasterImportSlp;
	}
}
