package com.cyvira.config.messagequeue.beans;

/**
 * The broker's question whether a user may use a resource (queue, exchange or topic) with a
 * permission (configure, write or read); topics also carry the routing key.
 */
public class ResourceAuthorizationData extends BaseAuthorizationData {

    private String resource;
    private String name;
    private String permission;
    /**
     * Only topic questions carry it; for queues and exchanges it stays null.
     */
    private String routingKey;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getRoutingKey() {
        return routingKey;
    }

    public void setRoutingKey(String routingKey) {
        this.routingKey = routingKey;
    }

    @Override
    public String toString() {
        // Written out in full so the inherited user and virtual host appear next to this class's
        // own fields.
        return "ResourceAuthorizationData [username=" + getUsername() + ", vhost=" + getVhost() + ", resource="
                + resource + ", name=" + name + ", permission=" + permission + ", routingKey=" + routingKey + "]";
    }
}
