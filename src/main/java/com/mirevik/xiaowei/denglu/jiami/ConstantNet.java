package com.mirevik.xiaowei.denglu.jiami;

/**
 * Every endpoint shares one scheme, host and port, and only the path after /mobile/ differs, so
 * moving servers means editing every string in both groups below.
 */
public class ConstantNet {
    //网络获取地址

    //用戶名 密碼
    public static final String HTTP_HEAD = "https://203.0.113.10:5443/mobile/login.action";
    //获取注册手机验证码
    public static final String HTTP_ZHUCE_YZM = "https://203.0.113.10:5443/mobile/getRegisterSms.action";
    //注册完成
    public static final String HTTP_ZHUCE_WC = "https://203.0.113.10:5443/mobile/register.action";
    //忘记密码获取验证码
    public static final String HTTP_WJMM_YZM = "https://203.0.113.10:5443/mobile/getResetPassCode.action";
    //忘记密码完成
    public static final String HTTP_WJMM_WC = "https://203.0.113.10:5443/mobile/resetPassword.action";
    //退出
    public static final String HTTP_TUICHU = "https://203.0.113.10:5443/mobile/logout.action";
    //保持心跳包
    public static final String HTTP_BCXT = "https://203.0.113.10:5443/mobile/keepLife.action";
    //获取APPID信息
    public static final String HTTP_APPID = "https://203.0.113.10:5443/mobile/getAppInfo.action";
    //添加设备
    public static final String HTTP_TIANJIASHEBEI = "https://203.0.113.10:5443/mobile/addCamera.action";
    //删除设备
    public static final String HTTP_SHANCHUSHEBEI = "https://203.0.113.10:5443/mobile/delCamera.action";
    //验证序列号
    public static final String HTTP_YZXLH = "https://203.0.113.10:5443/mobile/checkSerialNo.action";
    //获取监控信息
    public static final String HTTP_HQJKXX = "https://203.0.113.10:5443/mobile/getMyFavorites.action";
    //获取当前监控点设备
    public static final String HTTP_HQDGJKD = "https://203.0.113.10:5443/mobile/getCamera.action";
    //意见反馈
    public static final String HTTP_YJFK = "https://203.0.113.10:5443/mobile/feedback.action";


    /**
     * This group repeats the HTTP_ URLs above one for one, with LOGIN matching HTTP_HEAD. Changing
     * only one group leaves callers of the other on the old endpoint.
     */
    public static final String LOGIN = "https://203.0.113.10:5443/mobile/login.action";//用戶名 密碼
    public static final String ZHUCE_YZM = "https://203.0.113.10:5443/mobile/getRegisterSms.action";//获取注册手机验证码
    public static final String ZHUCE_WC = "https://203.0.113.10:5443/mobile/register.action";//注册完成
    public static final String WJMIMA_YZM = "https://203.0.113.10:5443/mobile/getResetPassCode.action";//忘记密码获取验证码
    public static final String WJMIMA_WC = "https://203.0.113.10:5443/mobile/resetPassword.action";//忘记密码完成
    public static final String TUICHU = "https://203.0.113.10:5443/mobile/logout.action";//退出
    public static final String APPID = "https://203.0.113.10:5443/mobile/getAppInfo.action";//获取APPID信息
    public static final String TIANJIASHEBEI = "https://203.0.113.10:5443/mobile/addCamera.action";//添加设备
    public static final String SHANCHUSHEBEI = "https://203.0.113.10:5443/mobile/delCamera.action";//删除设备
    public static final String YZXLH = "https://203.0.113.10:5443/mobile/checkSerialNo.action";//验证序列号
    public static final String HQJKXX = "https://203.0.113.10:5443/mobile/getMyFavorites.action";//获取监控信息
    public static final String HQDGJKD = "https://203.0.113.10:5443/mobile/getCamera.action";//获取当前监控点设备
    /**
     * Same keep-alive endpoint as HTTP_BCXT, but placed here after the camera entries instead of
     * in the upper group's order.
     */
    public static final String BCXT = "https://203.0.113.10:5443/mobile/keepLife.action";//保持心跳包
    public static final String YJFK = "https://203.0.113.10:5443/mobile/feedback.action";//意见反馈
}
