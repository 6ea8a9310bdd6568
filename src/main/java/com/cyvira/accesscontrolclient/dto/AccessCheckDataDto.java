/*
 * Carries a batch of object and operation pairs as a JSON:API resource of type checkAccess.
 * Validation requires the list and also checks each pair's own constraints.
 */
package com.cyvira.accesscontrolclient.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Type("checkAccess")
public class AccessCheckDataDto extends CyviRaResource {
    @Id(StringIdHandler.class)
    private String id;
    @NotNull
    @Valid
    private List<CheckAccessPair> checkAccessPairs;

    public AccessCheckDataDto(){

    }

    /**
     * The given list is stored as is, so later changes to it show in this object.
     */
    public AccessCheckDataDto(String id, List<CheckAccessPair> accessPairs) {
        this.id = id;
        this.checkAccessPairs = accessPairs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces a null list with an empty ArrayList and stores it, so callers never get null and
     * can add pairs straight to the returned list.
     */
    public List<CheckAccessPair> getCheckAccessPairs() {
        if (checkAccessPairs == null) {
            checkAccessPairs = new ArrayList<>();
        }
        return checkAccessPairs;
    }

    public void setCheckAccessPairs(List<CheckAccessPair> checkAccessPairs) {
        this.checkAccessPairs = checkAccessPairs;
    }
}
