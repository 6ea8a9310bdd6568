/*
 * Writes a SQL Server recovery point info resource through the project's configured JSON:API
 * converter and reads it back. The id read back is the recovery point id given to the constructor
 * with "__optionalMssqlRecoveryPointInfo" appended.
 */
package com.cyvira.recoverypointserviceclient.dto;

import static org.junit.Assert.assertEquals;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.cyvira.nbserialize.configuration.SerializationContextConfiguration;

import org.junit.Test;

/** The optional SQL Server information of a recovery point, as the project's resource converter reads it. */
public class OptionalMssqlRPInfoDtoTest {

    @Test
    public void aWrittenResourceIsReadBack() throws Exception {
        ResourceConverter converter = new SerializationContextConfiguration().resourceConverter();
        // The converter reads and writes only types registered with it, so this must come before
        // writeDocument.
        converter.registerType(OptionalMssqlRPInfoDto.class);
        byte[] document = converter.writeDocument(new JSONAPIDocument<>(new OptionalMssqlRPInfoDto("rp-sql-1")));

        OptionalMssqlRPInfoDto read = converter.readDocument(document, OptionalMssqlRPInfoDto.class).get();
        assertEquals("rp-sql-1__optionalMssqlRecoveryPointInfo", read.getId());
    }
}
