package com.cyvira.assetdb.asset.service.rbac;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.Objects;

/**
 * Resolves data and wraps a specific asset to resolve queries against its values.
 * Is able to resolve the member "displayName" and the sub-members of "extendedAttributes".
 */
public class AssetRBACResolver implements MemberValueResolver<AssetDto> {
    /**
     * Holds the asset that member lookups read from; it stays null until setObject is called.
     */
    private AssetDto assetDto;

    /**
     * Set the asset once. This asset will be evaluated against the criteria.
     *
     * @param object
     *     object instance to resolve data against.
     */
    @Override
    public void setObject(AssetDto object) {
        // A null asset is rejected here, so a null field in getMemberValue can only mean setObject
        // was never called.
        if (Objects.isNull(object)) {
            throw new IllegalArgumentException("Instance of member must not be null.");
        }
        this.assetDto = object;
    }

    /**
     * It can receive any key that is allowed inside static resolver code and returns the
     * actual value from underlying values inside the asset that is stored in memory.
     *
     * @param memberName
     *     is the keys of the asset dto.
     *
     * @return value of the field.
     *
     * @throws NBExpressionVisitException
     *     is thrown if the field is not filterable.
     */
    public Object getMemberValue(String memberName) throws NBExpressionVisitException {
        if (Objects.isNull(assetDto)) {
            throw new IllegalStateException("Instance of member was not set.");
        }

        // Only "displayName" resolves as a plain member. Any other name, including null, fails
        // with code 9401, so criteria using other top-level fields cannot be evaluated.
        if ("displayName".equals(memberName)) {
            return this.assetDto.getDisplayName();
        } else {
            throw new NBExpressionVisitException(
                9401,
                new LocalizableMessage("assetdb.error.assetdb.MemberNotFilterable", new String[]{memberName}));
        }
    }

    /**
     * Resolves a sub-member of the asset; only "extendedAttributes" is supported.
     *
     * @param memberName object field of DTO
     * @param subMemberName deep object field of DTO
     * @return field or an empty string if not available.
     * @throws NBExpressionVisitException if the member is not filterable.
     */
    public Object getComplexMemberValue(final String memberName, final String subMemberName)
        throws NBExpressionVisitException {
        if ("extendedAttributes".equals(memberName)) {
            // A missing attribute key yields "" instead of null, so criteria compare an absent
            // attribute as an empty string.
            return this.assetDto.getExtendedAttributes().getOrDefault(subMemberName, "");
        } else {
            throw new NBExpressionVisitException(
                9401,
                new LocalizableMessage("assetdb.error.assetdb.SubMemberNotFilterable",
                    new String[]{memberName, subMemberName}));
        }
    }
}
