/*
 * Lets the RBAC filter evaluator read an AssetGroupDto's members as if it were an NBAppserver.
 * setObject copies the server name and server type into one NBAppserver instance owned by this
 * resolver. getMemberValue reads members from that instance by reflection, so it reflects only the
 * most recent setObject call.
 */
package com.cyvira.assetdb.assetgroup.rbac;

import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.evaluation.ReflectionMemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.model.criteria.NBAppserver;

import java.util.Objects;

/**
 * This class is required to help RBAC resolve the filter criteria
 */
public class NBAppserverRBACResolver implements MemberValueResolver<AssetGroupDto> {

  private NBAppserver appServer;
  private ReflectionMemberValueResolver<NBAppserver> resolver;

  public NBAppserverRBACResolver() {
    this.resolver = new ReflectionMemberValueResolver<>(NBAppserver.class);
    this.appServer = new NBAppserver();
    // The reflection resolver is bound once to this instance, and setObject changes its fields
    // instead of rebinding it.
    this.resolver.setObject(appServer);
  }

  @Override
  public void setObject(AssetGroupDto assetGroupDto) {

    if (Objects.isNull(assetGroupDto)) {
      throw new IllegalArgumentException("Instance of member must not be null.");
    }

    // Only these two fields are copied, so filters on any other NBAppserver member see its default
    // values.
    this.appServer.setServerName(assetGroupDto.getServerName());
    this.appServer.setServerType(assetGroupDto.getServerType());
  }

  public Object getMemberValue(String memberName) throws NBExpressionVisitException {
    return this.resolver.getMemberValue(memberName);
  }

}
