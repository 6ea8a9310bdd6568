/*
 * Hibernate user type that stores a Namespace in one VARCHAR column as its string form.
 * nullSafeSet writes with toString and nullSafeGet reads back with Namespace.fromString. The cache
 * form from disassemble and assemble uses the same pair, so the two must stay exact inverses for a
 * value to survive a save and load. Because isMutable returns true, Hibernate works from copies
 * made by deepCopy for its snapshots and merges.
 */
package com.cyvira.accesscontrol.domain;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.usertype.UserType;

public class NamespaceType implements UserType
{

    @Override
    public Object assemble(Serializable cached, Object owner)
    {
        if (cached == null)
        {
            return null;
        }
        return Namespace.fromString((String) cached);
    }

    @Override
    public Object deepCopy(Object value)
    {
        if (value == null)
        {
            return null;
        }
        // Copies through the Namespace copy constructor, so the snapshot kept for dirty checking
        // is a separate object from the one the entity holds.
        return new Namespace((Namespace) value);
    }

    @Override
    public Serializable disassemble(Object value)
    {
        if (value == null)
        {
            return null;
        }
        return value.toString();
    }

    @Override
    public boolean equals(Object x, Object y)
    {
        if (x == y)
        {
            return true;
        }
        if (x == null || y == null)
        {
            return false;
        }
        return x.equals(y);
    }

    @Override
    public int hashCode(Object x)
    {
        return x.hashCode();
    }

    @Override
    public boolean isMutable()
    {
        return true;
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner) throws SQLException, HibernateException
    {
        // Reads the column as a plain string, which is null for SQL NULL.
        String namespaceString = (String) StandardBasicTypes.STRING.nullSafeGet(rs, names, session, owner);
        if (namespaceString == null)
        {
            return null;
        }
        try
        {
            return Namespace.fromString(namespaceString);
        }
        catch (IllegalArgumentException e)
        {
            // A stored value that fromString rejects fails the load with the offending text in the
            // message, rather than yielding null.
            throw new HibernateException(namespaceString + " is malformed", e);
        }
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session) throws SQLException
    {
        if (value == null)
        {
            StandardBasicTypes.STRING.nullSafeSet(st, null, index, session);
        }
        else
        {
            StandardBasicTypes.STRING.nullSafeSet(st, value.toString(), index, session);
        }
    }

    @Override
    public Object replace(Object original, Object target, Object owner)
    {
        // On merge the target is ignored, and a fresh copy of the detached value is returned.
        return deepCopy(original);
    }

    @Override
    public Class returnedClass()
    {
        return Namespace.class;
    }

    @Override
    public int[] sqlTypes()
    {
        return new int[]{Types.VARCHAR};
    }

}
