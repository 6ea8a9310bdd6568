/*
 * Fills the policy and link parts of an InstanceGroupDto. The group's comma-separated policy
 * string becomes a list of PolicyNameDto plus a related link to /config/policies filtered to those
 * names. The group name yields a related link to /config/workloads/oracle/instances filtered to
 * that group. Both links are built from the current servlet mapping, so these calls need a request
 * bound to the current thread.
 */
package com.cyvira.config.oracle.service;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.config.oracle.dto.InstanceGroupDto;
import com.cyvira.config.oracle.dto.PolicyNameDto;
import com.cyvira.config.oracle.model.InstanceGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

@Component
class InstanceGroupServiceHelper {

  /**
   * A null policy string leaves the DTO's policy fields untouched. Names are not trimmed, so
   * "gold, silver" yields "gold" and " silver", and a string made only of commas yields an empty
   * list.
   */
  void setPolicyInfos(
      final InstanceGroup instanceGroup,
      InstanceGroupDto instanceGroupDto) {
    if (instanceGroup.getPolicies() != null) {
      List<PolicyNameDto> policies = new ArrayList<>();
      String[] names = instanceGroup.getPolicies().split(",");
      for (int i = 0; i < names.length; i++) {
        PolicyNameDto policy = new PolicyNameDto(names[i]);
        policies.add(policy);
      }
      instanceGroupDto.setPolicyDtos(policies);
      instanceGroupDto.setPolicyLink(getRelatedPolicyLink(policies));
    }
  }

  /**
   * Joins the names into an OData or-filter, so [gold, silver] gives policyName eq 'gold' or
   * policyName eq 'silver'; the link is stored under the key related.
   */
  private static Links getRelatedPolicyLink(List<PolicyNameDto> policies) {
    Map<String, Link> policyLinkMap = new HashMap<>();
    StringBuilder filter = new StringBuilder("");
    if (!policies.isEmpty()) {
      filter.append("policyName eq '").append(policies.get(0).getName()).append("'");
    }
    for (int idx = 1; idx < policies.size(); idx++) {
      filter.append(" or policyName eq '").append(policies.get(idx).getName()).append("'");
    }
    UriComponentsBuilder path =
        ServletUriComponentsBuilder.fromCurrentServletMapping().path("/config/policies");
    // An empty list leaves the filter text empty, so the link points at /config/policies with no
    // filter parameter.
    if (filter.length() > 0) {
      path.queryParam("filter", filter.toString());
    }
    policyLinkMap.put("related", new Link(path.toUriString()));
    return new Links(policyLinkMap);
  }

  void setOracleInstanceInfos(InstanceGroupDto instanceGroupDto) {
    instanceGroupDto.setOracleInstanceLink(getRelatedInstanceLink(instanceGroupDto.getGroupName()));
  }

  /**
   * For group g1 the link targets /config/workloads/oracle/instances with the filter instanceGroup
   * eq 'g1', stored under the key related.
   */
  private static Links getRelatedInstanceLink(String instanceGroupName) {
    Map<String, Link> oracleInstanceLinkMap = new HashMap<>();
    String filter = "instanceGroup eq '" + instanceGroupName + "'";
    UriComponentsBuilder path =
        ServletUriComponentsBuilder.fromCurrentServletMapping()
            .path("/config/workloads/oracle/instances");
    path.queryParam("filter", filter);
    oracleInstanceLinkMap.put("related", new Link(path.toUriString()));
    return new Links(oracleInstanceLinkMap);
  }
}
