/*
 * Request body for creating a key, serialized as a JSON:API resource. A caller runs
 * validatekeyRequestDTO first, which rejects bad names or groups and then fills in a default
 * algorithm and state. Once the service answers, setCreateKeyResponseJson copies the new key id
 * in, and the self-link path template refers to that id as {id}.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.kmip.dto.CreateKeyResponseJson;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.kms.utils.LocalizableMessageErrorMap;

/**
 * The path template builds the resource's self link from kmsId and the resource id; NON_EMPTY
 * leaves null and empty fields out of the JSON.
 */
@Type(value = "keyCreateConfiguration",
        /* Setting self URL format */
        path = "/cyvira/security/key-management-services/{kmsId}/key-details?filter=keyid eq '{id}'")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class CreateKeyDto extends CyviRaResource {
    @Id(StringIdHandler.class)
    //<keyId>
    @JsonIgnore
    private String id;
    private String name;
    private String keyGroup;
    private String comment;
    private String passphrase;
    @JsonProperty("algorithm")
    private KeyEncryptAlgoEnum algorithm;
    @JsonProperty("state")
    private KeyStateEnum state;
    
    public CreateKeyDto() {

    }

    /**
     * The group argument goes into keyGroup; id is not set here.
     */
    public CreateKeyDto(String name, String group, KeyEncryptAlgoEnum algorithm, String comment, String passphrase, KeyStateEnum state) {
    	this.name=name;
    	this.keyGroup = group;
    	this.algorithm = algorithm;
    	this.comment = comment;
    	this.passphrase = passphrase;
    	this.state = state;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getKeyGroup() {
        return keyGroup;
    }

    public void setKeyGroup(String keyGroup) {
        this.keyGroup = keyGroup;
    }

    public KeyEncryptAlgoEnum getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(KeyEncryptAlgoEnum algorithm) {
        this.algorithm = algorithm;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }    

    public KeyStateEnum getState() {
        return state;
    }

    public void setState(KeyStateEnum state) {
        this.state = state;
    }

    /**
     * Checks name and keyGroup together and throws one InvalidDataExeception with code 1297
     * holding every error found, so a request with both wrong reports both. A value must start
     * with a letter or digit and continue with word characters, spaces, colons, dots or hyphens,
     * matched over the whole string: "disk-key 1" passes, "-key" and "key/1" fail. Missing and
     * malformed names land under different map keys, "name" versus "keyname".
     */
    public static void validatekeyRequestDTO(CreateKeyDto keyRequestDto) {
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();

        if (keyRequestDto.getName() == null || keyRequestDto.getName().isEmpty()) {
        	mapErrors.put("name", new LocalizableMessage("security.error.kms.key.NameInvalid"));
    	} else if (!keyRequestDto.getName().matches("^[A-Za-z0-9][\\w :\\.-]*")) {
        	mapErrors.put("keyname", new LocalizableMessage("security.error.kms.keyname.InvalidFormat", new String[]{"keyname"}));
		}

        if (keyRequestDto.getKeyGroup() == null || keyRequestDto.getKeyGroup().isEmpty()) {
        	mapErrors.put("group", new LocalizableMessage("security.error.kms.key.GroupInvalid"));
    	} else if (!keyRequestDto.getKeyGroup().matches("^[A-Za-z0-9][\\w :\\.-]*")) {
        	mapErrors.put("keygroupname", new LocalizableMessage("security.error.kms.keyname.InvalidFormat", new String[]{"keygroupname"}));
		}

        if(!mapErrors.isEmpty()) {
            throw new InvalidDataExeception(1297, mapErrors);
        }

        // Defaults are applied only after validation passes, and they change the passed object
        // itself: a null algorithm becomes AES256 and a null state ACTIVE.
        if (keyRequestDto.getAlgorithm() == null) {
        	keyRequestDto.setAlgorithm(KeyEncryptAlgoEnum.AES256);
        }

        if (keyRequestDto.getState() == null) {
        	keyRequestDto.setState(KeyStateEnum.ACTIVE);
        }
    }

    public void setCreateKeyResponseJson(CreateKeyResponseJson keyCreateResponse) {
        // Only the key id is taken from the response; every other field keeps its request value.
        this.id = keyCreateResponse.getKeyId();
    }

    @Override
    public String toString() {
        // The passphrase is left out of the printed form.
        return "CreateKeyDto [id=" + id + ", name=" + name + ", keyGroup=" + keyGroup + ", comment=" + comment + ", "
                + "algorithm=" + algorithm + ", state=" + state + "]";
    }

}
