package com.cyvira.accesscontrolclient.registration.data;

import com.cyvira.accesscontrolclient.domain.RoleType;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * The Class RoleRegistrationData.
 *
 */
public class RoleRegistrationData {
	
	/** The name. */
	private String name;
	
	/** The description. */
	private String description;
	
	/** The is template. */
	private boolean template;
	
	/** The role type. */
	private RoleType roleType;

	/**
	 * Instantiates a new role registration data.
	 *
	 * @param name the name
	 * @param description the description
	 * @param template the template
	 * @param roleType the role type
	 */
	public RoleRegistrationData(final String name, final String description, final boolean template, final RoleType roleType) {
		// notBlank rejects null, empty and whitespace-only names before any length is counted.
		Validate.notBlank(name, "name is required");
		// Writes every name and its code-point count to standard output on each construction.
		System.out.println(String.format("name: [%s] (%d)", name, name.codePointCount(0, name.length())));
		// The limit is in code points, not chars: a name of 64 emoji (128 chars) passes, 65 fails.
		Validate.isTrue(name.codePointCount(0, name.length()) <= 64, "name is too large");
		// A null description is allowed; otherwise it is capped at 256 code points.
		Validate.isTrue(null == description || description.codePointCount(0, description.length()) <= 256,
		        "description is too large");

        this.name = name;
        this.description = description;
        this.template = template;
        // roleType gets no validation and may be null here.
        this.roleType = roleType;
	}
	
	/**
	 * Creates a role of the USER role type.
	 *
	 * @param name        The role name
	 * @param description The role description
	 * @param isTemplate  whether the role is a template
	 */
	public RoleRegistrationData(final String name, String description, boolean isTemplate) {
		// Defaults the role type to USER.
		this(name, description, isTemplate, RoleType.USER);
	}

    /**
     * Creates a non-template role of the USER role type.
     *
     * @param name        The role name
     * @param description The role description
     */
    public RoleRegistrationData(final String name, final String description) {
        // Defaults to a non-template role.
        this(name, description, false);
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param description the new description
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Checks if is template.
     *
     * @return true, if is template
     */
    public boolean isTemplate() {
        return template;
    }

    /**
     * Sets the template.
     *
     * @param isTemplate the new template
     */
    public void setTemplate(final boolean isTemplate) {
        this.template = isTemplate;
    }

    /**
     * Gets the role type.
     *
     * @return the role type
     */
    public RoleType getRoleType() {
        return roleType;
    }

    /**
     * Sets the role type.
     *
     * @param roleType the new role type
     */
    public void setRoleType(final RoleType roleType) {
        this.roleType = roleType;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping the two consistent.
        return new HashCodeBuilder(41, 47).append(this.name).append(this.description)
                .append(this.template).append(this.roleType).toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        final RoleRegistrationData other = (RoleRegistrationData) obj;
        return new EqualsBuilder().append(this.name, other.name)
                .append(this.description, other.description)
                .append(this.template, other.template).append(this.roleType, other.roleType)
                .isEquals();
    }

}
