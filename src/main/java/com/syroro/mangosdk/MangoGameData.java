/*
 * Carries a role's data to MangoSdk.submitData, which hands the same object to the plugin's
 * setGameData and then to its submitData. Every String field starts as "" and every number as 0,
 * so a role submitted before a setter runs reports empty values rather than null. The setters only
 * store values and apply no checks or ranges.
 */
package com.syroro.mangosdk;

/**
 * 游戏数据: the role's data, submitted with its type (1 entering the game, 3 on request, 4 exiting).
 */
public class MangoGameData {
    /**
     * type can be set but not read back here, and it stays 0 until setType is called.
     */
    private int type = 0;
    private String roleId = "";
    private String roleName = "";
    private int roleLevel = 0;
    private int zoneId = 0;
    private String zoneName = "";
    private int balance = 0;
    private int vipLevel = 0;
    private String partyName = "";
    /**
     * Both times are kept as longs that start at 0; this class sets no unit for them.
     */
    private long roleCreateTime = 0;
    private long roleLevelChangeTime = 0;

    public void setType(int type) {
        this.type = type;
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

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelChangeTime() {
        return roleLevelChangeTime;
    }

    public void setRoleLevelChangeTime(long roleLevelChangeTime) {
        this.roleLevelChangeTime = roleLevelChangeTime;
    }
}
