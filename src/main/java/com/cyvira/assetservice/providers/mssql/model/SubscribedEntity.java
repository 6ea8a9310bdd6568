/*
 * Lets a link entity hand out its Subscription; InstanceSubscription implements this.
 */
package com.cyvira.assetservice.providers.mssql.model;

public interface SubscribedEntity
{
  public Subscription getSubscription();
}
