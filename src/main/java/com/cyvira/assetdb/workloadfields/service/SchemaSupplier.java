/*
 * Source of the workload-to-schema pairs that AnnotationParsedFieldsService reads once.
 */
package com.cyvira.assetdb.workloadfields.service;

import java.util.stream.Stream;

public interface SchemaSupplier {
    Stream<WorkloadToSchemaMapping> streamSchemas();
}
