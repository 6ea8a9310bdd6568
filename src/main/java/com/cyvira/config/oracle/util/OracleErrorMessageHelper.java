/*
 * Turns a numeric error id from OracleConstants into a CyviRaMessage that carries a localization
 * key and optional parameters. getErrorDetails is the only public method: a switch over the id
 * picks a key, every key beginning with "config.error.workloads.oracle.", and the key is wrapped
 * in a LocalizableMessage, with the parameters only when some are given. An id that no case names
 * leaves the key null and yields a LocalizedMessage with empty text instead. The class keeps no
 * state, so calls do not depend on one another.
 */
package com.cyvira.config.oracle.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;

public class OracleErrorMessageHelper {

    /**
     * Private so that the class is used only through its static method.
     */
    private OracleErrorMessageHelper() { }

    /**
     * Returns a message for vxulMsgId with params passed through unchanged as message arguments; a
     * null params or a zero-length params both give a message without arguments. The method never
     * returns null and throws nothing itself for an unknown id.
     */
    public static CyviRaMessage getErrorDetails(final int vxulMsgId,
            final String[] params) {

        // Starts as null and stays null when the switch has no case for the id, because the switch
        // has no default branch; the check after the switch relies on that null.
        String messageID = null;
        // Every case ends in break. Without one, control runs into the next case and overwrites
        // the key: with the break after the case for id 40 removed, id 40 would also run the
        // assignment for id 58 and come out as
        // "config.error.workloads.oracle.validation.failed.no.unix.creds".
        switch (vxulMsgId) {

        case OracleConstants.VXUL_DARS_VALIDATION_FAILED_CONNECT:
            messageID = "config.error.workloads.oracle.validation.failed.connect";
            break;
        // Cases are not in numeric order (58 and 59 come before 41), which changes nothing because
        // each case breaks and matching goes by value, not by position.
        case OracleConstants.VXUL_DARS_VALIDATION_FAILED_NO_UNIX_GROUP_CREDS:
            messageID = "config.error.workloads.oracle.validation.failed.no.unix.creds";
            break;
        case OracleConstants.VXUL_DARS_VALIDATION_FAILED_NO_WIN_GROUP_CREDS:
            messageID = "config.error.workloads.oracle.validation.failed.no.win.creds";
            break;
        case OracleConstants.VXUL_DARS_OSCREDS_VALIDATION_FAILED:
            messageID = "config.error.workloads.oracle.oscreds.validation.failed";
            break;
        case OracleConstants.VXUL_DARS_RMANCREDS_VALIDATION_FAILED:
            messageID = "config.error.workloads.oracle.rmancreds.validation.failed";
            break;
        case OracleConstants.VXUL_DARS_ORACLECREDS_VALIDATION_FAILED:
            messageID = "config.error.workloads.oracle.creds.validation.failed";
            break;
        case OracleConstants.VXUL_DARS_VALIDATION_FAILED_NOCREDS:
            messageID = "config.error.workloads.oracle.validation.failed.nocreds";
            break;
        case OracleConstants.VXUL_DARS_OS_TYPE_CHANGE:
            messageID = "config.error.workloads.oracle.os.type.change";
            break;
        case OracleConstants.VXUL_DARS_VALIDATION_TIMEOUT:
            messageID = "config.error.workloads.oracle.validation.timeout";
            break;
        case OracleConstants.VXUL_DARS_INSTANCE_IN_POLICY:
            messageID = "config.error.workloads.oracle.instance.in.policy";
            break;
        case OracleConstants.VXUL_DARS_INSTANCE_GROUP_IN_POLICY:
            messageID = "config.error.workloads.oracle.instance.group.in.policy";
            break;
        case OracleConstants.VXUL_DARS_CONNECT_WRONG_INSTANCE:
            messageID = "config.error.workloads.oracle.connect.wrong.instance";
            break;
        case OracleConstants.VXUL_DARS_OSCRED_VALIDATION_LOCAL_SYSTEM_FAILED:
            messageID = "config.error.workloads.oracle.oscred.validation.local.system.failed";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_OSAUTHENTICATION_VALIDATION_FAILED:
            messageID = "config.error.workloads.oracle.osauthentication.validation.failed";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_INSUFF_PRIV:
            messageID = "config.error.workloads.oracle.insuff.priv";
            break;
        case OracleConstants.VXUL_DARS_OS_INSUFF_PRIV:
            messageID = "config.error.workloads.oracle.os.insuff.priv";
            break;
        case OracleConstants.VXUL_DARS_RMAN_INSUFF_PRIV:
            messageID = "config.error.workloads.oracle.rman.insuff.priv";
            break;
        // From here the cases cover ids 129 through 161, one per id; for example, id 129 selects
        // "config.error.workloads.oracle.query.instances.failure".
        case OracleConstants.VXUL_DARS_ORACLE_QUERY_INSTANCES_FAILURE:
            messageID = "config.error.workloads.oracle.query.instances.failure";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_ADD_INSTANCE_FAILURE:
            messageID = "config.error.workloads.oracle.add.instance.failure";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_UPDATE_VERIFIER_ERROR:
            messageID = "config.error.workloads.oracle.update.verifier.error";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_INCOMPLETE_INSTANCE_RECORD:
            messageID = "config.error.workloads.oracle.incomplete.instance.record";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_INSTANCE_ALREADY_EXISTS:
            messageID = "config.error.workloads.oracle.instance.already.exists";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_DELETE_INSTANCE_FAILURE:
            messageID = "config.error.workloads.oracle.delete.instance.failure";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_INVALID_QUERY_PARAMETERS:
            messageID = "config.error.workloads.oracle.invalid.query.parameters";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_INSTANCE_DOES_NOT_EXIST:
            messageID = "config.error.workloads.oracle.instance.does.not.exist";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_DUPLICATE_INSTANCE_ERROR:
            messageID = "config.error.workloads.oracle.duplicate.instance.error";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_INSTANCE_QUERY_FAILURE:
            messageID = "config.error.workloads.oracle.instance.query.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_PERSIST_RAC_DISCOVERY_FAILURE:
            messageID = "config.error.workloads.oracle.rac.discovery.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_INCOMPLETE_RAC_RECORD:
            messageID = "config.error.workloads.oracle.incomplete.rac.record";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_ADD_RAC_FAILURE:
            messageID = "config.error.workloads.oracle.add.rac.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_ADD_RAC_INSTANCE_FAILURE:
            messageID = "config.error.workloads.oracle.add.rac.instance.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_INSTANCE_ALREADY_EXISTS:
            messageID = "config.error.workloads.oracle.rac.instance.exists";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_MODIFY_RAC_FAILURE:
            messageID = "config.error.workloads.oracle.modify.rac.failure";
            break;           
        // Key text does not always follow the constant name: RAC_ALREADY_EXISTS maps to
        // "rac.exists" and RAC_INSTANCE_ALREADY_EXISTS to "rac.instance.exists", so look up the
        // key by the string written here rather than by the constant name.
        case OracleConstants.VXUL_DARS_ORACLE_RAC_ALREADY_EXISTS:
            messageID = "config.error.workloads.oracle.rac.exists";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_ADD_RAC_INVALID_PARAMETERS:
            messageID = "config.error.workloads.oracle.rac.invalid.param";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_DELETE_RAC_FAILURE:
            messageID = "config.error.workloads.oracle.delete.rac.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_DELETE_RAC_INSTANCE_FAILURE:
            messageID = "config.error.workloads.oracle.delete.rac.instance.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_INCOMPLETE_RAC_INSTANCE_RECORD:
            messageID = "config.error.workloads.oracle.incomplete.rac.instance.record";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_INSTANCE_NOT_FOUND:
            messageID = "config.error.workloads.oracle.rac.instance.not.found";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_UNABLE_TO_DELETE_RAC_INSTANCES:
            messageID = "config.error.workloads.oracle.unable.delete.rac.instance";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_DEACTIVATE_FAILURE:
            messageID = "config.error.workloads.oracle.rac.deactivate.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_ACTIVATE_FAILURE:
            messageID = "config.error.workloads.oracle.rac.activate.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_QUERY_RAC_ALL_FAILURE:
            messageID = "config.error.workloads.oracle.rac.query.all.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_QUERY_RAC_NONE_FOUND:
            messageID = "config.error.workloads.oracle.rac.not.found";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_QUERY_FAILURE:
            messageID = "config.error.workloads.oracle.rac.query.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_DOES_NOT_EXIST:
            messageID = "config.error.workloads.oracle.rac.not.exist";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_DUPLICATE_RAC_ERROR:
            messageID = "config.error.workloads.oracle.duplicate.rac.error";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_EMPTY_RAC_TOPOLOGY:
            messageID = "config.error.workloads.oracle.empty.rac";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_TOPOLOGY_QUERY_FAILURE:
            messageID = "config.error.workloads.oracle.rac.topology.query.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_UPDATE_VERIFIER_FAILURE:
            messageID = "config.error.workloads.oracle.rac.update.verifier.failure";
            break;           
        // This key ends in "does.not.exists", while the instance key two cases below ends in
        // "does.not.exist"; each key is passed on exactly as written.
        case OracleConstants.VXUL_DARS_ORACLE_RAC_WITH_KEY_DOES_NOT_EXIST:
            messageID = "config.error.workloads.oracle.rac.with.key.does.not.exists";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_QUERY_BY_KEY_FAILURE:
            messageID = "config.error.workloads.oracle.rac.query.by.key.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_INSTANCE_WITH_KEY_DOES_NOT_EXIST:
            messageID = "config.error.workloads.oracle.instance.with.key.does.not.exist";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_INSTANCE_WITH_KEY_QUERY_FAILURE:
            messageID = "config.error.workloads.oracle.instance.with.key.query.failure";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_MODIFY_RAC_INVALID_PARAMETERS:
            messageID = "config.error.workloads.oracle.modify.rac.invalid.parameters";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_ADD_CREDENTIAL_FAILURE:
            messageID = "config.error.workloads.oracle.add.credential.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_DELETE_CREDENTIAL_FAILURE:
            messageID = "config.error.workloads.oracle.add.credential.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_ADD_CREDENTIAL_SET_FAILURE:
            messageID = "config.error.workloads.oracle.add.credential.set.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_CREDENTIAL_SET_DOES_NOT_EXIST:
            messageID = "config.error.workloads.oracle.credential.set.not.exist";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_CREDENTIAL_SET_QUERY_FAILURE:
            messageID = "config.error.workloads.oracle.credential.set.query.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_DELETE_CREDENTIAL_SET_FAILURE:
            messageID = "config.error.workloads.oracle.delete.credential.set.failure";
            break;
        // Ids 203 through 210 follow, then 216 through 228 with gaps; ids 211 to 215 have no
        // constant and no case, so passing one of them gives the empty-text result.
        case OracleConstants.VXUL_DARS_ORACLE_RAC_INSTANCE_CRED:
            messageID = "config.error.workloads.oracle.rac.instance.cred";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_CANNOT_REMOVE_CREDENTIALS:
            messageID = "config.error.workloads.oracle.cannot.remove.credentials";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_MODIFY_CREDENTIALS_FAILURE:
            messageID = "config.error.workloads.oracle.modify.credentials.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_MODIFY_CREDENTIAL_SET_FAILURE:
            messageID = "config.error.workloads.oracle.modify.credentials.set.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_WITH_DBUNIQUE_AND_DBID_DOES_NOT_EXIST:
            messageID = "config.error.workloads.oracle.rac.dbuniquename.dbid.not.exist";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_QUERY_DBUNIQUE_AND_DBID_FAILURE:
            messageID = "config.error.workloads.oracle.rac.dbuniquename.dbid.query.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_DBID:
            messageID = "config.error.workloads.oracle.rac.register.dbid";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_CANNOT_MODIFY_DBID:
            messageID = "config.error.workloads.oracle.rac.cannot.modify.dbid";
            break;           
        case OracleConstants.VXUL_DARS_WALLETCREDS_VALIDATION_FAILED:
            messageID = "config.error.workloads.oracle.walletcreds.validation.failed";
            break;           
        case OracleConstants.VXUL_DARS_WALLETCREDS_RACINSTANCE_VALIDATION_FAILED:
            messageID = "config.error.workloads.oracle.walletcreds.racinstance.validation.failed";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_RAC_HAS_REGISTERED_INSTANCE_FAILURE:
            messageID = "config.error.workloads.oracle.rac.has.registered.instance.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_CREDENTIAL_DOES_NOT_EXIST:
            messageID = "config.error.workloads.oracle.credential.does.not.exist";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_CREDENTIAL_QUERY_FAILURE:
            messageID = "config.error.workloads.oracle.credential.query.failure";
            break;           
        case OracleConstants.VXUL_DARS_ORACLE_VALIDATION_NOTHING_TODO:
            messageID = "config.error.workloads.oracle.validation.nothing.todo";
            break;
        case OracleConstants.VXUL_DARS_CONNECT_WRONG_DBID:
            messageID = "config.error.workloads.oracle.connect.wrong.dbid";
            break;
        case OracleConstants.VXUL_DARS_UNKNOWN_PATH_FORMAT:
            messageID = "config.error.workloads.oracle.unknown.path.format";
            break;
        // These last five keys end in mixed-case segments such as "scanName" and "uniqueName",
        // unlike the all-lower-case keys above, so anything that compares keys exactly must use
        // this casing.
        case OracleConstants.VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_SCAN_NAME:
            messageID = "config.error.workloads.oracle.rac.register.scanName";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_TYPE:
            messageID = "config.error.workloads.oracle.rac.register.type";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_DB_UNIQUE_NAME:
            messageID = "config.error.workloads.oracle.rac.register.uniqueName";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_SERVICE_NAME:
            messageID = "config.error.workloads.oracle.rac.register.serviceName";
            break;
        case OracleConstants.VXUL_DARS_ORACLE_RAC_CANNOT_REGISTER_WITHOUT_PORT:
            messageID = "config.error.workloads.oracle.rac.register.port";
            break;
        }
        // Only a matched id reaches the LocalizableMessage branch; every other id goes to the
        // fallback below.
        if (null != messageID) {
            // Picks the constructor by whether arguments exist: params null or new String[0] gives
            // the key-only form, while params {"db1"} gives the form that carries "db1" as an
            // argument.
            return (params == null || params.length == 0)
                    ? new LocalizableMessage(messageID)
                    : new LocalizableMessage(messageID, params);
        } else {
            // The fallback uses LocalizedMessage instead of LocalizableMessage and passes empty
            // text rather than a key, so callers always receive a CyviRaMessage and never null,
            // even for an id this switch does not know.
            return new LocalizedMessage("");
        }
    }
}
