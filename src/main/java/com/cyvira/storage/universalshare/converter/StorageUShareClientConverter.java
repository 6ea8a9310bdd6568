/*
 * Converts between a set of UniversalShareClient objects and a set of their client strings, in
 * either direction, as a Dozer custom converter. The direction is chosen per element: client
 * objects yield strings and strings yield new client objects, so the destination set's element
 * type follows the source elements.
 */
package com.cyvira.storage.universalshare.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.github.dozermapper.core.MappingException;
import com.cyvira.storageclient.universalshare.dto.UniversalShareClient;

import java.util.HashSet;
import java.util.Set;

public class StorageUShareClientConverter extends UShareBaseObjectConverter implements CustomConverter, MapperAware {

    public StorageUShareClientConverter() {
        super(null);
    }

    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        if (source == null) {
            return null;
        } else if (source instanceof Set && destinationClass == Set.class) {
            for (Object src : (Set) source) {
                if (src instanceof UniversalShareClient) {
                    UniversalShareClient client = (UniversalShareClient) src;
                    // The destination set is created lazily, on the first matching element, so an
                    // empty source set with a null dest returns null, and an existing dest is
                    // added to rather than replaced.
                    if (dest == null) {
                        dest = new HashSet<String>();
                    }
                    ((Set<String>) dest).add(client.getClient());
                } else if (src instanceof String) {
                    String host = (String) src;
                    UniversalShareClient client = new UniversalShareClient();
                    client.setClient(host);
                    if (dest == null) {
                        dest = new HashSet<UniversalShareClient>();
                    }
                    ((Set<UniversalShareClient>) dest).add(client);
                }
            }
            return dest;
        } else {
            // Anything other than a Set mapped to Set, such as a List source, fails here with both
            // class names in the message.
            throw new MappingException(String.format("Error mapping %s to %s in %s", sourceClass.getName(),
                    destinationClass.getName(), this.getClass().getSimpleName()));
        }
    }

    /**
     * Called through MapperAware to fill the inherited field that the base class's two-argument
     * convert delegates to.
     */
    public void setMapper(Mapper mapper) {
        super.mapper = mapper;
    }
}
