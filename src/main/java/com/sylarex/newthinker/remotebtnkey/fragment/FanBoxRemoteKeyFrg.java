/*
 * Shows a remote-control page for the device in GlobalData.editHost: key views are built by
 * subtype through RcCreateUtils and placed by their viewRect inside a RelativeLayout, and taps go
 * either to KeyStudyUtils or to the channel-list and custom-key function pages. The learned key
 * list comes from thinkerHandle and is read again after a study result, on refreshKeyList, and on
 * return from the number-key page. The toolbar's right button switches a study mode in which every
 * key view shakes. setupView relies on the toolbar given to the one-argument constructor.
 */
package com.sylarex.newthinker.remotebtnkey.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.home.widget.NumberKeyWidgetActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.remotebtnkey.ChannelListMainAty;
import com.sylarex.newthinker.remotebtnkey.RCPropertiesAty;
import com.sylarex.newthinker.remotebtnkey.ShortcutAty;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.RcCreateUtils;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.remote.keystudy.KeyStudyUtils;

/**
 * 风霸、接收盒 遥控器页面
 */
@SuppressLint("ValidFragment")
public class FanBoxRemoteKeyFrg extends BaseFragment implements View.OnTouchListener {

  /**
   * Every key view built for the current subtype; the click listener, the background refresh on
   * touch and the shake animation all walk this list.
   */
  private List<BaseView> viewList = new ArrayList<>();
  private MyScrollView scrollView;
  private KeyStudyUtils remoteKeySender;
  private RelativeLayout container;
  /**
   * Learned keys for the host. Each read from thinkerHandle replaces the list as a whole, and it
   * is handed to the key sender on every press.
   */
  private List<KeyInfo> keyList = new ArrayList<>();
  /**
   * Built once, on the first time the admin menu opens; its order fixes the positions handled in
   * onItemClick.
   */
  private List<String> popupItems;
  private boolean isAdmin;
  /**
   * True while study mode is on. It is passed to the sender before each press, so switching modes
   * needs no new sender.
   */
  private boolean editMode;
  private Animation shakeAnimation;
  private CommonToolbar toolbar;

  public FanBoxRemoteKeyFrg(CommonToolbar toolbar) {
    this.toolbar = toolbar;
  }

  public FanBoxRemoteKeyFrg() {
  }

  @Override
  public View createView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.rc_viewpager_layout, null);
  }

  @Override
  public void initData() {

  }

  @Override
  protected void setupView(View view) {
    scrollView = view.findViewById(R.id.sv_views);
    container = view.findViewById(R.id.sv_child);

    toolbar.setMainTitle(GlobalData.editHost.mName);

    // Keeps the scroll content at least screen height minus 60 dp tall, for example about 1920 -
    // 180 = 1740 px on a 1920 px screen at density 3.
    container.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT - DensityUtil.dp2px(activity, 60));

    // Admin status decides whether the right button opens a menu or goes straight to the
    // properties page.
    isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
    initRemoteViews();
    // 更新按钮数据
    GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    // The list is read right after the request is sent, so it holds whatever is present now; later
    // data is taken in through refreshKeyList.
    keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);

    toolbar.setRightClick(new CommonToolbar.RightListener() {
      @Override
      public void rightClick() {
        if (!isAdmin) {
          startActivity(new Intent(activity, RCPropertiesAty.class));
          return;
        }
        // While in edit mode the right button only ends it, showing the image again, hiding the
        // text and stopping the shake.
        if (editMode) {
          editMode = false;
          toolbar.setRightImgVisible(true);
          toolbar.setRightTextVisible(false);
          stopShakeAnimation();
        } else {
          if (popupItems == null) {
            popupItems = new ArrayList<>();
            popupItems.add(getResources().getString(R.string.text_study_mode));
            popupItems.add(getResources().getString(R.string.text_link_key));
            popupItems.add(getResources().getString(R.string.text_setting));
          }
          DialogUtils.showItemListDialog(activity, popupItems, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
              // Position 0 enters study mode, 1 opens the shortcut page and 2 opens properties, in
              // the order of popupItems.
              switch (position) {
                case 0:
                  editMode = true;
                  toolbar.setRightImgVisible(false);
                  toolbar.setRightTextVisible(true);
                  startShakeAnimation();
                  break;
                case 1:
                  startActivity(new Intent(activity, ShortcutAty.class));
                  break;
                case 2:
                  startActivity(new Intent(activity, RCPropertiesAty.class));
                  break;
                default:
                  break;
              }
            }
          });
        }
      }
    });
    scrollView.setOnTouchListener(this);
  }

  @Override
  public void onClick(View v) {
    // The cast holds because initRemoteViews sets this listener only on BaseView instances.
    BaseView keyView = (BaseView) v;
    // keyCodeType -1 marks a view with no action. rcKeyInfo is tested first, so a view carrying
    // both infos is sent as an ordinary key.
    if (keyView.rcKeyInfo != null && keyView.rcKeyInfo.keyCodeType != -1) {
      // The sender is made on the first valid press and bound to the host at that moment;
      // handleIntent ignores results until it exists.
      if (remoteKeySender == null) {
        remoteKeySender = new KeyStudyUtils(activity, new Handler());
        remoteKeySender.setRemoteDevice(GlobalData.editHost);
      }
      remoteKeySender.setIsEdit(editMode);
      remoteKeySender.handleKeyPress(keyList, keyView.rcKeyInfo.mKeyType, false);

    } else if (keyView.rcFunKeyInfo != null && keyView.rcFunKeyInfo.keyCodeType != -1) {
      switch (keyView.rcFunKeyInfo.keyCodeType) {
        case 60://频道列表
          // The channel list needs all ten digit keys learned; otherwise a dialog is shown and no
          // page opens.
          if (hasLearnAllNumKeys(keyList)) {
            startActivity(new Intent(activity, ChannelListMainAty.class));
          } else {
            DialogUtils.showWarningOrTipDialog(activity, R.string.text_need_learn_all_num,
                DialogType.Common, new OnDialogBtnClickListenerImp() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                    super.onClick(dialog, id);
                  }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
          }
          break;
        case 61://自定义
          Intent intent = new Intent(activity, NumberKeyWidgetActivity.class);
          intent.putExtra("isCustom", true);
          // The same mSubType that picks the layout through CustomType is read here through
          // DatabaseType: TV sends type 0, STB sends type 1, and any other subtype sends no type
          // extra.
          switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
            case TV:
              intent.putExtra("type", 0);
              break;
            case STB:
              intent.putExtra("type", 1);
              break;
            default:
              break;
          }
          // Request code 2 is the one onActivityResult checks before reloading keys.
          startActivityForResult(intent, 2);

          // Announces to local receivers that number or custom key learning has begun.
          Intent broadcast = new Intent("isNumKeyOrCustomLearning");
          broadcast.putExtra("isNumKeyOrCustomLearning", true);
          sendLocalBroadcast(broadcast);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // On finger lift, anywhere over the scroll view, every key redraws its background. Returning
    // false lets the scroll view still handle the event.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      for (int i = 0; i < viewList.size(); i++) {
        viewList.get(i).refreshBackground();
      }
    }
    return false;
  }

  public void handleIntent(Intent intent) {
    if (remoteKeySender != null) {
      remoteKeySender.handleStudyResult(intent);
    }
  }

  /**
   * 刷新按键信息
   */
  public void refreshKeyList() {
    // The success notice appears only if a key has been pressed in this fragment, since the sender
    // exists only after that.
    if (remoteKeySender != null) {
      remoteKeySender.showOperateSuccess();
    }
    keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
  }

  private void initRemoteViews() {
    // The list is cleared before the creator for the subtype appends to it. An unmatched subtype
    // leaves it empty, so no keys are shown.
    viewList.clear();
    switch (CustomType.values()[GlobalData.editHost.mSubType]) {
      case FAN:
        RcCreateUtils.createFanViews(activity, viewList);
        break;
      case SOUNDBOX:
        RcCreateUtils.createSoundboxViews(activity, viewList);
        break;
      case IPTV:
      case PROJECTOR:
        RcCreateUtils.createIptvProjectorViews(activity, viewList);
        break;
      case AC_FAN:
        RcCreateUtils.createAcFanViews(activity, viewList);
        break;
      case AIR_PURIFIER:
        RcCreateUtils.createAirPurifierViews(activity, viewList);
        break;

      case TV:
        RcCreateUtils.createTvViews(activity, viewList, false);
        break;
      case STB:
        RcCreateUtils.createStbViews(activity, viewList, false);
        break;
      default:
        break;
    }
    // Views are attached to the container on the UI thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (BaseView view : viewList) {
          view.setOnClickListener(FanBoxRemoteKeyFrg.this);
          addKeyView(view);
        }
      }
    });
  }

  private void addKeyView(BaseView view) {
    // The MATCH_PARENT sizes are replaced at once by the rect's own size: a rect of
    // (20,40,120,100) gives margins 20,40 and a 100x60 key.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
    params.leftMargin = view.viewRect.left;
    params.topMargin = view.viewRect.top;
    params.width = view.viewRect.right - view.viewRect.left;
    params.height = view.viewRect.bottom - view.viewRect.top;
    container.addView(view, params);

    Paint paint = new Paint();
    view.nameTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
    view.nameTextView.setText(view.viewName);
    view.nameTextView.setSingleLine(true);
    view.nameTextView.setTextSize(13);
    paint.setTextSize(view.nameTextView.getTextSize());

    // A key with no name is still added but gets no label; the label text is set before this
    // check, so it holds null.
    if (view.viewName == null) {
      return;
    }

    int lineHeight = view.nameTextView.getLineHeight();
    // The label is centred across the key: a 100 px wide key with 40 px of text gives x = left +
    // 30. Round buttons centre it vertically inside the key with the line height; other keys put
    // it just below the bottom edge.
    int lengthS = (int) (paint.measureText(view.nameTextView.getText().toString()));
    int x = (int) ((view.viewRect.right - view.viewRect.left - lengthS) / 2.0f + view.viewRect.left);
    int y = 0;
    if (view.viewType == KeyType.CTL_ROUND_BTN.ordinal()) {
      y = (int) ((view.viewRect.bottom - view.viewRect.top - lineHeight) / 2.0f + view.viewRect.top);
    } else {
      y = view.viewRect.bottom;
    }
    params = new RelativeLayout.LayoutParams(-1, -1);
    params.leftMargin = x;
    params.topMargin = y;

    container.addView(view.nameTextView, params);
  }

  /**
   * 开始抖动动画
   */
  private void startShakeAnimation() {
    if (shakeAnimation == null) {
      // Loaded once and shared by all key views; fill-after keeps each view in the animation's end
      // state until it is cleared.
      shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake_anim);
      shakeAnimation.reset();
      shakeAnimation.setFillAfter(true);
    }
    for (BaseView view : viewList) {
      view.startAnimation(shakeAnimation);
    }
  }

  /**
   * 停止抖动动画
   */
  private void stopShakeAnimation() {
    // Clearing is skipped if study mode was never entered, as no animation was ever started.
    if (shakeAnimation != null) {
      for (BaseView view : viewList) {
        view.clearAnimation();
      }
    }
  }

  /**
   * 检查数字键是否全部学习了
   */
  private boolean hasLearnAllNumKeys(List<KeyInfo> keyInfos) {
    // Ordinals of the ten digit keys, CTL_0 to CTL_9, used as keys of the sparse array.
    int[] channelNumBtn = {KeyType.CTL_0.ordinal(), KeyType.CTL_1.ordinal(),
        KeyType.CTL_2.ordinal(),
        KeyType.CTL_3.ordinal(), KeyType.CTL_4.ordinal(), KeyType.CTL_5.ordinal(),
        KeyType.CTL_6.ordinal(), KeyType.CTL_7.ordinal(), KeyType.CTL_8.ordinal(),
        KeyType.CTL_9.ordinal()};
    SparseBooleanArray isNumKeyLearnList = new SparseBooleanArray();
    for (int i = 0; i < channelNumBtn.length; i++) {
      isNumKeyLearnList.put(channelNumBtn[i], false);
    }
    // Learned keys are matched by the ordinal of their icon; a digit that appears twice just sets
    // the same entry again.
    for (KeyInfo info : keyInfos) {
      for (int i = 0; i < channelNumBtn.length; i++) {
        if (info.mIcon.ordinal() == channelNumBtn[i]) {
          Log.e("FanBoxRemoteKeyFrg", "hasLearnAllNumKeys: info.mIcon = " + info.mIcon + " ; channelNumBtn[i] = " + channelNumBtn[i]);
          isNumKeyLearnList.put(channelNumBtn[i], true);
        }
      }
    }
    // Any unlearned digit gives false, so an empty key list is always false.
    for (int i = 0; i < channelNumBtn.length; i++) {
      if (!isNumKeyLearnList.get(channelNumBtn[i])) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result of 10 from request 2 whose isChanged extra is true reloads the keys; other
    // results leave keyList unchanged.
    if (requestCode == 2 && resultCode == 10 && data.getBooleanExtra("isChanged", false)) {
      Log.e("FanBoxRemoteKeyFrg", "onActivityResult: 数字键页面返回");
      keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }
  }
}
