/*
 * A write-only role holder whose six fields are visible only through toString.
 */
package com.torrora.android.sdk.bean;

/**
 * Stand-in for the platform SDK's role bean.
 */
public class QGRoleInfo {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String vipLevel;
    private String serverName;
    private String serverId;

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    @Override
    public String toString() {
        return "QGRoleInfo{roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", vipLevel=" + vipLevel + ", serverName=" + serverName + ", serverId=" + serverId + "}";
    }
}
