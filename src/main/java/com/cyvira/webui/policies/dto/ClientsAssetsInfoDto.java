/*
 * Wraps a collection of client asset info entries as one JSON:API resource. Its id starts as a
 * fixed string, so every instance carries the same identifier unless setId replaces it.
 */
package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collection;

@com.github.jasminb.jsonapi.annotations.Type("clientsAssetsInfoResType")
public class ClientsAssetsInfoDto extends CyviRaResource {

    /**
     * Both constructors leave this fixed default in place, which gives the resource a usable id
     * without the caller supplying one.
     */
    @Id
    private String id = "clientsAssetsInfoDto";

    private Collection<ClientAssetInfo> clientAssetInfos;

    public ClientsAssetsInfoDto() {
        //Construct intentionally left blank.
    }

    /**
     * Sets only the collection and stores it by reference.
     */
    public ClientsAssetsInfoDto(Collection<ClientAssetInfo> clientAssetInfos) {
        this.clientAssetInfos = clientAssetInfos;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Collection<ClientAssetInfo> getClientAssetInfos() {
        return this.clientAssetInfos;
    }

    public void setClientAssetInfos(Collection<ClientAssetInfo> clientAssetInfos) {
        this.clientAssetInfos = clientAssetInfos;
    }


}
