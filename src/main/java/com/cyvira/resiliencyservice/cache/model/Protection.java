/*
 * JPA entity for the resiliency_group_protection table, with a composite key of rg_id and type
 * declared through ProtectionKey as the IdClass. Equality and hashing use only those two key
 * fields, so two instances with the same group and type are equal whatever their rpo or
 * technology.
 */
package com.cyvira.resiliencyservice.cache.model;

import com.cyvira.resiliencyservice.cache.compositekeys.ProtectionKey;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
@IdClass(ProtectionKey.class)
@Table(name = "resiliency_group_protection", schema = "NBRESSVC")
public class Protection extends BaseObj implements Serializable
{
    @Id
    @Column(name = "rg_id")
    private String rgId;
    @Id
    @Column(name = "type")
    private String type;
    /**
     * Boxed Long, so a row may have no rpo.
     */
    @Column(name = "rpo")
    private Long rpo;
    @Column(name = "technology")
    private String technology;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getRpo() {
        return rpo;
    }

    public void setRpo(Long rpo) {
        this.rpo = rpo;
    }

    public String getRgId() {
        return rgId;
    }

    public void setRgId(String rgId) {
        this.rgId = rgId;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of any subclass is
        // never equal to a Protection.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Protection that = (Protection) o;

        return new EqualsBuilder()
                .append(rgId, that.rgId)
                .append(type, that.type)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 and 37 are HashCodeBuilder's initial value and multiplier. Only rgId and type are
        // appended, matching equals.
        return new HashCodeBuilder(17, 37)
                .append(rgId)
                .append(type)
                .toHashCode();
    }
}
