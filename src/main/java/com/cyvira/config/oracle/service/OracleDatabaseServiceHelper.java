/*
 * Adds policy data to an OracleDatabaseDto. The database's comma-separated policy string becomes a
 * list of PolicyNameDto plus a related link to /config/policies filtered to those names. The link
 * is built from the current servlet mapping, so a request must be bound to the thread.
 */
package com.cyvira.config.oracle.service;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.config.oracle.dto.OracleDatabaseDto;
import com.cyvira.config.oracle.dto.PolicyNameDto;
import com.cyvira.config.oracle.model.OracleDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

@Component
class OracleDatabaseServiceHelper {

  /**
   * Null policies leave the DTO unchanged. Names are split on commas without trimming, so "a,b"
   * gives two names and "," gives none.
   */
  void setPolicyInfos(final OracleDatabase oracleDatabase, OracleDatabaseDto oracleDatabaseDto) {
    if (oracleDatabase.getPolicies() != null) {
      final List<PolicyNameDto> policies = new ArrayList<>();
      final String[] names = oracleDatabase.getPolicies().split(",");
      for (int i = 0; i < names.length; i++) {
        PolicyNameDto policy = new PolicyNameDto(names[i]);
        policies.add(policy);
      }
      oracleDatabaseDto.setPolicyDtos(policies);
      oracleDatabaseDto.setPolicyLink(getRelatedPolicyLink(policies));
    }
  }

  /**
   * Joins the names into policyName eq '<name>' terms linked by or, so [a, b] gives policyName eq
   * 'a' or policyName eq 'b'. An empty list gives a link with no filter parameter; either way the
   * link is stored under the key related.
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
    if (filter.length() > 0) {
      path.queryParam("filter", filter.toString());
    }
    policyLinkMap.put("related", new Link(path.toUriString()));
    return new Links(policyLinkMap);
  }
}
