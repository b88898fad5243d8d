/*
 * Polls a payment-check endpoint in the background to confirm an order. Each round sleeps three
 * minutes, signs the game id, price, order id, timestamp and platform user id with the app key,
 * posts them as JSON, and reads code, status and msg from the reply. Code 0 with status 1 stops
 * polling and reports success to the plugin manager and, when present, the platform SDK. Any other
 * code stops polling, while status 0 or a failed request waits for the next round. The remaining
 * budget lives in the instance field checkCount, so running one instance again continues from what
 * is left.
 */
package com.obvifen.commonsdk;

import android.util.Log;

import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.util.HttpRequestUtil;
import com.obvifen.commonsdk.util.Md5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** *
 * @desc 核实订单
 */
public class CheckOrderRunable implements Runnable{
    private static String TAG =  CheckOrderRunable.class.getName();
    private Map<String,Object> mPayParams;
    /**
     * Round budget: each round first sleeps, then decrements, and a request goes out only while
     * the count stays above zero. Starting at 7, this gives six requests at 3, 6 and up to 18
     * minutes, and the seventh wake-up at 21 minutes ends the run; -1 marks a finished run.
     */
    private int checkCount = 7;
    private ComSDKAbstract platformSdk;
    private ICommonCallback commonCallback;

    public CheckOrderRunable(Map<String,Object> payParams, ComSDKAbstract sdk, ICommonCallback callback){
        this.mPayParams = payParams;
        this.platformSdk = sdk;
        this.commonCallback = callback;
    }

    @Override
    public void run() {
        ObvifenLoggerHelper.debug(TAG, "checkPayResFromServer params = "+mPayParams);
        Log.e(TAG, "checkPayResFromServer params = "+mPayParams);
        String currentThreadName = Thread.currentThread().getName();
        try{
            while (checkCount > 0){
                // An interrupt during this sleep throws into the outer catch and ends polling.
                Thread.sleep(3*60*1000);
                checkCount--;
                Log.e(TAG,currentThreadName+" count: "+checkCount);
                if(checkCount>0){
                    String gameId = ComSDKAbstract.AppId;
                    String gameKey = ComSDKAbstract.AppKey;
                    // mPayParams must hold platformUserId, price and comsdkOrder as strings; any
                    // other type makes the cast throw, which ends polling.
                    String platformUserId = (String) mPayParams.get("platformUserId"); //使用平台返回的用户id
                    String price = (String) mPayParams.get("price");
                    // The signature and the posted JSON both use this single time reading, so they
                    // carry the same value.
                    long time = System.currentTimeMillis();
                    String orderId =(String) mPayParams.get("comsdkOrder");
                    //签名
                    Map<String, String>signParams=new HashMap<String, String>();
                    signParams.put("game_id",gameId);
                    signParams.put("money",price);
                    signParams.put("order",orderId);
                    signParams.put("time",String.valueOf(time));
                    signParams.put("user",platformUserId);
                    String signStr = Md5.buildSign(signParams, gameKey);
                    ObvifenLoggerHelper.debug(TAG, currentThreadName+" checkPayResFromServer appId = "+gameId);
                    ObvifenLoggerHelper.debug(TAG, currentThreadName+" checkPayResFromServer sign = "+signStr);
                    JSONObject postDataJson = new JSONObject();
                    // game_id and money are sent as integers, so a non-numeric app id or price
                    // throws NumberFormatException and ends polling through the outer catch.
                    postDataJson.put("game_id",Integer.valueOf(gameId));
                    postDataJson.put("user",platformUserId);
                    postDataJson.put("money",Integer.valueOf(price));
                    postDataJson.put("order",orderId);
                    postDataJson.put("time",time);
                    postDataJson.put("sign",signStr);
                    // The JSON is posted as a single form field named data.
                    String postDataStr = "data="+postDataJson.toString();
                    Log.e(TAG, currentThreadName+" checkPayResFromServer url: "+ QdConfig.CheckPayResUrl);
                    Log.e(TAG, currentThreadName+" checkPayResFromServer post: "+postDataStr);
                    JSONObject resultJson;
                    try {
                        String res = HttpRequestUtil.sendPost(QdConfig.CheckPayResUrl,postDataStr,15000);
                        Log.e(TAG, currentThreadName+" checkPayResFromServer res: "+res);
                        ObvifenLoggerHelper.debug(TAG, currentThreadName+" checkPayResFromServer res = "+res);
                        resultJson = new JSONObject(res);
                    }catch (Exception ex){
                        // A failed request or a non-JSON response is tried again next round.
                        ex.printStackTrace();
                        continue;
                    }
                    // A missing code, status or msg key throws. The catch then ends polling.
                    if(resultJson.get("code")!=null&&resultJson.get("status")!=null){
                        String code = resultJson.get("code").toString();
                        String status = resultJson.get("status").toString();
                        String msg = resultJson.get("msg").toString();
                        if(code.equals("0")){
                            if(status.equals("0")){
                                //0:表示充值未成功请刷新,继续请求
                                if(checkCount!=0){
                                    ObvifenLoggerHelper.debug(TAG, "未检测到充值成功, 继续请求");
                                    continue;
                                }
                            }else if(status.equals("1")){
                                //成功 停止请求
                                checkCount = -1;
                                Map<String,Object>commParams = new HashMap<String, Object>();
                                commParams.put("money",price);
                                commParams.put("code",code);
                                commParams.put("status",status);
                                // Only money, code and status are passed on; the order id is not
                                // included.
                                QdPluginsManager.getInstance().checkOrderStatus(commParams);
                                if(platformSdk!=null){
                                    platformSdk.docheckPaySuccess(commParams,commonCallback);
                                }
                                Log.e(TAG, currentThreadName+" 充值成功, 停止请求");
                                ObvifenLoggerHelper.debug(TAG, "充值成功, 停止请求");
                            }
                        }else{
                            //失败 停止请求
                            Log.e(TAG, currentThreadName+" 请求失败,停止请求: "+msg);
                            checkCount = -1;
                            ObvifenLoggerHelper.debug(TAG, currentThreadName+" 请求失败,停止请求 msg: "+msg);
                        }
                    }

                }else{
                    Log.e(TAG, currentThreadName+" finish");
                    ObvifenLoggerHelper.debug(TAG, currentThreadName+" 停止请求 count: "+checkCount);
                    return;
                }
            }
            ObvifenLoggerHelper.debug(TAG, currentThreadName+" 停止请求 count: "+checkCount);
        }catch (Exception ex){
            // Any other failure ends polling permanently.
            checkCount = -1;
            ex.printStackTrace();
            ObvifenLoggerHelper.debug(TAG, currentThreadName+" 停止请求 count: "+checkCount);
        }
    }
}
