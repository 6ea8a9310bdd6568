package com.cyvira.config.messagequeue.beans;

/**
 * VirtualHostAuthorizationData represents the authorization data specific to
 * RabbitMQ
 *
 */
public class VirtualHostAuthorizationData extends BaseAuthorizationData
{

}
