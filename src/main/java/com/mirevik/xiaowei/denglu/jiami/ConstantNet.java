package com.mirevik.xiaowei.denglu.jiami;

/**
 * Every endpoint shares one scheme, host and port, and only the path after /mobile/ differs. The
 * system property xiaowei.server sets that shared part for both groups below.
 */
public class ConstantNet {
    private static final String SERVER = System.getProperty("xiaowei.server", "https://203.0.113.10:5443/mobile/");
    //网络获取地址

    //用戶名 密碼
    public static final String HTTP_HEAD = SERVER + "login.action";
    //获取注册手机验证码
    public static final String HTTP_ZHUCE_YZM = SERVER + "getRegisterSms.action";
    //注册完成
    public static final String HTTP_ZHUCE_WC = SERVER + "register.action";
    //忘记密码获取验证码
    public static final String HTTP_WJMM_YZM = SERVER + "getResetPassCode.action";
    //忘记密码完成
    public static final String HTTP_WJMM_WC = SERVER + "resetPassword.action";
    //退出
    public static final String HTTP_TUICHU = SERVER + "logout.action";
    //保持心跳包
    public static final String HTTP_BCXT = SERVER + "keepLife.action";
    //获取APPID信息
    public static final String HTTP_APPID = SERVER + "getAppInfo.action";
    //添加设备
    public static final String HTTP_TIANJIASHEBEI = SERVER + "addCamera.action";
    //删除设备
    public static final String HTTP_SHANCHUSHEBEI = SERVER + "delCamera.action";
    //验证序列号
    public static final String HTTP_YZXLH = SERVER + "checkSerialNo.action";
    //获取监控信息
    public static final String HTTP_HQJKXX = SERVER + "getMyFavorites.action";
    //获取当前监控点设备
    public static final String HTTP_HQDGJKD = SERVER + "getCamera.action";
    //意见反馈
    public static final String HTTP_YJFK = SERVER + "feedback.action";


    /**
     * This group repeats the HTTP_ URLs above one for one, with LOGIN matching HTTP_HEAD. Changing
     * only one group leaves callers of the other on the old endpoint.
     */
    public static final String LOGIN = SERVER + "login.action";//用戶名 密碼
    public static final String ZHUCE_YZM = SERVER + "getRegisterSms.action";//获取注册手机验证码
    public static final String ZHUCE_WC = SERVER + "register.action";//注册完成
    public static final String WJMIMA_YZM = SERVER + "getResetPassCode.action";//忘记密码获取验证码
    public static final String WJMIMA_WC = SERVER + "resetPassword.action";//忘记密码完成
    public static final String TUICHU = SERVER + "logout.action";//退出
    public static final String APPID = SERVER + "getAppInfo.action";//获取APPID信息
    public static final String TIANJIASHEBEI = SERVER + "addCamera.action";//添加设备
    public static final String SHANCHUSHEBEI = SERVER + "delCamera.action";//删除设备
    public static final String YZXLH = SERVER + "checkSerialNo.action";//验证序列号
    public static final String HQJKXX = SERVER + "getMyFavorites.action";//获取监控信息
    public static final String HQDGJKD = SERVER + "getCamera.action";//获取当前监控点设备
    /**
     * Same keep-alive endpoint as HTTP_BCXT, but placed here after the camera entries instead of
     * in the upper group's order.
     */
    public static final String BCXT = SERVER + "keepLife.action";//保持心跳包
    public static final String YJFK = SERVER + "feedback.action";//意见反馈
}
