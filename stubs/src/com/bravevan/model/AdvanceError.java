// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan.model;

public class AdvanceError {

    public String code;
    public String msg;

    private AdvanceError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static AdvanceError parseErr(String code) {
        return parseErr(code, "广告错误，错误码：" + code);
    }

    public static AdvanceError parseErr(String code, String msg) {
        return new AdvanceError(code, msg);
    }
}
