package com.cyvira.discovery.autodiscovery.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.springframework.stereotype.Service;

/***
 * <ul>
 *     Developer annotation to indicate that the type decorated with this annotation will be
 *     registered for any new discovery events.
 * </ul>
 */
@Retention(RetentionPolicy.RUNTIME)
@Service
public @interface NBAutoDiscoveryService {
}
