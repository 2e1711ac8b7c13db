package com.elverel.model.workgroup.dao;

/**
 * DTO (data transfer object) class for a saved connection
 */
public class ConnectionDto {
    /**
     * Every field is a boxed type left as a public mutable field, so any of them may be null until
     * a caller sets it.
     */
    public Integer id;
    public String server;
    public Integer port;
    public String username;
}
