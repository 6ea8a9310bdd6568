package com.cyvira.recovery.converter;

/**
 * <h1>Convert objects into request beans</h1>
 * <p>
 * This interface should be implemented such that the required JSONAPI object(request) can be formed from the corresponding
 * workload class and vice verse.
 */
public interface Converter {
	<T> T convert(Object workloadObject, Class<T> jsonApiObject);
}
