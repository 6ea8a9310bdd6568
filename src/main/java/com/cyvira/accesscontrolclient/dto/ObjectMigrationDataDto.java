/*
 * A JSON:API resource of type "objectMigration" that wraps one ObjectMigrationPair. @Valid
 * cascades into the pair, so both its old and new namespaces must be present.
 */
package com.cyvira.accesscontrolclient.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Type("objectMigration")
public class ObjectMigrationDataDto extends CyviRaResource {
    @Id(StringIdHandler.class)
    private String id;
    
    @Valid
    @NotNull
    private ObjectMigrationPair objectMigrationPair;

    public ObjectMigrationDataDto() {
    }

    /**
     * The parameter constraints take effect only when method validation is applied to this
     * constructor; the id stays null and is set through setId.
     */
    public ObjectMigrationDataDto(@Valid @NotNull ObjectMigrationPair objectMigrationPair) {
        super();
        this.objectMigrationPair = objectMigrationPair;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ObjectMigrationPair getObjectMigrationPair() {
        return objectMigrationPair;
    }

    public void setObjectMigrationPair(ObjectMigrationPair objectMigrationPair) {
        this.objectMigrationPair = objectMigrationPair;
    }
}
