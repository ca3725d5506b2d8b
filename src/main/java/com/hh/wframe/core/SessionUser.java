/*
 * Holds the logged-in user for the session: an id, a name, a pid, a default role and a list of
 * role names.
 */
package com.hh.wframe.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user kept in the session.
 */
public class SessionUser {
    private int id;
    private String name;
    private int pid;
    private String defaultRole;
    /**
     * The list starts empty and addRole appends without checking, so duplicates are kept. getRoles
     * returns this same list, so a caller that changes it changes the user.
     */
    private List<String> roles = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setDefaultRole(String defaultRole) {
        this.defaultRole = defaultRole;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void addRole(String role) {
        roles.add(role);
    }
}
