package com.cyvira.config.snapshotprovider.domain;

import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The snapshot server's answer for the domains (subscriptions, resource groups) of a configured
 * plugin: one map of attributes per asset.
 */
@Getter
@Setter
public class ConfiguredDomainResponse {
    /**
     * One raw map per asset; values keep the types Jackson gives them.
     */
    private List<HashMap<String, Object>> asset;
}
