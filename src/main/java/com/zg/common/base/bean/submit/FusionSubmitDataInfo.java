/*
 * Describes one role event that a game reports, with the kind chosen by dataType from the TYPE_
 * constants, plus server, role, party, task, honor and payment details and a spare map for extra
 * keys. Callers normally assemble it through the nested Builder, whose setters each store one
 * value and return the Builder so calls chain. Its build() hands the Builder to the constructor,
 * which copies every value across. The finished object stays mutable through its own setters. A
 * built instance ends up with the text defaults declared on the Builder's fields, not those on
 * this class's fields.
 */
package com.zg.common.base.bean.submit;

import java.util.HashMap;

public class FusionSubmitDataInfo {

    /**
     * Values 1 to 8 written in hex; dataType is a plain int, so neither class checks that a value
     * is one of these.
     */
    public static final int TYPE_SELECT_SERVER = 0x001;// 进入服务器
    public static final int TYPE_CREATE_ROLE  = 0x002;// 创建角色
    public static final int TYPE_ENTER_GAME = 0x003; // 进入游戏
    public static final int TYPE_LEVEL_UP = 0x004;// 角色升级
    public static final int TYPE_EXIT_GAME = 0x005;// 退出游戏
    public static final int TYPE_TASK = 0x006;//任务
    public static final int TYPE_HONOR = 0x007;//荣誉
    public static final int TYPE_VIP_UP = 0x008;//VIP
    //数据上报类型
    private int dataType;
    //服务器id
    private String serverId;
    //服务器名称
    private String serverName;
    //角色id
    private String roleId;
    //角色名称
    private String roleName;
    //角色等级
    private int roleLevel;
    //职业id
    private String professionId;
    //职业名称
    private String profession = "无";
    //角色战力
    private String power;
    // 角色vip等级
    private String vip;
    //性别
    private String roleGender = "男";
    //充值总额
    private String payTotal;
    //游戏币余额
    private String banlance = "0";
    //剩余游戏币数量
    private int remainCoinNum;
    //帮派id
    private String partyId;
    //帮派名称
    private String partyName = "无";
    //帮派职位id
    private String partyRoleId;
    //帮派职位名称
    private String partyRoleName = "无";
    //好友关系
    private String friendShip = "无";
    //荣誉id
    private String honor_id;
    //荣誉名称
    private String honor_name;
    //任务id
    private String task_id;
    //任务名称
    private String task_name;
    //任务状态，默认 1
    private int task_status = 1;
    //角色创建时间
    private long roleCreateTime;
    //角色等级提升时间
    private long roleLevelUpTime;
    //特殊字段
    private HashMap<String,String> spare;

    /**
     * Public, so a Builder can also be passed in directly. Field initializers run first and are
     * then overwritten, so a null set on the Builder ends as null here even where the field
     * declares a default such as 无.
     */
    public FusionSubmitDataInfo(Builder builder) {
        // Copies the 27 Builder fields one by one; a field added to both classes must also be
        // assigned here, or a built object keeps only its declared default.
        dataType = builder.dataType;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        professionId = builder.professionId;
        profession = builder.profession;
        power = builder.power;
        vip = builder.vip;
        roleGender = builder.roleGender;
        payTotal = builder.payTotal;
        remainCoinNum = builder.remainCoinNum;
        partyId = builder.partyId;
        partyName = builder.partyName;
        partyRoleId = builder.partyRoleId;
        partyRoleName = builder.partyRoleName;
        roleCreateTime = builder.roleCreateTime;
        honor_id = builder.honor_id;
        honor_name = builder.honor_name;
        roleLevelUpTime = builder.roleLevelUpTime;
        // The map is shared by reference, so later changes made through the Builder's original
        // map, this object or getSpare() are seen by all holders.
        spare = builder.spare;
        task_id = builder.task_id;
        task_name = builder.task_name;
        banlance = builder.banlance;
        friendShip = builder.friendShip;
        // task_status takes the Builder's value, which is 1 unless setTask_status was called.
        task_status = builder.task_status;

    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(String honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    /**
     * remainCoinNum is an int while the related balance banlance is text; the two are set
     * separately and nothing here keeps them consistent.
     */
    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    /**
     * Returns 0 when no creation time was supplied; this class applies no unit or clock.
     */
    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller that edits it edits this object's
     * data.
     */
    public HashMap<String, String> getSpare() {
        return spare;
    }

    /**
     * Stores the caller's map by reference, replacing whatever the Builder supplied.
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    /**
     * Text, which a built object receives as 0 from the Builder when no balance is set.
     */
    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    /**
     * Starts at 1 on both this class and the Builder.
     */
    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }


    /**
     * Gathers values through chained setters; build() does not clear them, so one Builder can
     * produce several instances, each holding whatever was set before that call.
     */
    public static class Builder{
        /**
         * These initializers are the defaults a built object actually receives when the caller
         * sets nothing: 无 for profession and the party and friend names, 男 for gender, and 0 for
         * balance.
         */
        private String profession = "无";
        private String roleGender = "男";
        private String banlance = "0";
        /**
         * Fields without an initializer start as null for strings and the map and as 0 for
         * numbers, and build() passes them through as they are.
         */
        private int dataType;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private int roleLevel;
        private String professionId;
        private String power;
        private String vip;
        private String payTotal;
        private int remainCoinNum;
        private String partyId;
        private String partyName = "无";
        private String partyRoleId;
        private String partyRoleName = "无";
        private String friendShip = "无";
        private String honor_id;
        private String honor_name;
        private long roleCreateTime;
        private long roleLevelUpTime;
        private HashMap<String,String> spare;
        private String task_id;
        private String task_name;
        /**
         * Task status starts at 1, matching the field comment that gives 1 as the default.
         */
        private int task_status = 1;

        /**
         * Every setter stores its argument unchecked and returns this, so calls chain. For
         * example, new Builder().setDataType(TYPE_LEVEL_UP).setRoleLevel(10).build() yields
         * dataType 4 and roleLevel 10.
         */
        public Builder setDataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setHonor_id(String honor_id) {
            this.honor_id = honor_id;
            return this;
        }

        public Builder setHonor_name(String honor_name) {
            this.honor_name = honor_name;
            return this;
        }

        public Builder setPartyId(String partyId) {
            this.partyId = partyId;
            return this;
        }

        public Builder setPartyRoleId(String partyRoleId) {
            this.partyRoleId = partyRoleId;
            return this;
        }

        public Builder setPayTotal(String payTotal) {
            this.payTotal = payTotal;
            return this;
        }

        public Builder setPower(String power) {
            this.power = power;
            return this;
        }

        public Builder setProfessionId(String professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setRemainCoinNum(int remainCoinNum) {
            this.remainCoinNum = remainCoinNum;
            return this;
        }

        /**
         * Time values are stored as given; nothing here fills in the current time when they are
         * left at 0.
         */
        public Builder setRoleCreateTime(long roleCreateTime) {
            this.roleCreateTime = roleCreateTime;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        /**
         * roleLevel stays 0 when not set, and no range is enforced, so any int passes through.
         */
        public Builder setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleLevelUpTime(long roleLevelUpTime) {
            this.roleLevelUpTime = roleLevelUpTime;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * Keeps the given map by reference, and build() hands that same reference to the new
         * object.
         */
        public Builder setSpare(HashMap<String, String> spare) {
            this.spare = spare;
            return this;
        }

        public Builder setTask_id(String task_id) {
            this.task_id = task_id;
            return this;
        }

        public Builder setTask_name(String task_name) {
            this.task_name = task_name;
            return this;
        }

        public Builder setVip(String vip) {
            this.vip = vip;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setRoleGender(String roleGender) {
            this.roleGender = roleGender;
            return this;
        }

        /**
         * Passing null here replaces the default 0 with null in the built object.
         */
        public Builder setBanlance(String banlance) {
            this.banlance = banlance;
            return this;
        }

        public Builder setPartyName(String partyName) {
            this.partyName = partyName;
            return this;
        }

        public Builder setPartyRoleName(String partyRoleName) {
            this.partyRoleName = partyRoleName;
            return this;
        }

        public Builder setFriendShip(String friendShip) {
            this.friendShip = friendShip;
            return this;
        }

        public Builder setTask_status(int task_status) {
            this.task_status = task_status;
            return this;
        }

        /**
         * Each call makes a new instance from the current values. For example, setRoleLevel(5),
         * build(), setRoleLevel(6), build() gives two objects with levels 5 and 6 that share any
         * spare map set before.
         */
        public FusionSubmitDataInfo build() {
            return  new FusionSubmitDataInfo(this);
        }
    }
}
