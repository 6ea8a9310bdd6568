package com.cyvira.admin.jobs.dao.bpjobd;

import org.springframework.stereotype.Component;

/**
 * This class defines the factory for getting BPJOBD client object.
 *
 */
@Component
public class BpjobdJobClientFactory {

    /**
     *
     * @return the object for BPJOBD monitoring client
     */
    public BpjobdJobMonitorClient getMonitorClient() {
        // A new client is returned on each call because each client holds its own streams and the
        // audit reason captured when it is built.
        return new BpjobdJobMonitorClient();
    }

    /**
     *
     * @return the object for BPJOBD job creation client
     */
    public BpjobdJobProviderClient getProviderClient() {
        return new BpjobdJobProviderClient();
    }
}
