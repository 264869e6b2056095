// Stand-in for the third-party host framework that drives XingyouSdk: its map keys and submit actions.
package com.common.sdk.m.model.constant;

public class MsdkConstant {
    public static final String PAY_ORDER_CCH_DATA = "pay_order_cch_data";
    public static final String SUBMIT_ACTION_ROLE_CREATE = "role_create";
    public static final String SUBMIT_ACTION_SERVER_SELECT = "server_select";
    public static final String SUBMIT_ACTION_ROLE_ENTERGAME = "role_enter_game";
    public static final String SUBMIT_ACTION_ROLE_UPLEVEL = "role_level_up";
    public static final String SUBMIT_ACTION_ROLE_CHANGENAME = "role_change_name";
    public static final String SUBMIT_ACTION_ROLE_EXITGAME = "role_exit_game";
    public static final String SUBMIT_ROLE_ID = "role_id";
    public static final String SUBMIT_ROLE_LEVEL = "role_level";
    public static final String SUBMIT_ROLE_NAME = "role_name";
    public static final String SUBMIT_SERVER_ID = "server_id";
    public static final String SUBMIT_SERVER_NAME = "server_name";
    public static final String SUBMIT_TIME_CREATE = "time_create";
    public static final String SUBMIT_TIME_LEVELUP = "time_level_up";
    public static final String SUBMIT_ROLE_VIP = "role_vip";
    public static final String SUBMIT_ROLE_BALANCE = "role_balance";
    public static final String SUBMIT_ROLE_PARTYNAME = "role_party_name";
    public static final String SUBMIT_ROLE_GENDER = "role_gender";
    public static final String SUBMIT_ROLE_FIGHTVALUE = "role_fight_value";
    public static final String SUBMIT_ROLE_PROFESSION = "role_profession";
    public static final String SUBMIT_EXTRA = "extra";
}
