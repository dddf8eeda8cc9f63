/*
 * Lets the user pick a top-up amount (100, 50 or 20) and a payment channel, runs the payment and
 * reports the outcome on an AlarmExpensesResultFrg at pager page 4. With payType 1,
 * WeChatChargeTask runs and its callback turns the server's JSON into a PayReq for the WeChat API;
 * the outcome comes back as a "weChatPayOk" broadcast. With payType 2, Alipay order parameters are
 * built and AliChargeTask returns a signature; PayTask then runs on a worker thread and hands its
 * result to payHandler. amount and payType are shared by the selection handlers, both result paths
 * and the result page, and orderInfo must be set before the signature callback uses it.
 */
package com.sylarex.newthinker.phonealarm.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.sylarex.newthinker.account.UserFeedbackActivity;
import com.sylarex.newthinker.alipay.OrderInfoUtil2_0;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.phonealarm.AliChargeTask;
import com.sylarex.newthinker.phonealarm.Constants;
import com.sylarex.newthinker.phonealarm.WeChatChargeTask;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.CompanyType;
import com.queeclink.home.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import payment.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

import broadcast.LocalBroadcastHelper;

/**
 * 支付金额页
 */
@SuppressLint("ValidFragment")
public class AlarmExpensesFrg extends Fragment implements View.OnClickListener {

    private View rootView;
    private CommonToolbar toolbar;
    private ImageView choose100Icon, choose50Icon, choose20Icon;
    private ImageView paymentType1Icon, paymentType2Icon;
    private Button payButton;
    private CheckBox protocolCheckBox;
    // 支付类型，1为微信，2为支付宝
    private int payType;
    // 支付金额，可选 100  50  20
    private int amount;
    //保证回调在主线程中进行
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map) msg.obj);
                String resultInfo = payResult.getResultInfo();
                String resultStatus = payResult.getResultStatus();
                Log.e("payDemo", " resultInfo:" + resultInfo);

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    GlobalData.soLib.userHandle.voiceAlarmBalance(true, 50, (byte) 1);
                    resultFrag.showPayResult(true, amount, payType);
                    viewPager.setCurrentItem(4);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    resultFrag.showPayResult(false, amount, payType);
                    viewPager.setCurrentItem(4);
                }
            }
        }
    };

    private IWXAPI wxApi;
    //viewpager页面切换
    private ViewPager viewPager;
    private AlarmExpensesResultFrg resultFrag;

    private String orderInfo;
    private String sign;

    /**
     * resultCode defaults to -1 when the extra is missing, so a broadcast without it counts as
     * failure; only 0 is success. Unlike the Alipay path, no balance call is issued here.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("weChatPayOk")) {
                int code = intent.getIntExtra("resultCode", -1);
                if (code == 0) {
                    resultFrag.showPayResult(true, amount, payType);
                    viewPager.setCurrentItem(4);
                } else {
                    resultFrag.showPayResult(false, amount, payType);
                    viewPager.setCurrentItem(4);
                }
            }
        }
    };

    public AlarmExpensesFrg() {}

    /**
     * Handles the server's reply to WeChatChargeTask. An empty or null reply shows a request-error
     * toast. A JSON object without "retcode" is taken as payment parameters and sent to WeChat,
     * while one with "retcode" shows its "retmsg". A JSONException, such as from a missing field,
     * is only logged, so the user sees nothing.
     */
    class ServerPayParamsCallback implements WeChatChargeTask.WeChatChargeCallback {

        @Override
        public void onResult(byte[] result) {
            if (result != null && result.length > 0) {
                String strResult = new String(result);
                Log.e("get server pay params:", strResult);
                JSONObject json = null;
                try {
                    json = new JSONObject(strResult);
                    if (!json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");

                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");

                        req.extData = "app data";
                        // Without WeChat the request is refused at once and no answer follows.
                        if (!wxApi.sendReq(req)) {
                            resultFrag.showPayResult(false, amount, payType);
                            viewPager.setCurrentItem(4);
                        }
                    } else {
                        Toast.makeText(getActivity(), "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A reply equal to the text_get_share_fail string is treated as failure and dropped with no
     * message. Otherwise the "data" field is the signature: it is saved in sign, URL-encoded and
     * passed on as a "sign=..." pair.
     */
    class AlipayOrderCallback implements AliChargeTask.ChargeCallback {
        @Override
        public void onResult(String result) {
            Log.e("AlarmExpensesFrg", " resultuncodeOrderParam:" + result);
            if (result.equals(getResources().getString(R.string.text_get_share_fail))) {
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(result);
                sign = json.getString("data");
                String param = "sign=" + URLEncoder.encode(sign, "UTF-8");
                startAlipayPay(param);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void startAlipayPay(final String sign) {
        // The argument is the whole "sign=..." pair, not the bare signature. With orderInfo
        // "a=1&b=2" it yields "a=1&b=2&sign=<encoded>", so orderInfo from the latest Alipay tap
        // must still be current.
        final String payInfo = orderInfo + "&" + sign;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // true asks the SDK to show its loading view.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_expenses_frg_layout, null);
        toolbar = rootView.findViewById(R.id.viewbar);

        choose100Icon = (ImageView) rootView.findViewById(R.id.choose_100);
        choose50Icon = (ImageView) rootView.findViewById(R.id.choose_50);
        choose20Icon = (ImageView) rootView.findViewById(R.id.choose_20);
        paymentType2Icon = (ImageView) rootView.findViewById(R.id.payment_type_2);
        paymentType1Icon = (ImageView) rootView.findViewById(R.id.payment_type_1);
        payButton = (Button) rootView.findViewById(R.id.btn_pay);
        protocolCheckBox = rootView.findViewById(R.id.alarm_protocol_checkBox);

        rootView.findViewById(R.id.rl_choose_100).setOnClickListener(this);
        rootView.findViewById(R.id.rl_choose_50).setOnClickListener(this);
        rootView.findViewById(R.id.rl_choose_20).setOnClickListener(this);
        rootView.findViewById(R.id.rl_payment_type_1).setOnClickListener(this);
        rootView.findViewById(R.id.rl_payment_type_2).setOnClickListener(this);
        rootView.findViewById(R.id.alarm_protocol_rl).setOnClickListener(this);
        payButton.setOnClickListener(this);

        // The pay button is clickable only while the agreement box is ticked. setChecked(true)
        // comes after setOnClickListener, which makes the button clickable, and after this
        // listener is set, so the screen opens ticked and payable.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                payButton.setClickable(isChecked);
            }
        });
        protocolCheckBox.setChecked(true);

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                viewPager.setCurrentItem(0);
            }
        });
        // Requests built in ServerPayParamsCallback are sent through this API object, created with
        // the id from Constants.getAppId().
        wxApi = WXAPIFactory.createWXAPI(getActivity(), Constants.getAppId());
        IntentFilter filter = new IntentFilter();
        filter.addAction("weChatPayOk");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(payResultReceiver, filter);


        // The screen starts on WeChat and 100. The onClick handlers skip work when the tapped
        // option equals the current one, so these values must agree with the tick icons the layout
        // shows at first.
        payType = 1;
        amount = 100;

        return rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    //获取appid
    private String getAlipayAppId() {
        // Picks one of two Alipay app ids by OEM company type; the result goes into the order
        // parameters built on the pay tap.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            return "ALIPAY_PID_PLACEHOLDER";
        } else {
            return "ALIPAY_APP_ID_PLACEHOLDER";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择充值类型为微信
            case R.id.rl_payment_type_1:
                // Each selection case changes the state and the tick icons only when the choice
                // differs, keeping exactly one icon in its group visible.
                if (payType != 1) {
                    payType = 1;
                    paymentType1Icon.setVisibility(View.VISIBLE);
                    paymentType2Icon.setVisibility(View.GONE);
                }
                break;
            //选择充值类型为支付宝
            case R.id.rl_payment_type_2:
                if (payType != 2) {
                    payType = 2;
                    paymentType1Icon.setVisibility(View.GONE);
                    paymentType2Icon.setVisibility(View.VISIBLE);
                }
                break;
            //选择充值金额为100
            case R.id.rl_choose_100:
                if (amount != 100) {
                    amount = 100;
                    choose100Icon.setVisibility(View.VISIBLE);
                    choose50Icon.setVisibility(View.GONE);
                    choose20Icon.setVisibility(View.GONE);
                }
                break;
            //选择充值金额为50
            case R.id.rl_choose_50:
                if (amount != 50) {
                    amount = 50;
                    choose100Icon.setVisibility(View.GONE);
                    choose50Icon.setVisibility(View.VISIBLE);
                    choose20Icon.setVisibility(View.GONE);
                }
                break;
            //选择充值金额为20
            case R.id.rl_choose_20:
                if (amount != 20) {
                    amount = 20;
                    choose100Icon.setVisibility(View.GONE);
                    choose50Icon.setVisibility(View.GONE);
                    choose20Icon.setVisibility(View.VISIBLE);
                }
                break;
            //点击支付
            case R.id.btn_pay:
                // Any payType other than 1 takes the Alipay path. The amount is sent as a decimal
                // string, for example "50".
                if(payType == 1){
                    Toast.makeText(getActivity(), "获取订单中...", Toast.LENGTH_SHORT).show();
                    new WeChatChargeTask(getActivity(), "" + amount, new ServerPayParamsCallback()).execute("");
                }else {
                    //获取支付宝的所有参数
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParams(getAlipayAppId(), true, "ALIPAY_PID_PLACEHOLDER", "pay_test", "" + amount);
                    // orderInfo keeps the encoded query for startAlipayPay, and the unencoded
                    // content goes to AliChargeTask. The signature read in its callback is joined
                    // to orderInfo, so both must come from this same params map.
                    orderInfo = OrderInfoUtil2_0.buildEncodedQuery(params);
                    String uncodeOrderParam = OrderInfoUtil2_0.buildSignContent(params);
                    Log.e("AlarmExpensesFrg", " uncodeOrderParam:" + uncodeOrderParam);
                    new AliChargeTask(getActivity(), uncodeOrderParam, new AlipayOrderCallback()).execute("");
                }
                break;

            // Opens UserFeedbackActivity with a title extra and a web address extra to show the
            // protocol page. There is no break, so control falls into default, which only breaks.
            case R.id.alarm_protocol_rl:
                Intent feedbackIntent = new Intent();
                feedbackIntent.setClass(getActivity(), UserFeedbackActivity.class);
                feedbackIntent.putExtra("TITLE", getString(R.string.text_phone_alarm_protocol_tv1));
                feedbackIntent.putExtra("WEB_URL", "https://www.vendor.example/alarm/voiceAlarm.html");
                startActivity(feedbackIntent);

            default:
                break;
        }
    }

    /**
     * The pager and result fragment passed here are what both payment paths drive when a result
     * comes in.
     */
    public AlarmExpensesFrg(ViewPager viewPager, AlarmExpensesResultFrg resultFrag) {
        this.viewPager = viewPager;
        this.resultFrag = resultFrag;
    }
}
