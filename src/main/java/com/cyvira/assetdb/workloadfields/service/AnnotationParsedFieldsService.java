/*
 * Answers field-description queries from a lookup table built once, at construction, from the
 * schemas the SchemaSupplier streams. Each workload maps to one description list per View
 * constant, produced by that view's viewOfClass on the workload's schema class. Both map levels
 * are wrapped unmodifiable, and later calls only read this table.
 */
package com.cyvira.assetdb.workloadfields.service;

import static java.util.stream.Collectors.collectingAndThen;
import static java.util.stream.Collectors.toMap;

import com.cyvira.assetdbclient.workloadfields.dto.FieldDescription;
import com.cyvira.assetdbclient.workloadfields.schema.View;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AnnotationParsedFieldsService implements WorkloadFieldsService {
    private Map<WorkloadType, Map<View, List<FieldDescription>>> registeredWorkloads;

    public AnnotationParsedFieldsService(
            @Autowired SchemaSupplier schemaSupplier
    ) {
        // If the stream repeats a workload, toMap throws IllegalStateException and bean creation
        // fails; the supplier is read only here, so its choices stay fixed for the bean's life.
        registeredWorkloads = schemaSupplier.streamSchemas()
                .collect(collectingAndThen(toMap(
                        WorkloadToSchemaMapping::getWorkload,
                        mapping -> describeByEachView(mapping.getSchemaClass())
                ), Collections::unmodifiableMap));
    }

    /**
     * Every View constant becomes a key, so each inner map covers all views.
     */
    private Map<View, List<FieldDescription>> describeByEachView(final Class schemaClass) {
        return Arrays.stream(View.values()).collect(collectingAndThen(
                toMap(v -> v, v -> v.viewOfClass(schemaClass)),
                Collections::unmodifiableMap));
    }

    @Override
    public List<FieldDescription> getDescription(final View view, final WorkloadType workload)
            throws InvalidInputException {

        // A workload absent from the supplier's stream is rejected; with DefaultSchemaSupplier,
        // any WorkloadType other than VMWARE, RHV, CLOUD or AHV throws here.
        if (!registeredWorkloads.containsKey(workload)) {
            throw new InvalidInputException(
                    new LocalizableMessage("assetdb.error.assetGroup.InvalidWorkloadType"));
        }
        // Since every View is a key, the empty-list default is not hit for a registered workload
        // and non-null view.
        return registeredWorkloads.get(workload)
                .getOrDefault(view, Collections.emptyList());
    }
}
