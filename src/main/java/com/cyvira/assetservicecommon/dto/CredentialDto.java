/*
 * Wraps a single credential name behind the Credential interface and skips any unknown JSON
 * properties when read.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.Credential;

import java.util.Objects;

/**
 * Names a credential that can be used to reach an asset.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CredentialDto implements Credential
{
    private String credentialName;

    @Override
    public String getCredentialName()
    {
        return credentialName;
    }

    public void setCredentialName(String credentialName)
    {
        this.credentialName = credentialName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        // Equality rests on the name alone: two instances with null names are equal, and hashCode
        // gives 0 for both of them.
        return Objects.equals(credentialName, ((CredentialDto) o).credentialName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(credentialName);
    }
}
