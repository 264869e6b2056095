/*
 * Holds the error constant for submissions made with no logged-in user.
 */
package com.zg.fusion.error.submit;

import com.zg.common.base.bean.exception.ErrorBean;

public class FusionSubmitErrorList {

    public static final ErrorBean SUBMIT_USER_NOT_LOGIN = new ErrorBean("SUBMIT_10001", "用户为登录");
}
