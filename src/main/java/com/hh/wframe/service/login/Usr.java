/*
 * Typed accessors over a BaseRow for a user record: each setter stores a value under one of the
 * column-name constants with its HHdbType (INT4, TEXT or BOOL), and each getter reads the value
 * back by the same key and casts it. Getters and setters share only the row's storage, so a value
 * stored under a key must be of the type that key's getter casts to.
 */
package com.hh.wframe.service.login;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

public class Usr extends BaseRow {
    public static final String ID = "id";
    public static final String ROLE = "role";
    public static final String NAME = "name";
    public static final String PASS = "pass";
    public static final String ROLES = "roles";
    public static final String PID = "pid";
    public static final String ENABLED = "enabled";
    public static final String AUTH_PLUGIN = "auth_plugin";

    /**
     * Casts the stored object to Integer and unboxes it, so the value under id must be an Integer
     * (setId stores it as INT4); getPid and getEnabled unbox the same way.
     */
    public int getId() {
        return (Integer) super.get(ID);
    }

    public void setId(int id) {
        super.set(HHdbType.INT4,ID, id);
    }

    public String getRole() {
        return (String) super.get(ROLE);
    }

    public void setRole(String role) {
        super.set(HHdbType.TEXT,ROLE, role);
    }

    public String getName() {
        return (String) super.get(NAME);
    }

    public void setName(String name) {
        super.set(HHdbType.TEXT,NAME, name);
    }

    public String getPass() {
        return (String) super.get(PASS);
    }

    public void setPass(String pass) {
        super.set(HHdbType.TEXT,PASS, pass);
    }

    public String getRoles() {
        return (String) super.get(ROLES);
    }

    public void setRoles(String roles) {
        super.set(HHdbType.TEXT,ROLES, roles);
    }

    public int getPid() {
        return (Integer) super.get(PID);
    }

    public void setPid(int pid) {
        super.set(HHdbType.INT4,PID, pid);
    }

    public void setEnabled(boolean enabled){
        super.set(HHdbType.BOOL, ENABLED, enabled);
    }

    public boolean getEnabled(){
        return (Boolean) super.get(ENABLED);
    }

    public void setAuthPlugin( String authPlugin ){
        super.set( HHdbType.TEXT, AUTH_PLUGIN, authPlugin);
    }

    public String getAuthPlugin(){
        return (String)super.get(AUTH_PLUGIN);
    }
}
