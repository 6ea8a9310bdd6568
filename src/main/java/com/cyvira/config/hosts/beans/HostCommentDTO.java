package com.cyvira.config.hosts.beans;

/**
 * Request body of the host comment update.
 */
public class HostCommentDTO {

    /**
     * Null when the request body has no comment field.
     */
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
