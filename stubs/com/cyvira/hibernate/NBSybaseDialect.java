/*
 * Stand-in for the product database's Hibernate dialect (com.cyvira.hibernate.NBSybaseDialect), which the worker
 * service and the asset providers name in their JPA set-ups and which no file of the tree or registry holds. The
 * database behind the stand-in driver (com.sybase.jdbc4.jdbc.SybDriver) is H2, so the dialect is H2's; it names INT
 * a keyword, so that a formula's convert(INT, ...) goes out as written, not as a column of the entity.
 */
package com.cyvira.hibernate;

import org.hibernate.dialect.H2Dialect;

public class NBSybaseDialect extends H2Dialect {
    public NBSybaseDialect() {
        registerKeyword("int");
    }
}
