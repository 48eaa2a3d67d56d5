// Stand-in for the Dorratia host SDK (com.dorratia.cdk): the game role the host reports
// (server/area id, role id, name and level).
package com.dorratia.cdk;

public class RoleInfo {
    private String areaId;
    private String roleId;
    private String roleName;
    private int roleLevel;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "RoleInfo{areaId=" + areaId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + "}";
    }
}
