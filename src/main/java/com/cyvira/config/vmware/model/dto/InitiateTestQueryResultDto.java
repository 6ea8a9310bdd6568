/*
 * Answers a test-query start with the numeric id of the new query, which also serves as the
 * JSON:API resource id.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("initiateTestQueryResults")
public class InitiateTestQueryResultDto extends CyviRaResource {

    /**
     * A primitive long, so the no-arg constructor leaves it at 0 rather than null.
     */
    @Id
    private long testQueryId;

    public InitiateTestQueryResultDto() {
    }

    public InitiateTestQueryResultDto(final long testQueryid) {
        this.testQueryId = testQueryid;
    }

    public void setTestQueryId(final long testQueryId) {
        this.testQueryId = testQueryId;
    }

    public long getTestQueryId() {
        return testQueryId;
    }

}
