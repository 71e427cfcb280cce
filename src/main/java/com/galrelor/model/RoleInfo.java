/*
 * Describes a game role at one reporting moment. sceneId is meant to hold one of the three SCENE_
 * constants, and the other fields carry the role's identity, zone, balance, VIP level, party and
 * time values as strings. The constructor sets every field to an empty string, so toString prints
 * '' rather than null until a caller assigns null.
 */
package com.galrelor.model;

/**
 *
 * @Description 角色信息
 *
 */
public class RoleInfo {
    /**
     * Scene values stored in sceneId; they are plain strings, so any comparison depends on their
     * exact spelling.
     */
    public static final String SCENE_ENTER_SERVER = "enterServer";
    public static final String SCENE_CREATE_ROLE = "createRole";
    public static final String SCENE_LEVEL_UP = "levelUp";

    public String sceneId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String balance;
    public String vipLevel;
    public String partyName;
    public String roleCreateTime;
    public String roleLevelMTime;

    public RoleInfo() {
        sceneId = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        zoneId = "";
        zoneName = "";
        balance = "";
        vipLevel = "";
        partyName = "";
        roleCreateTime = "";
        roleLevelMTime = "";
    }

    @Override
    public String toString() {
        // Example: a fresh instance prints RoleInfo{sceneId='', roleId='', ...,
        // roleLevelMTime=''}, with all eleven fields in declaration order.
        return "RoleInfo{" +
                "sceneId='" + sceneId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", balance='" + balance + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", partyName='" + partyName + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleLevelMTime='" + roleLevelMTime + '\'' +
                '}';
    }
}
