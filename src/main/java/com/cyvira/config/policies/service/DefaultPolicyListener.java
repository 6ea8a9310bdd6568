/*
 * Registers a PolicyWorkloadListener bean that declares no members of its own.
 */
package com.cyvira.config.policies.service;

import org.springframework.stereotype.Component;

@Component
public class DefaultPolicyListener implements PolicyWorkloadListener {
}
