/*
 * Runs the automatic matching page for an IR remote. setupView puts the selected thinker into
 * match mode and sets studying. The host activity later passes the match broadcast to
 * handleMatchResult, which either turns the received codes into a hex query for a cloud lookup or
 * matches them against the local IR database. It then gives the candidates to the result fragment
 * and switches the pager to page 1. The studying flag is shared by setupView, setUserVisibleHint, onDestroy and both
 * result paths, so the device's match mode is cancelled only while it is still active. The
 * other-way button leads to the brand list or to a custom bind.
 */
package com.sylarex.newthinker.remotecontrol.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.IntelligentMatchBeen;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.data.LibRemoteType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.IrLibDatabase;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DeviceMainType;
import com.gl.LanguageType;
import com.queeclink.home.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class IntelligentMatchFrg extends BaseFragment {

  private List menuItems;
  private CustomItemDialog itemDialog;

  private IrLibDatabase remoteCodeHelper;
  private LibRemoteType remoteType;

  /**
   * True from thinkerEnterMatch until a result is shown or the match is cancelled on leaving the
   * page; it guards the cancel calls.
   */
  private boolean studying;
  private CommonViewPager viewPager;
  private IntelligentMatchResultFrg resultFrg;
  private AddRemoteControlActivity addActivity;

  /**
   * viewPager and resultFrg are set only here; the no-argument constructor leaves them null.
   */
  public IntelligentMatchFrg(CommonViewPager viewPager,
                             IntelligentMatchResultFrg resultFrg) {
    this.viewPager = viewPager;
    this.resultFrg = resultFrg;
  }

  public IntelligentMatchFrg() {
  }

  /**
   * Maps the host's device type to a CustomType ordinal and a display name. Any type other than
   * the four listed falls back to STB, and the carrier is always CARRIER_38.
   */
  private void startCustomBind() {
    String name = "";
    int customType = 0;
    switch (addActivity.devType) {
      case AirCondition:
        customType = CustomType.AC.ordinal();
        name = addActivity.getString(R.string.text_ac);
        break;

      case STB:
        customType = CustomType.STB.ordinal();
        name = addActivity.getString(R.string.text_stb);
        break;

      case TV:
        customType = CustomType.TV.ordinal();
        name = addActivity.getString(R.string.text_tv);
        break;

      case IPTV:
        customType = CustomType.IPTV.ordinal();
        name = addActivity.getString(R.string.text_iptv);
        break;
      default:
        customType = CustomType.STB.ordinal();
        name = addActivity.getString(R.string.text_stb);
        break;
    }
    startBindActivity(DeviceMainType.CUSTOM, customType, CarrierType.CARRIER_38, name);
  }

  /**
   * Sends an asynchronous GET that looks up remote ids for the hex code string. device_id is
   * always the air-conditioner ordinal, whatever remoteType is. mac is read from GlobalData, so
   * handleMatchResult must store the MAC before calling this.
   */
  private void requestRemoteIds(String vcode) {
    String SMART_MATCH_URL_FIRST = "https://ir.irlibrary.example/iot/getrid.php?";
    String mac = GlobalData.CLOUD_IR_2019_CTRL_MAC;
    String url = SMART_MATCH_URL_FIRST +
      "device_id=" + LibRemoteType.IRLIB_AIR_CONDITION.ordinal() +
      "&mac=" + mac +
      "&vcode=" + vcode;
    if (GlobalData.languageType == LanguageType.ENGLISH) {
      url += "&lang=en";
    }
    Log.e("DEBUG", "doInBackground: url=" + url);
    String finalUrl = url;
    OkHttpUtil.getClient().newCall(
      new Request.Builder().url(url).build()
    ).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.e("DEBUG", "onResponse: onFailure " + e.getMessage());
        // OkHttp calls back on a background thread, so the error dialog is posted to the main
        // looper. The dialog shows the URL and the error text, and Copy puts both on the
        // clipboard.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            String message = "Url:" + finalUrl + "\n\n" +
              "Error:" + e.getMessage();
            if (getContext() == null) {
              return;
            }
            new AlertDialog.Builder(getContext())
              .setTitle("Request Failed")
              .setMessage(message)
              .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                  clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", message));
                  ToastUtils.showText(getContext(), "Copy Success");
                }
              })
              .setNegativeButton(R.string.text_close, null)
              .create()
              .show();
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // An empty body leaves the page unchanged, and studying stays true.
        String result = response.body().string();
        Log.e("DEBUG", "onResponse: result :" + result);
        try {
          List<IntelligentMatchBeen> beenList = new ArrayList<IntelligentMatchBeen>();
          if (!result.isEmpty()) {
            // The body must be a JSON array of objects with string fields kfid and bn. For
            // example, [{"kfid":"12","bn":"X"}] yields one entry with kfid 12 and name X. An empty
            // array still shows an empty result list and moves on.
            JSONArray array = new JSONArray(result);
            int len = array.length();
            if (len > 0) {
              for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                IntelligentMatchBeen been = new IntelligentMatchBeen();
                been.setKfid(object.getString("kfid"));
                been.setKname(object.getString("bn"));
                beenList.add(been);
              }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                resultFrg.showMatchResults(beenList);
                studying = false;
                // Page 1 is the match result fragment in the activity's AC page order.
                viewPager.setCurrentItem(1, false);
              }
            });
          }
        } catch (JSONException e) {
          e.printStackTrace();
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              String message = "Url:" + finalUrl + "\n\n" +
                "Error:" + e.getMessage() + "\n\n" +
                "Result:" + result;
              if (getContext() == null) {
                return;
              }
              new AlertDialog.Builder(getContext())
                .setTitle("Json Handle Failed")
                .setMessage(message)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", message));
                    ToastUtils.showText(getContext(), "Copy Success");
                  }
                })
                .setNegativeButton(R.string.text_close, null)
                .create()
                .show();
            }
          });
        }
      }
    });
  }

  /**
   * The extras carry enum ordinals, so the receiving activity must decode them against the same
   * enum order.
   */
  private void startBindActivity(DeviceMainType mainType, int customType, CarrierType carrierType, String devTypeName) {
    // 启动设备绑定场景
    Intent intent = new Intent(addActivity, BindDevice2ComUseActivity.class);
    intent.putExtra("DEV_MAIN_TYPE", mainType.ordinal());
    intent.putExtra("SUB_TYPE", customType);
    intent.putExtra("CARRIER_TYPE", carrierType.ordinal());
    intent.putExtra("DEV_NAME", devTypeName);
    startActivity(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels match mode if no result arrived; the flag is not cleared here.
    if (studying) {
      GlobalData.soLib.thinkerHandle.thinkerCancelStudy(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId);
    }
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    // When the page becomes invisible during matching, the flag is cleared before cancelling, so a
    // later onDestroy does not send a second cancel.
    if (studying) {
      if (!visible) {
        studying = false;
        GlobalData.soLib.thinkerHandle.thinkerCancelStudy(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId);
      }
    }
    super.setUserVisibleHint(visible);
  }

  @Override
  protected void setupView(View view) {
    TextView hostStateText = (TextView) view.findViewById(R.id.room_host_name);
    TextView devNameText = (TextView) view.findViewById(R.id.text_dev_name);
    view.findViewById(R.id.rl_add_other_way).setOnClickListener(this);
    // remoteType stays null for any other device type.
    switch (addActivity.devType) {
      case AirCondition:
        remoteType = LibRemoteType.IRLIB_AIR_CONDITION;
        break;
      case TV:
        remoteType = LibRemoteType.IRLIB_TV;
        break;
      case STB:
        remoteType = LibRemoteType.IRLIB_STB;
        break;
      case IPTV:
        remoteType = LibRemoteType.IRLIB_IPTV;
        break;
      default:
        break;
    }
    hostStateText.setText(getResources().getString(R.string.text_scene_host) + " "
      + GlobalData.addDevThinker.mName + " "
      + getResources().getString(R.string.text_enter_state));
    devNameText.setText(GlobalData.addDevThinker.mName);
    ImageView img = (ImageView) view.findViewById(R.id.intellingent_img);
    // Picks the illustration by the thinker's model; unknown models get the standard thinker
    // image.
    switch (DeviceUtils.getSylarexType(GlobalData.addDevThinker.mSubType)) {
      case SMART_PI:
        img.setImageResource(R.drawable.smart_pi_smart_match);
        break;
      case THINKER_PRO:
        img.setImageResource(R.drawable.thinker_pro_smart_match);
        break;
      case THINKER_485:
        img.setImageResource(R.drawable.thinker_485_smart_match);
        break;
      default:
        img.setImageResource(R.drawable.thinker_smart_match);
        break;
    }
    // Entering match mode is the last step, after the views are filled. studying is already true,
    // so leaving the page will cancel it.
    studying = true;
    GlobalData.soLib.thinkerHandle.thinkerEnterMatch(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId);
  }

  @Override
  public void initData() {

  }

  @Override
  public View createView(LayoutInflater inflater) {
    remoteCodeHelper = new IrLibDatabase(activity);
    // The fragment works only inside AddRemoteControlActivity. setupView and startCustomBind read
    // its devType, so this cast must come before them.
    addActivity = (AddRemoteControlActivity) activity;
    return inflater.inflate(R.layout.framgnent_intellingent_match_newlay, null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_add_other_way:
        // Air conditioners skip the menu and go straight to page 2, the brand list in the AC page
        // order.
        if (remoteType == LibRemoteType.IRLIB_AIR_CONDITION) {
          viewPager.setCurrentItem(2, false);
        } else {
          // The menu items and the dialog are built once and reused on later clicks.
          if (menuItems == null) {
            menuItems = new ArrayList();
            menuItems.add(getResources().getString(R.string.text_study_self));
            menuItems.add(getResources().getString(R.string.text_choose_byself));
          }
          if (itemDialog == null) {
            itemDialog = new CustomItemDialog.Builder()
              .create(activity, new CommonAdapter<String>(activity, R.layout.home_edit_list_item,
                  menuItems) {
                  @Override
                  public void convert(ViewHolder holder, String s, int position) {
                    holder.setText(R.id.item_name, s);
                    holder.getView(R.id.item_slected).setVisibility(View.GONE);
                  }
                },
                new OnItemClickListenerImp() {
                  @Override
                  public void onItemClick(View view, int position) {
                    itemDialog.dismiss();
                    // Positions follow the menuItems order: 0 is self-study, which starts a custom
                    // bind, and 1 is choose-by-self, which opens the brand list.
                    switch (position) {
                      case 1:
                        viewPager.setCurrentItem(2, false);
                        break;

                      case 0:
                        startCustomBind();
                        break;

                      default:
                        break;
                    }
                  }
                });
          }
          itemDialog.show();
        }
        break;
    }
  }

  public void handleMatchResult(Intent intent) {
    ArrayList<String> matchList = intent.getStringArrayListExtra("matchList");
    if (GlobalData.CLOUD_IR_IS_2019) {
      // Each code is parsed as decimal and written as at least two lowercase hex digits plus a
      // comma, and the trailing comma is kept. For example, ["10","255","3"] gives "0a,ff,03,". A
      // non-numeric entry throws NumberFormatException.
      StringBuilder vcode = new StringBuilder();
      for (String s : matchList) {
        int code = Integer.parseInt(s);
        vcode.append(String.format(Locale.ENGLISH, "%02x", code)).append(",");
      }
      String vcodeStr = vcode.toString();
      // The MAC must be stored first because requestRemoteIds reads it from GlobalData when
      // building the URL.
      GlobalData.CLOUD_IR_2019_CTRL_MAC = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.addDevThinker.mDeviceId).mMac;
      requestRemoteIds(vcodeStr);
    } else {
      // Without the cloud mode, the codes are matched locally against the IR database for
      // remoteType, and the page changes at once.
      resultFrg.showMatchResults(LibRcCodeUtil.matchBestModels(matchList, remoteCodeHelper, remoteType.ordinal()));
      studying = false;
      viewPager.setCurrentItem(1, false);
    }
  }
}
