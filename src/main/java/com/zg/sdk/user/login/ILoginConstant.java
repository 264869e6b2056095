/*
 * Constant codes and Bundle argument keys shared by the login flow. Fields in an interface are
 * implicitly public static final, and nested interfaces are implicitly static, so each group reads
 * like an enum, such as ILoginConstant.SEND_SMS_TYPE.LOGIN, but the value is a plain int. Values
 * repeat across groups (0, 1 and 2 appear in many), so a code only has meaning within its group,
 * and nothing stops a code from one group being passed where another is expected.
 */
package com.zg.sdk.user.login;

public interface ILoginConstant {


    interface USER_ANTI_ADDICTION_LIMIT_TIP_TYPE {

        int NO_TIP_AND_NOTICE_LIMIT = 0;
        int NO_TIP_AND_NOTICE_USER_LOGOUT = 1;
        int NOTICE_LIMIT_AND_TIP = 2;
        int NOTICE_USER_LOGOUT_AND_TIP = 3;
        int TIP_AND_NOTICE_LIMIT = 4;
        int TIP_ADN_NOTICE_USER_LOGOUT = 5;
        int TIP_ADN_EXIT = 6;

    }


    interface PHONE_LOGIN_SHOW_PROTOCOL {

        int NOT_SHOW = 0;
        int SHOW = 1;

    }

    interface ACCOUNT_LOGIN_SHOW_PROTOCOL {

        int NOT_SHOW = 0;
        int SHOW = 1;

    }


    interface LOGIN_REGISTER_RW_PERMISSION_MODE {

        /**
         * 0 is also what shouldSkipRequestRWPermission assumes when no init config exists, so that
         * path skips the permission request.
         */
        int MODE_NO_REQUEST_RW_PERMISSION = 0;
        int MODE_REQUEST_RW_PERMISSION = 1;

    }


    interface LOGIN_ENTER_TYPE {

        /**
         * Numbering starts at 1, so 0 is not a defined enter type here.
         */
        int TYPE_RE_LOGIN = 1;
        int TYPE_REAL_NAME = 2;

    }

    interface LOGIN_RISK_TIP_MOD {

        int MODE_UN_OPEN = 0;
        int NO_FORCE_SHOW = 1;
        int FORCE_SHOW = 2;
    }

    interface LOGIN_RISK_TIP_SHOW_TYPE {

        int ONCE_A_DAY = 0;

        int EACH_TIME = 1;
    }


    /**
     * Keys are matched by their string value, so the code that writes a Bundle and the code that
     * reads it must use the same constant.
     */
    String KEY_TAG = "key_tag";

    interface PHONE_QUICK_LOGIN_FAILED_TARGET_PAGE {
        int PAGE_CHOOSE_LOGIN_TYPE = 0;
        int PAGE_PHONE_LOGIN = 1;
        int PAGE_PHONE_REGISTER = 2;
        int PAGE_ACCOUNT_LOGIN = 3;
    }

    interface RECORD_LOG_PAGE_TYPE {
        int ACCOUNT_LOGIN = 1;
        int ACCOUNT_REGISTER = 2;
        int PHONE_LOGIN = 3;
        int PHONE_REGISTER = 4;
        int FIND_BACK_PWD = 5;
        int HELP = 6;
        int AGREEMENT = 7;
    }

    String ARGS_KEY_QUICK_LOGIN_FAILED_TARGET_PAGE = "args_key_quick_login_failed_target_page";

    interface REAL_NAME_TYPE {

        int PERSONAL_CENTER = 0;
        int AFTER_REGISTER = 1;
        int AFTER_LOGIN = 2;
        int WHEN_REGISTER = 3;
    }


    String ARGS_KEY_REAL_NAME_TYPE = "args_key_real_name_type";


    interface REAL_NAME_ENTER_TYPE {
        int FROM_LOGIN_REGISTER = 0;
        int FROM_OUT_SIDE = 1;
    }


    String ARGS_KEY_REAL_NAME_ENTER_TYPE = "args_key_real_name_enter_type";


    interface SEND_SMS_TYPE {

        int LOGIN = 1;
        int REGISTER = 2;
        int BIND_PHONE = 3;
        int UN_BIND_PHONE = 4;
        int MODIFY_PWD = 5;

    }


    interface LOGIN_REGISTER_TYPE {

        /**
         * Values are not in declaration order: ACCOUNT is 0 and PHONE is 1.
         */
        int PHONE = 1;
        int ACCOUNT = 0;
        int QUICK_AUTH = 2;
        int WEIXIN = 3;

    }


    interface LOGIN_REAL_NAME_CONFIG_TYPE {

        int NOT_SHOW = 0;
        int FORCE = 1;
        int NO_FORCE_SHOW = 2;

    }


    interface REPORT_LOGIN_TYPE {

        int START_LOGIN = 1;
        int REGISTER_SUCCESS = 2;
        int LOGIN_SUCCESS = 3;

    }


    interface REGISTER_REAL_NAME_TYPE {

        int NO_REAL_NAME = 0;
        int REAL_NAME_WHEN_REGISTER = 1;
        int REAL_NAME_AFTER_REGISTER = 2;

    }


    String ARGS_KEY_ACCOUNT_INFO = "args_key_account_info";

    String ARGS_KEY_ACCOUNT_NAME = "args_key_account_name";

    String ARGS_KEY_ACCOUNT_P = "args_key_account_p";
    String ARGS_KEY_ACCOUNT_PHONE = "args_key_account_phone";

    String ARGS_KEY_USER_ID = "args_key_user_id";

    /**
     * The stored string is args_key_enter_type, without the act part of the constant's name, so
     * any code comparing raw strings must use that value.
     */
    String ARGS_KEY_ACT_ENTER_TYPE = "args_key_enter_type";
    String ARGS_KEY_BIND_PHONE_MODE = "args_key_bind_phone_mode";
    String ARGS_KEY_FORCE = "args_key_force";

}
