package com.cyvira.sloengine.rbac;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.sloengine.dto.SloDto;

import java.util.Objects;

/**
 * Implementation of MemberValueResolver
 * This is used to obtain values of fields in SloDto at runtime
 * when using the odata query to evaluate if a SloDto matches
 * the criteria for an RBAC permission
 */
public class SloMemberValueResolver implements MemberValueResolver<SloDto>{

    private SloDto slo;

    @Override
    public void setObject(SloDto object) {
        this.slo = object;
    }

    @Override
    public Object getMemberValue(String memberName) throws NBExpressionVisitException {

        // The object must be set through setObject before any member lookup; otherwise error 130
        // is raised.
        if(Objects.isNull(this.slo)) {
            throw new NBExpressionVisitException(130,
                    new LocalizableMessage("sloengine.error.InstanceNotSet"));
        }

        // Only these four SloDto fields can appear in an RBAC filter; any other name fails with
        // 9401 and stops the evaluation.
        if("name".equals(memberName)) {
            return this.slo.getName();
        } else if("description".equals(memberName)) {
            return this.slo.getDescription();
        } else if("workloadType".equals(memberName)) {
            return this.slo.getWorkloadType();
        } else if("allowSubscriptionEdit".equals(memberName)) {
            return this.slo.getAllowSubscriptionEdit();
        } else {
            throw new NBExpressionVisitException(9401,
                    new LocalizableMessage("sloengine.error.NotAMember", new String[]{ memberName }));
        }
    }
}
