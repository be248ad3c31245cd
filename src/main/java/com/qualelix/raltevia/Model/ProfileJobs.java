/*
 * Pairs a functional area and a role, each as an int id and a string name, with plain getters and
 * setters.
 */
package com.qualelix.raltevia.Model;

public class ProfileJobs {
    private int functionalId;

    public int getFunctionalId() {
        return functionalId;
    }

    public void setFunctionalId(int functionalId) {
        this.functionalId = functionalId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getFunctionalName() {
        return functionalName;
    }

    public void setFunctionalName(String functionalName) {
        this.functionalName = functionalName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * These fields are declared after the accessors that use them; declaration order does not
     * matter in Java, and they start as 0 or null.
     */
    private int roleId;
    private String functionalName, roleName;
}
