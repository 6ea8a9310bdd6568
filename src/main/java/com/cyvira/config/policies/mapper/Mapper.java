package com.cyvira.config.policies.mapper;

import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * Both defaults return null, so an implementation that overrides only one form returns null from
 * the other.
 */
public interface Mapper<I, R>{
	default R map(@NotNull I input) {
		return null;
	}

	default R map(@NotNull I input, @NotNull Map<?, ?> propertiesMap) {
		return null;
	}
}
