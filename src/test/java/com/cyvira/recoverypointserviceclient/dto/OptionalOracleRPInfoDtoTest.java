/*
 * Writes an Oracle recovery point info resource through the project's JSON:API converter and reads
 * it back, checking that the id, the max SCN, the Oracle home and the redo logs survive. The id
 * gains the "__optionalOracleRecoveryPointInfo" suffix.
 */
package com.cyvira.recoverypointserviceclient.dto;

import static org.junit.Assert.assertEquals;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.cyvira.nbserialize.configuration.SerializationContextConfiguration;

import java.math.BigInteger;
import java.util.Collections;

import org.junit.Test;

/**
 * The optional Oracle information of a recovery point, as a JSON:API resource written and read by the project's
 * resource converter.
 */
public class OptionalOracleRPInfoDtoTest {

    @Test
    public void aWrittenResourceIsReadBack() throws Exception {
        ResourceConverter converter = new SerializationContextConfiguration().resourceConverter();
        converter.registerType(OptionalOracleRPInfoDto.class);
        // 12345678901 is larger than any int, so a BigInteger carries it, and the read value must
        // equal it exactly.
        OptionalOracleRPInfoDto info = new OptionalOracleRPInfoDto("rp-orcl-1", new BigInteger("12345678901"),
                "/u01/app/oracle", true, Collections.emptyList(), Collections.singletonList("/u01/redo01.log"),
                "spfile", Collections.emptyList());

        byte[] document = converter.writeDocument(new JSONAPIDocument<>(info));
        OptionalOracleRPInfoDto read = converter.readDocument(document, OptionalOracleRPInfoDto.class).get();

        assertEquals("rp-orcl-1__optionalOracleRecoveryPointInfo", read.getId());
        assertEquals(new BigInteger("12345678901"), read.getMaxScn());
        assertEquals("/u01/app/oracle", read.getOracleHome());
        // List equality compares elements in order, so the single redo log path must come back
        // alone and unchanged.
        assertEquals(Collections.singletonList("/u01/redo01.log"), read.getRedoLogs());
    }
}
