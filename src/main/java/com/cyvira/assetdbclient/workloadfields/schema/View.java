/*
 * Turns Viewable annotations on a class's declared fields into FieldDescription entries for one
 * view; each enum constant selects the annotations whose value equals it.
 */
package com.cyvira.assetdbclient.workloadfields.schema;

import com.cyvira.assetdbclient.workloadfields.dto.FieldDescription;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewable;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public enum View {

    ASSET_GROUP, DISPLAY, RBAC;

    /**
     * Fields with no Viewable for this view are dropped; the result is unmodifiable and ordered as
     * getDeclaredFields returns them.
     */
    public List<FieldDescription> viewOfClass(Class clazz) {
        return Arrays.stream(clazz.getDeclaredFields())
                .map(this::viewOfField)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.collectingAndThen(Collectors.toList(), Collections::unmodifiableList));
    }

    public Optional<FieldDescription> viewOfField(Field field) {
        return find(field).map(viewable -> FieldDescription.of(
                field, viewable.fieldName(), viewable.displayName(), viewable.filterFieldName(),
                viewable.properties()
        ));
    }

    /**
     * If a field carries several Viewables for this view, only the first counts.
     */
    public Optional<Viewable> find(Field field) {
        return Arrays.stream(field.getAnnotationsByType(Viewable.class))
                .filter(viewable -> this == viewable.value())
                .findFirst();
    }
}
