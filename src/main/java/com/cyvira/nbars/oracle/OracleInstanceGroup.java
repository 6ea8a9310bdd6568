/*
 * Declares the four Oracle instance-group operations: add, modify, delete and credential
 * validation. Each sends a command and returns the parsed reply as name/value pairs, and
 * validation alone returns a multi-valued map.
 */
package com.cyvira.nbars.oracle;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.nbars.exception.NBException;

import java.util.Map;

import org.springframework.util.MultiValueMap;

public interface OracleInstanceGroup {
    Map<String, String> darsAddInstanceGroup(OracleInstanceGroupProperties instanceGroupProperties) throws NBException, ActionFailedException;
    Map<String, String> darsModifyInstanceGroup(OracleInstanceGroupProperties instanceGroupProperties, String instanceGroupId, String inputVerifier) throws NBException, ActionFailedException;
    /**
     * Delete identifies the group by numeric key and name, and passes the update verifier along
     * with them.
     */
    Map<String, String> darsDeleteOracleInstanceGroup(Integer instanceGroupKey, String instanceGroupName, String updateVerifier) throws NBException, ActionFailedException;
    MultiValueMap<String, String> darsValidateGroupCredentials(OracleInstanceGroupProperties instanceGroupProperties, String instanceGroupId) throws NBException, ActionFailedException;
}
