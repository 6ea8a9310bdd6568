package com.cyvira.socket.bprd.nbcs;

/**
 * NBCS subcommands that BPRD forwards for the C_BPRD_NBCS_REQ (242) request; the command string is
 * what is sent to BPRD in the second step of the exchange.
 */
public enum NBCSSubCmd {
    NBCS_TEST_CONNECT_CMD(1),
    NBCS_SYNC_SEND_RECV_CMD(2);

    private final int id;

    NBCSSubCmd(int id) {
        this.id = id;
    }

    public String getCommandString() {
        return Integer.toString(id);
    }
}
