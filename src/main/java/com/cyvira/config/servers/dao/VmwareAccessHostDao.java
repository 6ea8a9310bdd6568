/*
 * Turns each configured name into a VmwareAccessHostDto whose id is that name.
 */
package com.cyvira.config.servers.dao;

import com.cyvira.config.accesshosts.intraapi.ConfigHostsClient;
import com.cyvira.config.accesshosts.service.Constants;
import com.cyvira.config.servers.dto.VmwareAccessHostDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The VMware access hosts configured on the primary server (its VM_PROXY_SERVER host
 * configuration list), in stored order.
 */
@Component
public class VmwareAccessHostDao {

    @Autowired
    private ConfigHostsClient configHostsClient;

    public List<VmwareAccessHostDto> fetchAll() {
        List<VmwareAccessHostDto> hosts = new ArrayList<>();
        // The list order is kept; when the property holds no names, the method returns an empty
        // list.
        for (String name : configHostsClient.getConfigurationProperty(Constants.VMWARE_ACCESS_HOSTS_KEY)) {
            VmwareAccessHostDto dto = new VmwareAccessHostDto();
            dto.setName(name);
            hosts.add(dto);
        }
        return hosts;
    }
}
