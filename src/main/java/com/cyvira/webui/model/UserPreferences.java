/*
 * JPA entity for one row of WEBUI_User_Preference in the AUTH_MAIN schema, holding an embedded
 * composite key of type UserPreferencesPK and a string value in the PreferenceValue column.
 * Equality and hashing cover both the key and the value, so two preferences with the same key but
 * different values are unequal.
 */
package com.cyvira.webui.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
@Table(name = "WEBUI_User_Preference", schema = "AUTH_MAIN")
public class UserPreferences implements Serializable {

    private static final long serialVersionUID = -3465813074586302847L;

    @EmbeddedId
    public UserPreferencesPK userPreferencesPK;

    @Column(name = "PreferenceValue")
    private String prefValue;

    public UserPreferences() {
    }

    public UserPreferences(final UserPreferencesPK userPreferencesPK, final String prefValue) {
        this.prefValue = prefValue;
        this.userPreferencesPK = userPreferencesPK;
    }

    public String getPrefValue() {
        return this.prefValue;
    }

    public void setPrefValue(final String prefValue) {
        this.prefValue = prefValue;
    }

    public UserPreferencesPK getUserPreferencesPK() {
        return userPreferencesPK;
    }

    public void setUserPreferencesPK(final UserPreferencesPK userPreferencesPK) {
        this.userPreferencesPK = userPreferencesPK;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always share a hash
        // code.
        return new HashCodeBuilder(23, 43).append(prefValue).append(userPreferencesPK).toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Exact class comparison means an instance of a subclass is never equal to this one, even
        // when both fields match.
        if (obj != null && obj.getClass() == this.getClass()) {
            if (obj == this) {
                return true;
            }
            UserPreferences pref = (UserPreferences) obj;
            return new EqualsBuilder().append(prefValue, pref.prefValue)
                    .append(userPreferencesPK, pref.getUserPreferencesPK()).isEquals();
        }

        return false;
    }
}
