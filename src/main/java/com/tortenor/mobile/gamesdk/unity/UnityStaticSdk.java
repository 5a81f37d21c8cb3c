/*
 * Connects a Unity game to a native SDK: Unity calls the public static methods, and they forward
 * to the OverseasSdkProxy singleton or to the local config singletons. Results that arrive later
 * go back to Unity as strings through UnitySendMessage. The only shared state is gameObjectName,
 * set by setUnityListener and read by callUnityFunc, so setUnityListener must run before any call
 * whose result comes back asynchronously, or that result is lost. sdkListener and the share and
 * product-query callbacks wrap a code and a message in an ApiResult and send it as JSON to a fixed
 * Unity method name. Most calls that open UI are posted to the main thread through ThreadProxy,
 * while the getters answer synchronously on the caller's thread.
 */
package com.tortenor.mobile.gamesdk.unity;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortenor.mobile.commonbase.logcat.TortenorLogger;
import com.tortenor.mobile.commonbase.supportlib.JsonBox;
import com.tortenor.mobile.commonbase.thread.ThreadProxy;
import com.tortenor.mobile.commonbase.utils.ContextUtils;
import com.tortenor.mobile.commonbase.utils.StringUtils;
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult;
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig;
import com.tortenor.mobile.overseas.frame.OverseasSdkProxy;
import com.tortenor.mobile.overseas.frame.constStatic.SharePlatform;
import com.tortenor.mobile.overseas.frame.entity.GamePayInfo;
import com.tortenor.mobile.overseas.frame.entity.GameRoleInfo;
import com.tortenor.mobile.overseas.frame.entity.Product;
import com.tortenor.mobile.overseas.frame.entity.QueryProductDetailEntity;
import com.tortenor.mobile.overseas.frame.entity.ShareMedia;
import com.tortenor.mobile.overseas.frame.http.openApi.OnGameSdkListener;
import com.tortenor.mobile.overseas.frame.listener.QueryProductDetailsCallback;
import com.tortenor.mobile.overseas.frame.listener.ShareListenerImpl;
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * All members are static, so Unity reaches them by class name without creating an instance, and
 * gameObjectName is the only mutable field.
 */
public class UnityStaticSdk {

    /**
     * Name of the Unity GameObject that receives every callback. It stays null until
     * setUnityListener runs, and each later call replaces it, so only the most recent object gets
     * messages.
     */
    private static String gameObjectName;

    /**
     * Listener that turns each SDK event into a Unity message: it logs the event, wraps
     * (statusCode, s) in an ApiResult, serializes it with JsonBox and hands it to callUnityFunc
     * under a method name fixed per event. For example, onLogin(code, s) becomes
     * callUnityFunc("nativeLoginCallBack", json of ApiResult(code, s)). Unity only hears these
     * events if a GameObject name has been set.
     */
    protected static OnGameSdkListener sdkListener = new OnGameSdkListener() {

        /**
         * sdk初始化结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onInit(int statusCode, String s) {
            TortenorLogger.d("sdkListener - init result : " + s);
            callUnityFunc("nativeInitCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 用户登录结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onLogin(int statusCode, String s) {
            TortenorLogger.d("sdkListener - login result : " + s);
            callUnityFunc("nativeLoginCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 用户注销登出结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onLogout(int statusCode, String s) {
            TortenorLogger.d("sdkListener - logout result : " + s);
            callUnityFunc("nativeLogoutCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 用户退出SDK结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onExit(int statusCode, String s) {
            TortenorLogger.d("sdkListener - onExit result : " + s);
            callUnityFunc("nativeExitCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 支付下单结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onPay(int statusCode, String s) {
            // Unlike most callbacks here, onPay logs the status code as well as the message, then
            // sends both to nativePayCallBack.
            TortenorLogger.d("sdkListener - onPay code : " + statusCode + "\tonPay result : " + s);
            callUnityFunc("nativePayCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 实名认证结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onAuthRealName(int statusCode, String s) {
            TortenorLogger.d("sdkListener - onAuthRealName result : " + s);
            callUnityFunc("nativeRealNameCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }


        /**
         * 游客升级结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onVisitorUpgrade(int statusCode, String s) {
            TortenorLogger.d("sdkListener - onVisitorUpgrade result : " + s);
            callUnityFunc("nativeVisitorUpGradeCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }


        /**
         * 截屏结果回调
         * @param statusCode 状态码
         * @param s 具体描述
         */
        @Override
        public void onScreenShot(int statusCode, String s) {
            TortenorLogger.d("sdkListener - onScreenShot result : " + s);
            callUnityFunc("nativeScreenShotCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 耳机状态回调
         * @param statusCode 耳机状态
         */
        @Override
        public void onEarphoneStatusChange(int statusCode, String s) {
            TortenorLogger.d("onEarphoneStatusChange -  result i: " + statusCode + "\ts: " + s);
            callUnityFunc("nativeEarphoneStatusChangeCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 窗口状态改变
         */
        @Override
        public void onWindowsChange(int statusCode, String s) {
            TortenorLogger.d("sdkListener - onWindowsChange statusCode: " + statusCode + "\t,s: " + s);
            callUnityFunc("nativeWindowsChangeCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 数据属性变化的回调
         */
        @Override
        public void onDataPropertiesChange(int statusCode, String s) {
            TortenorLogger.d("sdkListener - onDataPropertiesChange statusCode: " + statusCode + "\t,s: " + s);
            callUnityFunc("nativeDataPropertiesChangeCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(statusCode, s)));
        }

        /**
         * 电池信息回调
         */
        @Override
        public void onBatteryInfoChange(int level, String s) {
            TortenorLogger.d("onBatteryInfoChange - result i: " + level + "\ts: " + s);
            // The battery level goes into the status-code slot of the ApiResult, so Unity reads
            // the level from the same field that other callbacks use for a status code.
            callUnityFunc("nativeBatteryInfoCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(level, s)));
        }

        /**
         * 网络状态回调
         */
        @Override
        public void onNetworkStatusChange(int level, String s) {
            TortenorLogger.d("onNetworkStatusChange - result i: " + level + "\ts: " + s);
            // As with battery info, the network level goes in the code position of the ApiResult
            // sent to nativeNetworkStatusCallBack.
            callUnityFunc("nativeNetworkStatusCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(level, s)));
        }
    };


    /**
     * 设置接收回调消息的unity GameObject名称
     * @param go GameObject名称
     */
    public static void setUnityListener(String go) {
        // The name is logged and stored without any check, so an empty string is accepted here,
        // but callUnityFunc then treats it as unset.
        TortenorLogger.d("gameObject set Success ：" + go);
        gameObjectName = go;
    }


    /**
     * 给unity发送消息
     */
    private static void callUnityFunc(String function, String param) {
        // TextUtils.isEmpty is true for both null and "", so any message sent before a name is set
        // is only logged and dropped. Nothing queues it for later delivery.
        if (TextUtils.isEmpty(gameObjectName)) {
            TortenorLogger.e(function + ":" + param + " - gameObject is null, please set gameObject first");
            return;
        }
        // UnitySendMessage delivers param as the single string argument of the method named
        // function on that GameObject. Unity only receives it if such an object and method exist.
        UnityPlayer.UnitySendMessage(gameObjectName, function, param);
    }

    /**
     * SDK初始化
     */
    public static void initSdk() {
        // Runs on the caller's thread, unlike loginSdk, and returns nothing. Whether init finished
        // can be polled with isSdkInit.
        OverseasSdkProxy.Companion.get().initSdk();
    }


    /**
     * 检测SDK是否初始化完成
     */
    public static boolean isSdkInit() {
        return OverseasSdkProxy.Companion.get().isSdkInit();
    }


    /**
     * 用户登录，在主线程执行
     */
    public static void loginSdk() {
        // Posted to the main thread, so this returns before login starts. The outcome is not
        // returned here.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OverseasSdkProxy.Companion.get().loginSdk();
            }
        });
    }

    /**
     * 获取登录成功后的登录票据
     *
     * @return 返回sessionid
     */
    public static String getSessionId() {
        return OverseasSdkProxy.Companion.get().getSessionId();
    }

    /**
     * 获取登录成功后的用户id
     *
     * @return 返回用户id
     */
    public static String getUserId() {
        // Returns just the id field of the same user-info object that getUserInfo serializes in
        // full.
        return OverseasSdkProxy.Companion.get().getUserInfo().getUserId();
    }

    /**
     * 获取项目渠道号
     *
     * @return 返回渠道号
     */
    public static String getChannelId() {
        // The channel id comes from SdkLocalConfig and needs the application context from
        // ContextUtils, while the sub-channel id and game code below come from BaseSdkLocalConfig
        // without a context.
        return SdkLocalConfig.Companion.get().getXfChannelId(ContextUtils.Companion.get().getContext());
    }

    /**
     * 获取子渠道号
     */
    public static String getSubChannelId() {
        return BaseSdkLocalConfig.Companion.get().getSubChannelId();
    }

    /**
     * 获取游戏code
     */
    public static String getGameCode() {
        return BaseSdkLocalConfig.Companion.get().getGameCode();
    }

    /**
     * 获取游戏ID
     */
    public static String getGameId() {
        // Concatenating with "" turns whatever getGameId returns into text for Unity; for example
        // a stored id of 1024 comes back as "1024".
        return "" + BaseSdkLocalConfig.Companion.get().getGameId();
    }

    /**
     * @return 返回用户信息
     */
    public static String getUserInfo() {
        // Serializes the whole user-info object to a JSON string, because Unity receives these
        // values as strings.
        return JsonBox.Companion.get().toJsonString(OverseasSdkProxy.Companion.get().getUserInfo());
    }


    /**
     * 获取运行环境类型
     */
    public static int getRunEvnType() {
        // Unity gets the numeric type code of the runtime environment, not the environment object
        // itself.
        return BaseSdkLocalConfig.Companion.get().getRuntimeEnv().getType();
    }

    /**
     * 是否登录成功
     *
     * @return true：登录成功，false：未登录成功
     */
    public static boolean isLogin() {
        return OverseasSdkProxy.get().isLogin();
    }

    /**
     * 是否显示pc登录按钮
     *
     * @return true 显示  false 不显示
     */
    public static boolean isShowPcLoginButton() {
        return OverseasSdkProxy.Companion.get().isShowPcLoginButton();
    }


    /**
     * PC扫码登录
     */
    public static void pcLoginForQrcode() {
        // Posted to the main thread like loginSdk, so the QR login starts after this method has
        // returned.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OverseasSdkProxy.get().pcLoginForQrcode();
            }
        });
    }


    /**
     * 实名认证查询，返回当前用户的实名状态
     *
     * @return true,已实名认证     false,未实名认证
     */
    public static boolean getUserRealNameStatus() {
        return OverseasSdkProxy.Companion.get().getUserRealNameStatus();
    }


    /**
     * 获取登录成功后的用户类型
     */
    public static int getUserType() {
        return OverseasSdkProxy.Companion.get().getUserType();
    }


    /**
     * 判断是否成年用户
     */
    public static boolean isAdult() {
        return OverseasSdkProxy.get().isAdult();
    }


    /**
     * 显示未成年游戏时长超时弹窗
     */
    public static void showMinorPlayTimeOutDialog() {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The proxy call takes a string argument; this bridge always passes an empty one.
                OverseasSdkProxy.Companion.get().showMinorPlayTimeOutDialog("");
            }
        });
    }


    /**
     * 显示未成年不可登录弹窗
     */
    public static void showMinorLimitLoginTimeDialog() {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OverseasSdkProxy.Companion.get().showMinorLimitLoginTimeDialog();
            }
        });
    }

    /**
     * 显示未成年登录提示弹窗
     */
    public static void showMinorLoginTipDialog() {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Logged inside the posted task, so the log line appears when the main thread runs
                // it, not when Unity calls.
                TortenorLogger.d("unity调用——showMinorLoginTipDialog");
                OverseasSdkProxy.Companion.get().showMinorLoginTipDialog();
            }
        });
    }


    /**
     * 是否显示协议
     */
    public static boolean isShowAgreementButton() {
        return OverseasSdkProxy.Companion.get().isShowAgreementButton();
    }

    /**
     * 展示协议
     */
    public static void showAgreement() {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TortenorLogger.d("unity调用——showAgreement");
                OverseasSdkProxy.Companion.get().showAgreement();
            }
        });
    }

    /**
     * 角色创建
     *
     * @param roleJson unity传递过来的角色信息
     */
    public static void createRole(String roleJson) {
        TortenorLogger.d("unity createRole - roleJson = " + roleJson);
        // The role JSON is parsed on the calling thread into a GameRoleInfo. When JsonBox yields
        // null, the call is only logged and returns, and Unity gets no notice that the role event
        // was dropped. enterGame, logoutRole, upgradRole and updateRole follow the same parse,
        // check and forward steps.
        GameRoleInfo roleInfo = JsonBox.Companion.get().jsonStringToObject(roleJson, GameRoleInfo.class);
        if (roleInfo == null) {
            TortenorLogger.d("roleInfo == null");
            return;
        }
        OverseasSdkProxy.Companion.get().createRole(roleInfo);
    }


    /**
     * 角色进入游戏,进入游戏时调用
     *
     * @param roleJson unity传递过来的角色信息
     */
    public static void enterGame(String roleJson) {
        TortenorLogger.d("unity enterGame - roleJson = " + roleJson);
        GameRoleInfo roleInfo = JsonBox.Companion.get().jsonStringToObject(roleJson, GameRoleInfo.class);
        if (roleInfo == null) {
            TortenorLogger.d("roleInfo == null");
            return;
        }
        // The role id is logged only after the null check, because reading it from a null roleInfo
        // would throw.
        TortenorLogger.d("enterGame - roleJson.Id = " + roleInfo.getRoleId());
        OverseasSdkProxy.Companion.get().enterGame(roleInfo);
    }


    /**
     * 角色登出时调用
     *
     * @param roleJson unity传递过来的角色信息
     */
    public static void logoutRole(String roleJson) {
        TortenorLogger.d("unity logoutRole - roleJson = " + roleJson);
        GameRoleInfo roleInfo = JsonBox.Companion.get().jsonStringToObject(roleJson, GameRoleInfo.class);
        if (roleInfo == null) {
            TortenorLogger.d("roleInfo == null");
            return;
        }
        TortenorLogger.d("logoutRole - roleJson.Id = " + roleInfo.getRoleId());
        OverseasSdkProxy.Companion.get().logoutRole(roleInfo);
    }


    /**
     * 角色升级时调用
     *
     * @param roleJson unity传递过来的角色信息
     */
    public static void upgradRole(String roleJson) {
        TortenorLogger.d("unity upgradRole - roleJson = " + roleJson);
        GameRoleInfo roleInfo = JsonBox.Companion.get().jsonStringToObject(roleJson, GameRoleInfo.class);
        if (roleInfo == null) {
            TortenorLogger.d("roleInfo == null");
            return;
        }
        OverseasSdkProxy.Companion.get().upgradRole(roleInfo);
    }


    /**
     * 角色信息更新时调用
     *
     * @param roleJson unity传递过来的角色信息
     */
    public static void updateRole(String roleJson) {
        TortenorLogger.d("unity updateRole - roleJson = " + roleJson);
        GameRoleInfo roleInfo = JsonBox.Companion.get().jsonStringToObject(roleJson, GameRoleInfo.class);
        if (roleInfo == null) {
            TortenorLogger.d("roleInfo == null");
            return;
        }
        OverseasSdkProxy.Companion.get().updateRole(roleInfo);
    }


    public static boolean isShowUserCenterButton() {
        return OverseasSdkProxy.Companion.get().isShowUserCenterButton();
    }

    /**
     * 打开用户中心
     */
    public static void showUserCenter() {
        // Runs directly on the caller's thread, unlike the dialog methods above that are posted to
        // the main thread.
        OverseasSdkProxy.Companion.get().showUserCenter();
    }


    /**
     * 打开绑定账户界面
     */
    public static void openAccountBind() {
        // Also called on the caller's thread with no posting.
        OverseasSdkProxy.Companion.get().openAccountBind();
    }


    public static boolean isShowCostumerServiceButton() {
        return OverseasSdkProxy.Companion.get().isShowCostumerServiceButton();
    }

    /**
     * 打开客服界面
     *
     * @param serviceData
     */
    public static void openCostumerService(String serviceData) {
        // The service data string goes to the proxy unparsed, so its format is the proxy's
        // concern.
        OverseasSdkProxy.get().openCostumerService(serviceData);
    }


    /**
     * 设置是否启用分享
     *
     * @param enabledValue "true"/"false"
     */
    public static void setShareEnabled(String enabledValue) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes", "" and
        // null all give false, which disables sharing.
        boolean enabled = Boolean.parseBoolean(enabledValue);
        TortenorLogger.d("unity - setShareEnabled enabled:" + enabled);
        OverseasSdkProxy.Companion.get().setShareEnabled(enabled);
    }

    /**
     * 是否显示分享按钮
     */
    public static boolean isShowShareButton() {
        return OverseasSdkProxy.Companion.get().isShowShareButton();
    }


    /**
     * 分享接口，结果通过nativeSocialShareCallBack回调给unity
     *
     * @param shareInfo 分享信息json
     */
    public static void doShare(String shareInfo) {
        TortenorLogger.d("doShare - shareInfo : " + shareInfo);
        // The share JSON is parsed on the calling thread. If parsing fails or no platform id is
        // present, this returns with no Unity callback.
        ShareMedia shareMedia = JsonBox.Companion.get().jsonStringToObject(shareInfo, ShareMedia.class);
        if (shareMedia == null || shareMedia.getSharePlatform() == null) {
            return;
        }
        TortenorLogger.d("SharePlatform : " + shareMedia.getSharePlatform() + ", ImagePath : " + shareMedia.getImagePath());
        // Platform mapping and the share call run on the main thread, so doShare returns before
        // any share result exists.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SharePlatform mSharePlatform;
                // The platform id is unboxed to an int; it cannot be null here because of the
                // earlier check.
                int shareId = shareMedia.getSharePlatform();
                // Maps the numeric id onto one of the seven SharePlatform constants by comparing
                // it with each platformId. An id that matches none returns silently, and Unity
                // never gets nativeSocialShareCallBack.
                if(shareId == SharePlatform.FACEBOOK.getPlatformId()) {
                    mSharePlatform = SharePlatform.FACEBOOK;
                } else if (shareId == SharePlatform.TWITTER.getPlatformId()) {
                    mSharePlatform = SharePlatform.TWITTER;
                } else if (shareId == SharePlatform.LINE.getPlatformId()) {
                    mSharePlatform = SharePlatform.LINE;
                } else if (shareId == SharePlatform.WHATSAPP.getPlatformId()) {
                    mSharePlatform = SharePlatform.WHATSAPP;
                } else if (shareId == SharePlatform.INSTAGRAM.getPlatformId()) {
                    mSharePlatform = SharePlatform.INSTAGRAM;
                } else if (shareId == SharePlatform.DISCORD.getPlatformId()){
                    mSharePlatform = SharePlatform.DISCORD;
                } else if (shareId == SharePlatform.NAVERCAFE.getPlatformId()){
                    mSharePlatform = SharePlatform.NAVERCAFE;
                } else {
                    return;
                }

                // A share content type is required. If the JSON has none, the share does not
                // start and Unity gets a share error with code -1.
                if (shareMedia.getShareContentType() == null) {
                    callUnityFunc("nativeSocialShareCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(-1, "分享出错")));
                    return;
                }
                TortenorLogger.d("doShare getShareContentType:" + shareMedia.getShareContentType().getClass());

                // The listener reports every outcome to the same Unity method,
                // nativeSocialShareCallBack, and tells them apart by code: 200 for complete, -1
                // for error, -2 for cancel.
                OverseasSdkProxy.get().doShare(mSharePlatform, shareMedia, new ShareListenerImpl() {
                    /**
                     * 分享操作完成，回调 code = 200
                     *
                     * @param platform
                     */
                    @Override
                    public void onComplete(SharePlatform platform) {
                        // The super call keeps the base ShareListenerImpl handling before Unity is
                        // told.
                        super.onComplete(platform);
                        TortenorLogger.d(" doShare onComplete, platform:" + platform);
                        callUnityFunc("nativeSocialShareCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(200, "分享完成")));

                    }

                    /**
                     * 分享失败，回调 code = -1
                     *
                     * @param platform
                     */

                    @Override
                    public void onError(SharePlatform platform, Integer code, String msg) {
                        super.onError(platform, code, msg);
                        TortenorLogger.d(" doShare onError,  platform:" + platform + "\t code:" + code + "\t msg:" + msg);
                        // The platform's own error code goes only into the message text: onError
                        // with code 3 sends ApiResult(-1, message ending in "(3)").
                        callUnityFunc("nativeSocialShareCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(-1, "分享出错:(" + code + ")")));
                    }

                    /**
                     * 分享取消，回调 code = -2
                     *
                     * @param platform
                     */
                    @Override
                    public void onCancel(SharePlatform platform) {
                        super.onCancel(platform);
                        TortenorLogger.d(" doShare onCancel, platform:" + platform);
                        callUnityFunc("nativeSocialShareCallBack", JsonBox.Companion.get().toJsonString(new ApiResult<>(-2, "分享取消")));
                    }
                });
            }
        });
    }


    /**
     * 保存图片
     *
     * @param imagePath
     */
    public static void saveImage(String imagePath) {
        TortenorLogger.d("unity saveImage - imagePath : " + imagePath);
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and returns no result to Unity through this bridge.
                OverseasSdkProxy.get().saveImage(imagePath);
            }
        });
    }


    /**
     * 判断对应平台的客户端是否可用
     *
     * @param sharePlatform 平台id
     */
    public static boolean isPlatformClientValid(String sharePlatform) {
        // Integer.parseInt throws NumberFormatException for a non-numeric string, and that happens
        // in this log line before the proxy is asked. The id is parsed twice, once for the log and
        // once for the query.
        TortenorLogger.d("unity  isPlatformClientValid - sharePlatform : " + Integer.parseInt(sharePlatform));
        return OverseasSdkProxy.get().isPlatformClientValid(Integer.parseInt(sharePlatform));
    }


    /**
     * Places an order from the JSON that Unity sends.
     */
    public static void doPay(String payInfoJson) {
        TortenorLogger.d("unity doPay : " + payInfoJson);
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the role methods, the JSON is parsed inside the posted task on the main
                // thread, and the result goes straight to doPay.
                GamePayInfo payInfo = JsonBox.Companion.get().jsonStringToObject(payInfoJson, GamePayInfo.class);
                OverseasSdkProxy.get().doPay(payInfo);
            }
        });
    }

    /**
     * Starts an asynchronous product-detail query and delivers its result to Unity.
     */
    public static void queryProductList(String queryProductJson) {
        TortenorLogger.d("unity queryProductDetailEntityJson : " + queryProductJson);
        // Parsed on the calling thread; the parsed entity is captured by the task and checked for
        // null only once the main thread runs it.
        QueryProductDetailEntity queryProductDetailEntity = JsonBox.Companion.get().jsonStringToObject(queryProductJson, QueryProductDetailEntity.class);
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (queryProductDetailEntity == null) {
                    TortenorLogger.d("查询商品详情失败，queryProductDetailEntity为null");
                    return;
                }
                // The callback is stored on the entity before queryProductList receives it, so the
                // result handler travels with the request. Success and failure both go to
                // nativeQueryProductDetailsCallback, so Unity has to tell them apart from the
                // ApiResult contents.
                queryProductDetailEntity.setCallback(new QueryProductDetailsCallback() {
                    @Override
                    public void success(ApiResult<List<Product>> apiResult) {
                        callUnityFunc("nativeQueryProductDetailsCallback", JsonBox.Companion.get().toJsonString(apiResult));
                        TortenorLogger.d("收到查询商品详情结果，成功 : " + JsonBox.Companion.get().toJsonString(apiResult));
                    }

                    @Override
                    public void fail(ApiResult<Object> apiResult) {
                        callUnityFunc("nativeQueryProductDetailsCallback", JsonBox.Companion.get().toJsonString(apiResult));
                        TortenorLogger.d("收到查询商品详情结果，失败 : " + JsonBox.Companion.get().toJsonString(apiResult));
                    }
                });
                OverseasSdkProxy.get().queryProductList(queryProductDetailEntity);
                TortenorLogger.d("开始查询商品详情");
            }
        });
    }

    /**
     * Returns the products the proxy currently holds.
     */
    public static String getProductList() {
        TortenorLogger.d("unity  获取商品详情：" + JsonBox.Companion.get().toJsonString(OverseasSdkProxy.get().getProductList()));
        // The list is read and serialized synchronously and no query is started, so the result is
        // whatever the proxy holds at call time. The proxy is read twice, once for the log and
        // once for the return value.
        return JsonBox.Companion.get().toJsonString(OverseasSdkProxy.get().getProductList());
    }


    public static String queryTaskStateWithDownloadUrl(String url) {
        return "";
    }

    public static int startDownLoadFilesWithJson(String json) {
        return 0;
    }

    public static void stopAllDownLoadTasks(){
    }

    public static void stopDownLoadTaskWithDownloadUrl(String url){
    }

    /**
     * 登出SDK
     */
    public static void logoutSdk() {
        // Called on the caller's thread, unlike exitSdk, which is posted.
        OverseasSdkProxy.Companion.get().logoutSdk();
    }


    /**
     * 注销游戏账户功能
     */
    public static void unregisterSdk() {
        OverseasSdkProxy.Companion.get().unregisterSdk();
    }

    public static boolean isShowUnregisterButton() {
        return OverseasSdkProxy.Companion.get().isShowUnregisterButton();
    }

    /**
     * 退出SDK，在主线程执行
     */
    public static void exitSdk() {
        // Posted to the main thread, so this returns before the exit flow starts.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OverseasSdkProxy.Companion.get().exitSdk();
            }
        });
    }

    /**
     * 回到桌面并直接关闭当前应用进程
     */
    public static void destroyGame() {
        // Sends the user to the home screen first, so the app leaves the foreground, and then ends
        // the process.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // FLAG_ACTIVITY_NEW_TASK starts the home screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextUtils.Companion.get().getActivity().startActivity(intent);
                // System.exit(0) ends the process right away with status 0, so nothing queued
                // after this task will run.
                System.exit(0);
            }
        });
    }


    /**
     * 耳机是否连接
     *
     * @return true:耳机连接 false:没有连接耳机
     */
    public static boolean isEarphoneContact() {
        return OverseasSdkProxy.Companion.get().isEarphoneContact();
    }


    /**
     * 返回模拟器类型
     */
    public static int isEmulator() {
        // Despite the name, this returns an int emulator type rather than a boolean, so Unity must
        // read it as a code.
        return OverseasSdkProxy.Companion.get().isEmulator();
    }

    /**
     * 更新游戏
     *
     * @param custom
     */
    public static void updateGame(String custom) {
        TortenorLogger.d("unity - updateGame:" + custom);
        // The custom string is passed through unchanged and on the caller's thread.
        OverseasSdkProxy.Companion.get().updateGame(custom);
    }

    /**
     * 是否连接有连接手柄
     *
     * @return true,有手柄, false,没有连接手柄
     */
    public static boolean isGamePad() {
        return OverseasSdkProxy.Companion.get().isGamePad();
    }

    /**
     * 应用内评价，result为空时传入null，否则解析为参数表
     *
     * @param result json参数
     */
    public static void appReview(String result) {
        TortenorLogger.d("unity - appReview:" + result);
        // Null or empty input skips parsing and calls appReview(null), so no map is built.
        if (StringUtils.isEmptyOrNull(result)) {
            OverseasSdkProxy.Companion.get().appReview(null);
            return;
        }
        // This cast only works when JsonBox's parser is a Gson instance; any other parser type
        // makes it throw ClassCastException.
        final Gson gson = (Gson) JsonBox.Companion.get().getJsonParser();
        // The anonymous TypeToken subclass keeps the generic type HashMap<String, Object> at
        // runtime, which a plain class literal cannot. With Object values, Gson reads JSON numbers
        // as Double by default, so {"score":5} yields 5.0.
        HashMap<String, Object> resultHashMap = gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        OverseasSdkProxy.Companion.get().appReview(resultHashMap);
    }


    /**
     * 设置语言
     *
     * @param language 多语言配置
     */
    public static void setLanguage(String language) {
        TortenorLogger.d("unity - setLanguage:" + language);
        // The language string is forwarded unchanged on the caller's thread.
        OverseasSdkProxy.Companion.get().setLanguage(language);
    }

    /**
     * 打开跳转
     *
     * @param json
     */
    public static void openSoJump(String json) {
        TortenorLogger.d("unity - openSoJump:" + json);
        // The jump JSON is passed through unparsed; the proxy interprets it.
        OverseasSdkProxy.Companion.get().openSoJump(json);
    }

    /**
     * 停止sdk服务
     */
    public static void stopService() {
        TortenorLogger.d("unity - stopService");
        // Runs on the caller's thread with no result reported back to Unity.
        OverseasSdkProxy.Companion.get().stopService();
    }

    public static boolean isShowStopServiceBaffle() {
        TortenorLogger.d("unity - isShowStopServiceBaffle");
        return OverseasSdkProxy.Companion.get().isShowStopServiceBaffle();
    }


    public static boolean isNotificationEnable() {
        TortenorLogger.d("unity - isNotificationEnable");
        // Unity calls isNotificationEnable, which forwards to the proxy's isNotificationEnabled.
        return OverseasSdkProxy.Companion.get().isNotificationEnabled();
    }

    public static void openNotificationSettings() {
        TortenorLogger.d("unity - openNotificationSettings");
        OverseasSdkProxy.Companion.get().openNotificationSettings();
    }

    /**
     * 重启应用
     */
    public static void restartGame(){
        TortenorLogger.d("unity - restartGame");
        // Forwarded on the caller's thread; any restart behaviour belongs to the proxy.
        OverseasSdkProxy.Companion.get().restartGame();
    }

    /**
     * 是否忽略文件缺失提示
     */
    public static boolean isIgnoreFileMissing(){
        TortenorLogger.d("unity - isIgnoreFileMissing");
        return OverseasSdkProxy.Companion.get().isIgnoreFileMissing();
    }


    /**
     * 获取系统媒体音量
     */
    public static int getSystemMediaVolume(){
        TortenorLogger.d("unity - isIgnoreFileMissing");
        return OverseasSdkProxy.Companion.get().getSystemMediaVolume();
    }

    /**
     * 设置系统媒体音量
     * @param volume
     */
    public static void setSystemMediaVolume(String volume) {
        TortenorLogger.d("unity - setSystemMediaVolume volume:" + volume);
        // The lambda is posted to the main thread, so Integer.parseInt runs there. A non-numeric
        // volume string throws on the main thread, not in Unity's calling thread.
        ThreadProxy.getInstance().runOnMainThread(() -> OverseasSdkProxy.Companion.get().setSystemMediaVolume(Integer.parseInt(volume)));
    }

    /**
     * 是否不支持修改音量
     */
    public static boolean isUnsupportChangeVolume() {
        TortenorLogger.d("unity - isUnsupportChangeVolume");
        return OverseasSdkProxy.Companion.get().isUnsupportChangeVolume();
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        TortenorLogger.d("unity - getDeviceInfo");
        // Returns the proxy's string as is, with no JsonBox serialization, unlike getUserInfo.
        return OverseasSdkProxy.Companion.get().getDeviceInfo();
    }

    /**
     * 获取GameSdkConfig
     */
    public static String getGameSdkConfig() {
        TortenorLogger.d("unity - getGameSdkConfig");
        // The config string is returned exactly as the proxy supplies it.
        return OverseasSdkProxy.Companion.get().getGameSdkConfig();
    }

    /**
     * 获取GameSdkToken
     */
    public static String getGameSdkToken() {
        TortenorLogger.d("unity - getGameSdkToken");
        // The token comes back as the proxy's string with no parsing or caching here.
        return OverseasSdkProxy.Companion.get().getGameSdkToken();
    }

    /**
     * 是否正在加速中
     */
    public static boolean isAccelerating() {
        TortenorLogger.d("unity - isAccelerating");
        return OverseasSdkProxy.Companion.get().isAccelerating();
    }

    /**
     * 获取代理数据
     */
    public static String getProxyConfig() {
        TortenorLogger.d("unity - getProxyConfig");
        // The proxy data is returned as a string, unchanged from the proxy.
        return OverseasSdkProxy.Companion.get().getProxyConfig();
    }
}
