/*
 * Lets Dozer map a Namespace to and from its String form, using toString one way and
 * Namespace.fromString the other, so a round trip depends on the two agreeing.
 */
package com.cyvira.accesscontrol.converter;

import com.github.dozermapper.core.DozerConverter;
import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Converter for domain only object <code>Namespace</code> to a <code>String</code>.
 */
public class NamespaceToStringConverter extends DozerConverter<Namespace, String> {

    public NamespaceToStringConverter() {
        super(Namespace.class, String.class);
    }

    @Override
    public String convertTo(final Namespace source, final String destination) {
        return source.toString();
    }

    @Override
    public Namespace convertFrom(final String source, final Namespace destination) {
        return Namespace.fromString(source);
    }
}
