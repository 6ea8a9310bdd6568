/*
 * Validates an Oracle backup payload and copies fields from metadata.Database into the workflow
 * params as a choice step, returning true only when every required field is present. The checks
 * run in a fixed order: clientname, databasename, instancename, cdbmode and homedir. Each one
 * stores its value before the next check, so a failure can leave earlier entries in params.
 * CDB_MODE and DATABASE_NAME set here are what the PDB action checks first.
 */
package com.cyvira.workerservice.service.action.oracle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.service.action.ChoiceAction;

import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class ProcessOraclePayloadAction extends ChoiceAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ProcessOraclePayloadAction.class);

    @Override
    protected boolean process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
        String who = ":process() - ";

        LOGGER.info(who + "Processing payload for workflowId " + workflowId);
        JsonNode rootNode = new ObjectMapper().readTree(payload);

        // Missing metadata or metadata.Database is a plain false result, not an exception.
        // Unparseable JSON still throws from readTree.
        if (Objects.isNull(rootNode.get("metadata")) || Objects.isNull(rootNode.get("metadata").get("Database"))) {
            LOGGER.debug(who + "Payload does not contain metadata");
            return false;
        } else {
            JsonNode mdNode = rootNode.get("metadata").get("Database");
            // jobid is optional and is stored as the JsonNode itself, not as text.
            if (!Objects.isNull(rootNode.get("jobid")))
                params.put("jobid", rootNode.get("jobid"));
            // On a false result the values already stored stay in params. For example, when
            // clientname and databasename are present but instancename is missing, CLIENT_NAME and
            // DATABASE_NAME remain set.
            if (Objects.isNull(mdNode.get("clientname"))) {
                LOGGER.debug(who + "Payload does not contain " + "clientname");
                return false;
            } else {
                params.put("CLIENT_NAME", mdNode.get("clientname").asText());
                if (Objects.isNull(mdNode.get("databasename"))) {
                    LOGGER.debug(who + "Payload does not contain " + "databasename");
                    return false;
                } else {
                    params.put("DATABASE_NAME", mdNode.get("databasename").asText());
                    if (Objects.isNull(mdNode.get("instancename"))) {
                        LOGGER.debug(who + "Payload does not contain " + "instancename");
                        return false;
                    } else {
                        params.put("INSTANCE_NAME", mdNode.get("instancename").asText());
                        if (Objects.isNull(mdNode.get("cdbmode"))) {
                            LOGGER.debug(who + "Payload does not contain " + "cdbmode");
                            return false;
                        } else {
                            // Stored as the raw text. The PDB action later compares it
                            // case-sensitively with "YES".
                            params.put("CDB_MODE", mdNode.get("cdbmode").asText());
                            if (Objects.isNull(mdNode.get("homedir"))) {
                                LOGGER.debug(who + "Payload does not contain " + "homedir");
                                return false;
                            } else {
                                params.put("ORACLE_HOME", mdNode.get("homedir").asText());
                                LOGGER.debug(who + "params: " + params.toString());
                                LOGGER.debug(who + "Image/payload validation complete");
                                return true;
                            }
                        }
                    }
                }
            }
        }
    }
}
