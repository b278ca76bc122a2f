// Stand-in for the Xiaomi game SDK: the role values a game submits.
package com.xiaomi.gamecenter.sdk;

public class RoleData {

    private String roleId, roleName, level, serverId, serverName, zoneId, zoneName;

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setLevel(String level) { this.level = level; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setZoneId(String zoneId) { this.zoneId = zoneId; }

    public void setZoneName(String zoneName) { this.zoneName = zoneName; }

    @Override
    public String toString() {
        return String.join("|", roleId, roleName, level, serverId, serverName, zoneId, zoneName);
    }
}
