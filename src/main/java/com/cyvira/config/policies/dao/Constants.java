/*
 * Constants for two daemons, each with a name string, a port and a protocol magic number, followed
 * by integer query codes that pick the policy request.
 */
package com.cyvira.config.policies.dao;

/**
 * List of constants for the service layer.
 */
public interface Constants {
    String CYVIRA_DATABASE_MANAGER = "BPDBM";
    String BACKUP_REQUEST_DAEMON = "BPRD";
    int BPRD_PORT = 13720;
    int BPDBM_PORT = 13721;
    /*
     * Protocol magic numbers for the daemons.
     */
    int BPRD_MAGIC = 0x000505ef;
    int BPDBM_MAGIC = 0x000fe505;
    /**
     * Q_POLICY_GEN stands apart at 180, while the JSON query codes run from 319 to 331 with 327
     * and 330 not defined.
     */
    int Q_POLICY_GEN = 180;
    int Q_POLICY_ADD_JSON = 319;
    int Q_POLICY_INCLUDES_SET_JSON = 320;
    int Q_POLICY_NAMES_JSON = 321;
    int Q_POLICY_CLIENT_DEL_JSON = 322;
    int Q_POLICY_SCHEDULE_DEL_JSON = 323;
    int Q_POLICY_SCHED_SET_JSON = 324;
    int Q_POLICY_CLIENTS_GET_JSON = 325;
    int Q_POLICY_CLIENT_SET_JSON = 326;

    int Q_POLICY_GET_JSON = 328;
    int Q_POLICY_DELETE_JSON = 329;
    int Q_POLICY_MODIFY_JSON = 331;
}
