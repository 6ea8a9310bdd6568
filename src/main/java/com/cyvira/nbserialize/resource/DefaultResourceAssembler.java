package com.cyvira.nbserialize.resource;

import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Implementation of the ResourceAssembler interface.
 * 
 * Controls which related objects are included in the serialized response
 * and localizes the resources.
 */
@Component
public class DefaultResourceAssembler implements ResourceAssembler {

    /**
     * Annotated fields are localized through reflection, and their current values are used as
     * message keys.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultResourceAssembler.class);

    @Autowired
    private MessageSource serviceProviderMessageSource;

    /*
     * Enhance a collection document with its related objects
     */
    @Override
    public void assembleRelationships(final String includeValue, final NBJSONCollectionDocumentWrapper resource) {
        if (StringUtils.isBlank(includeValue) || resource == null) {
            return;
        }

        final SerializationSettings settings = this.buildSerializationSettings(includeValue);
        this.enhanceDocument(resource, settings);
    }

    @Override
    public <T extends Collection<? extends LocalizableResource>> void assembleLocalizedMetaForPage(String metaType, String include, NBJSONCollectionDocumentWrapper<T> resource) {
        // Does nothing unless the meta parameter lists "messages".
        if (resource == null || !this.parseMeta(metaType).contains("messages")) {
            return;
        }

        IncludeValueTree.Node treeNode = IncludeValueTree.convertToTree(include);

        for (Iterator<? extends LocalizableResource> iterator = resource.get().iterator(); iterator.hasNext();) {
            LocalizableResource r = iterator.next();
            this.addLocalizedMeta(r, treeNode);
        }
    }

    /*
     * Enhance any simple resource with its related objects
     */
    @Override
    public void assembleRelationships(final String includeValue, final CyviRaSerializable resource) {
        if (StringUtils.isBlank(includeValue) || resource == null) {
            return;
        }

        final SerializationSettings settings = this.buildSerializationSettings(includeValue);
        this.enhanceResource(resource, settings);
    }

    /*
     * Enhance an entire list of resources with their related objects
     */
    @Override
    public void assembleRelationships(final String includeValue, final List<? extends CyviRaSerializable> dtos) {
        if (StringUtils.isBlank(includeValue) || dtos == null || dtos.isEmpty()) {
            return;
        }

        // enhance the entire list with definitive serialization settings
        final SerializationSettings settings = this.buildSerializationSettings(includeValue);
        for (CyviRaSerializable dto : dtos) {
            this.enhanceResource(dto, settings);
        }
    }

    @Override
    public void assembleLocalizedMeta(String metaType, Collection<? extends LocalizableResource> dtos) {
        this.assembleLocalizedMeta(metaType, null, dtos);
    }
    
    @Override
    public <T extends Collection<? extends LocalizableResource>> void localize(NBJSONCollectionDocumentWrapper<T> resource, String metaType) {
        this.localize(resource, metaType, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends Collection<? extends LocalizableResource>> void localize(final NBJSONCollectionDocumentWrapper<T> resource, final String metaType, final String includes) {
        if (resource == null) {
            return;
        }
        // Without "messages" in meta, fields are overwritten with root-locale text and no meta map
        // is built; with it, a meta map is built.
        if (!this.parseMeta(metaType).contains("messages")) {
            this.applyDefaultLocalization(resource, includes);
        } else {
            this.assembleLocalizedMetaForPage(metaType, includes, resource);
        }
    }

    @Override
    public void localize(LocalizableResource dto, String metaType) {
        this.localize(dto, metaType, null);
    }

    @Override
    public void localize(final LocalizableResource resource, final String metaType, final String includes) {
        if (resource == null) {
            return;
        }
        if (!this.parseMeta(metaType).contains("messages")) {
            this.applyDefaultLocalization(resource, includes);
        } else {
            this.assembleLocalizedMeta(metaType, includes, resource);
        }
    }

    @Override
    public void localize(final Collection<? extends LocalizableResource> list, final String metaType) {
        this.localize(list, metaType, null);
    }

    @Override
    public void localize(final Collection<? extends LocalizableResource> list, final String metaType, final String includes) {
        if(list == null || list.isEmpty()){
         return;   
        }
        if (!this.parseMeta(metaType).contains("messages")) {
            this.applyDefaultLocalization(list, includes);
        } else {
            this.assembleLocalizedMeta(metaType, includes, list);
        }
    }

    @Override
    public void assembleLocalizedMeta(final String metaType, final String include,
            final Collection<? extends LocalizableResource> dtos) {
        // The meta check runs first, so a null meta returns before the collection is looked at.
        if (!this.parseMeta(metaType).contains("messages") || dtos == null || dtos.isEmpty()) {
            return;
        }

        // convert the top level includes list to a tree structure
        final IncludeValueTree.Node treeNode = IncludeValueTree.convertToTree(include);

        for (LocalizableResource dto : dtos) {
            // localize the LocalizableResource objects
            this.addLocalizedMeta(dto, treeNode);
        }
    }

    /**
     * Build localized data for the current resource, and all its included related
     * objects (if any). If there are any LocalizableResource objects as relationships,
     * they will be included as well.
     *  
     * Localized data sits inside the resource "meta" (CyviRaResource -> meta -> messages)
     * 
     * {@inheritDoc}
     */
    @Override
    public void assembleLocalizedMeta(final String metaType, final LocalizableResource dto) {
        this.assembleLocalizedMeta(metaType, null, dto);
    }

    @Override
    public void assembleLocalizedMeta(final String metaType, final String include, final LocalizableResource resource) {
        if (!this.parseMeta(metaType).contains("messages") || resource == null) {
            return;
        }
        // populate the resource meta data messages
        this.addLocalizedMeta(resource, IncludeValueTree.convertToTree(include));
    }

    @Override
    public void assembleLocalizedRelationshipMeta(final String meta, final String include, CyviRaResource resource) {
        if (!this.parseMeta(meta).contains("messages") || resource == null) {
            return;
        }

        IncludeValueTree.Node includedRelationshipsTree = IncludeValueTree.convertToTree(include);
        this.addLocalizedRelationshipMeta(resource, includedRelationshipsTree);
    }

    @Override
    public void assembleLocalizedRelationshipMeta(final String meta, final String include, final List<? extends CyviRaResource> dtoList) {
        if (!this.parseMeta(meta).contains("messages") || dtoList == null || dtoList.isEmpty()) {
            return;
        }

        IncludeValueTree.Node includedRelationshipsTree = IncludeValueTree.convertToTree(include);

        for(CyviRaResource resource : dtoList) {
            this.addLocalizedRelationshipMeta(resource, includedRelationshipsTree);
        }
    }

    /**
     * Applies the default localization (root locale) to all resource fields annotated with @Localizable,
     * if the resource is localizable, and then to its included relationships.
     * 
     * @param resource resource to be fixed
     * @param includes to be processed for localization purposes
     */
    private void applyDefaultLocalization(final LocalizableResource resource, final String includes) {
        // apply default to fields on the resource itself; as in populateMetaMessageMap, one that is not
        // localizable keeps its values
        if (resource.isLocalizable()) {
            for (Field localizedField : this.getLocalizableFields(resource.getClass())) {
                // Fields are usually private, so access must be opened before they can be read or
                // written.
                localizedField.setAccessible(true);

                try {
                    final String key = this.getKey(resource, localizedField);
                    // The field's own value is the key unless isDynamicKey is set, and a blank key
                    // gives an empty string.
                    localizedField.set(resource, this.getDefaultTranslatedValue(key, null));
                } catch (IllegalAccessException e) {
                    LOGGER.error("Unable to apply default localization. Field [" + localizedField.getName()
                    + "] in resource [" + resource.getClass().getSimpleName() + "]");
                }
            }
        }

        this.applyDefaultLocalizationToRelationships(resource, includes);
    }

    /**
     * Recursively localize all included relationships connected to the resource.
     * 
     * @param resource to be inspected
     * @param includes to be processed for localization purposes
     */
    private void applyDefaultLocalizationToRelationships(LocalizableResource resource, String includes) {
        // apply default localization to fields on relationships
        Set<String> includedRelationships = this.parseInclude(includes);
        List<Field> allRelationships = this.getIncludedFields(resource.getClass(), includedRelationships);
        for (Field f : allRelationships) {
            f.setAccessible(true);

            try {
                Object relatedObject = f.get(resource);
                if (relatedObject == null) {
                    continue;
                }

                if (relatedObject instanceof LocalizableResource) {
                    // Recurses through included relationships with no cycle check, so two included
                    // resources that point at each other would recurse without end.
                    this.applyDefaultLocalization((LocalizableResource) relatedObject, includes);
                } else if (relatedObject instanceof Collection) {
                    for (Object object : (Collection<?>) relatedObject) {
                        if (object instanceof LocalizableResource) {
                            this.applyDefaultLocalization((LocalizableResource) object, includes);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Field not accessible", e);
            }
        }
    }

    /**
     * Localize the fields of a collection of resources.
     * 
     * @param list collection to be processed further
     * @param includes collection to be processed for localization purposes
     */
    private void applyDefaultLocalization(final Collection<? extends LocalizableResource> list, final String includes) {
        for (LocalizableResource resource : list) {
            this.applyDefaultLocalization(resource, includes);
        }
    }

    private  <T extends Collection<? extends LocalizableResource>> void applyDefaultLocalization(NBJSONCollectionDocumentWrapper<T> resource, String includes) {
        // The raw cast is needed because T holds elements of an unknown subtype of
        // LocalizableResource.
        this.applyDefaultLocalization((Collection)resource.get(), includes);
    }

    /**
     * Only stores the settings; which relationships are written is decided later by the
     * serializer.
     */
    private void enhanceResource(final CyviRaSerializable dto, final SerializationSettings settings) {
        dto.setSerializationSettings(settings);
    }

    private void enhanceDocument(final NBJSONCollectionDocumentWrapper doc, final SerializationSettings settings) {
        doc.setSerializationSettings(settings);
    }

    private SerializationSettings buildSerializationSettings(final String paramValue) {
    	final SerializationSettings.Builder builder = new SerializationSettings.Builder();
        for (String relationshipName : this.parseInclude(paramValue)) {
            builder.includeRelationship(relationshipName);
        }
        return builder.build();
    }

    private String getKey(final LocalizableResource dto, final Field localizedField) throws IllegalAccessException {
        final Object value = localizedField.get(dto);
        // A null field value becomes an empty key, and getTranslatedValue maps that to an empty
        // string.
        String key = (value == null) ? "" : value.toString();
        if (localizedField.getAnnotation(Localizable.class).isDynamicKey()) {
            // A dynamic key ignores the field's value. For example, namespace "job" and field
            // "status" give the key "job.status".
            key = dto.getMessageNamespace() + "." + localizedField.getName();
        }
        return key;
    }

    private String getTranslatedValue(String key, String[] args){
        if (StringUtils.isBlank(key)) {
            return "";
        }
        // Looks up the request locale from LocaleContextHolder, while getDefaultTranslatedValue
        // uses Locale.ROOT.
        return this.serviceProviderMessageSource.getMessage(key, args, LocaleContextHolder.getLocale());
    }

    private String getDefaultTranslatedValue(String key, String[] args) {
        if (StringUtils.isBlank(key)) {
            return "";
        }
        return this.serviceProviderMessageSource.getMessage(key, args, Locale.ROOT);
    }

    /**
     * Search each object of the specified object collection, check its type, and if it is a primary data resource 
     * of type LocalizableResource, localize it according to the specified node.
     * 
     * @param objectCollection Collection of objects to be localized
     * @param currentNode one of the Nodes passed by the caller
     * @throws IllegalAccessException exception thrown if the included field is not accessible
     */
    private void localizeResourceCollection(final Collection<?> objectCollection, final IncludeValueTree.Node currentNode) throws IllegalAccessException {

        for (Object resource : objectCollection) {
        	if (resource instanceof LocalizableResource) {
        		LocalizableResource localizableResource = (LocalizableResource) resource;
        		this.addLocalizedMeta(localizableResource, currentNode);
        	}
        }
    }

    /**
     * Build localized data for the current resource, and all its included related
     * objects (if any). If there are any LocalizableResource objects as relationships,
     * they will be included as well.
     * 
     * @param dto resource to be localized
     * @param includedRelationships tree of the included related resources
     */
    private void addLocalizedMeta(final LocalizableResource dto, final IncludeValueTree.Node includedRelationships) {
        // populate the meta data on the current dto instance
        this.populateMetaMessageMap(dto);
        this.addLocalizedRelationshipMeta(dto, includedRelationships);
    }

    /**
     * Build meta data messages for the specified resource. Set meta data on the passed-in resource.
     *
     * @param dto resource to be localized
     */
    private void populateMetaMessageMap(final LocalizableResource dto) {
        // The localized flag stops a resource reached by more than one path from being translated
        // twice.
        if (!dto.isLocalizable() || dto.isLocalized()) {
            return;
        }

        final Map<String, Object> messageMetaMap = new HashMap<>();

        for (Field localizedField : this.getLocalizableFields(dto.getClass())) {
            localizedField.setAccessible(true);
            String key = "";
            try {
                key = this.getKey(dto, localizedField);
                final String translatedValue = this.getTranslatedValue(key, null);
                messageMetaMap.put(localizedField.getName(), translatedValue);

                // Fields with static keys also get the default translation written back into the field.
                if (!localizedField.getAnnotation(Localizable.class).isDynamicKey()) {
                    // Dynamic-key fields keep their original value, and only the meta map holds
                    // the translation.
                    localizedField.set(dto, this.getDefaultTranslatedValue(key, null));
                }
            } catch (IllegalAccessException e) {
                LOGGER.error("Unable to localize field [" + localizedField.getName()
                        + " in resource [" + dto.getClass().getSimpleName() + "]");
            }
        }

        // Finally, set the messages on the resource object
        dto.setLocalizedMetadata(messageMetaMap);
    }

    /**
     * Find and localize all the included relationships connected to the current
     * resource. 
     * 
     * @param resource to be inspected
     * @param node tree of the included related resources
     */
    private void addLocalizedRelationshipMeta(final CyviRaResource resource, final IncludeValueTree.Node node) {
        final List<IncludeValueTree.Node> children = node.getChildren();
        // toMap throws on duplicate keys, but convertToTree never gives two children of one node
        // the same value.
        Map<String, IncludeValueTree.Node> valueToNodeMap = children.stream().collect(Collectors.toMap( n-> n.getValue(), n -> n));

        List<Field> allRelationships = this.getIncludedFields(resource.getClass(), valueToNodeMap.keySet());
        for (Field f : allRelationships) {
            f.setAccessible(true);

            // The node is found by the @Relationship value, which is the same name used for
            // filtering the fields.
            IncludeValueTree.Node relationshipNode = valueToNodeMap.get(f.getAnnotation(Relationship.class).value());

            try {
                Object relatedObject = f.get(resource);
                if (relatedObject == null) {
                    continue;
                }

                if (relatedObject instanceof LocalizableResource) {
                    this.addLocalizedMeta((LocalizableResource) relatedObject, relationshipNode);
                } else if (relatedObject instanceof Collection) {
                    final Collection<?> objects = (Collection<?>) relatedObject;
                    this.localizeResourceCollection(objects, relationshipNode);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Field not accessible", e);
            }
        }
    }

    private List<Field> getLocalizableFields(final Class clazz) {
        // getDeclaredFields skips inherited fields, so annotated fields in superclasses are never
        // localized.
        return Arrays.stream(clazz.getDeclaredFields()).filter(f -> f.isAnnotationPresent(Localizable.class)).collect(Collectors.toList());
    }

    private List<Field> getIncludedFields(final Class clazz, final Set<String> includedRelationships) {
        return Arrays.stream(clazz.getDeclaredFields())
                .filter(f -> f.isAnnotationPresent(Relationship.class))
                .filter(f -> includedRelationships.contains(f.getAnnotation(Relationship.class).value()))
                .collect(Collectors.toList());
    }

    private Set<String> parseInclude(final String include) {

        if (include == null) {
            return new HashSet<>();
        }

        //  root.child.child,root.level2.child
        String converted = include.replace('.', ',');
        return new HashSet<>(Arrays.asList(converted.split(",")));
    }

    @Override
    public Set<String> parseMeta(final String meta) {
        // A blank or null meta gives an empty set, which disables message localization.
        if (StringUtils.isBlank(meta)) {
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(meta.split(",")));
    }
}
