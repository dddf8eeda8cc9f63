/*
 * Lets the user step through candidate infrared code sets for a chosen brand, fire test keys at
 * the device through the host being added, and then bind the chosen set. Code sets come from one
 * of two sources, fixed at construction by cloudIr. The local library path splits the brand's mode
 * list into modeIds and reads model and format rows through IrLibDatabase. The cloud path fetches
 * a JSON list into remoteModes with BrandModelListTask. createView must run before setupModel,
 * which wires the views. After that, onClick and rightClick share currentIndex and lastModeIndex
 * to send keys and to bind the selected set.
 */
package com.sylarex.newthinker.remotecontrol.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.FormatsTableData;
import com.sylarex.newthinker.been.ModelTableData;
import com.sylarex.newthinker.been.RCTemplate;
import com.sylarex.newthinker.been.RemoteMode;
import com.sylarex.newthinker.been.SortModel;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.data.LibRemoteType;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.sylarex.newthinker.remotecontrol.task.GetKeyListAndIrDataTask;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.utils.VoiceControlUtil;
import com.sylarex.newthinker.utils.IrLibDatabase;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DbIptvKeyType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.DeviceMainType;
import com.gl.LanguageType;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;
import app.ir.BrandModelListTask;
import app.ir.DefaultKeyEventTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用于ir库添加红外设备 测试码界面
@SuppressLint("ValidFragment")
public class TestCodeFragment extends BaseFragment implements CommonToolbar.RightListener {

	/**
	 * Resends the test code for the current code set without changing the index.
	 */
	private Button testButton;
	private Button powerButton, muteButton, upButton, downButton, leftButton, rightButton, okButton, avtvButton;
	/**
	 * The current* references point at either the air-conditioner group or the shared TV/STB
	 * group, so one click handler and one title update serve both layouts.
	 */
	private LinearLayout tvStbLayout, acLayout, currentLayout = null;
	private TextView tvStbTitle, acTitle, currentTitle = null, tvStbPrevious, acPrevious, currentPrevious = null;
	private TextView tvStbNext, acNext, currentNext = null;
	private Handler handler;
	private TimeoutNotifier delayedTask;
	private CommonToolbar toolbar;
	private IrLibDatabase dataLoader;
	private ModelTableData modelData;
	/**
	 * Holds a LibRemoteType ordinal, compared against the ordinals in onClick, sendCloudKey and
	 * setupModel.
	 */
	private int remoteType;
	private String modelName;
	/**
	 * In the shown code this label is only written to the log in rightClick.
	 */
	private String typeLabel = "";
	private FormatsTableData formatData;
	/**
	 * Zero-based position in modeIds or remoteModes. lastModeIndex is the size minus one, and the
	 * title shows both plus one, so the first of 5 sets reads as the brand name followed by "1/5".
	 */
	public int currentIndex;
	private int lastModeIndex;
	private String[] modeIds;
	private AddRemoteControlActivity remoteActivity;
	/**
	 * Selects the bindDevice path: true updates the already bound panel, false opens the bind
	 * screen.
	 */
	private boolean isBound = false;

	/**
	 * Filled only by loadBrandModes, so it is empty whenever cloudIr is false.
	 */
	private List<RemoteMode> remoteModes = new ArrayList<>();
	private boolean cloudIr = false; // 是否是2019云端红外库

	/**
	 * Leaves handler and delayedTask unset; isBound is false, so bindDevice takes the Intent path,
	 * which does not use them.
	 */
	public TestCodeFragment() {
		this.modelData = new ModelTableData();
		this.formatData = new FormatsTableData();
		this.isBound = false;
		cloudIr = false;
	}

	/**
	 * cloudIr is copied from the global flag once here, so changing that flag later does not
	 * switch an existing fragment's source. handler and delayedTask are used by bindDevice to post
	 * the timeout when isBound is true.
	 */
	public TestCodeFragment(Handler handler, TimeoutNotifier delayedTask, boolean isBound) {
		this.modelData = new ModelTableData();
		this.formatData = new FormatsTableData();
		this.handler = handler;
		this.delayedTask = delayedTask;
		this.isBound = isBound;
		cloudIr = GlobalData.CLOUD_IR_IS_2019;
	}

	@Override
	public void initData() {

	}

	@Override
	protected void setupView(View rootView) {
		// The toolbar's right action is routed to rightClick, which binds whichever code set is
		// current.
		toolbar = (CommonToolbar) rootView.findViewById(R.id.text_title);
		toolbar.setRightClick(this);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// dataLoader and remoteActivity are set here and used by setupModel and the send methods,
		// so setupModel must not run before the view is created; the cast throws
		// ClassCastException if the host is another activity.
		dataLoader = new IrLibDatabase(this.getActivity());
		remoteActivity = (AddRemoteControlActivity) activity;
		return inflater.inflate(R.layout.test_code, null);
	}

	/**
	 * Entry point after a brand is picked; rt is a LibRemoteType ordinal. It looks up all views,
	 * then either loads the local mode list at once or starts the cloud request, whose result
	 * finishes setup in updateModeView.
	 */
	void setupModel(SortModel brand, int rt) {
		remoteType = rt;

		tvStbLayout = (LinearLayout) rootView.findViewById(R.id.layout_tv_stb);
		acLayout = (LinearLayout) rootView.findViewById(R.id.layout_ac);
		acTitle = (TextView) rootView.findViewById(R.id.test_title);
		tvStbTitle = (TextView) rootView.findViewById(R.id.test_title1);
		acPrevious = (TextView) rootView.findViewById(R.id.btn_previous);
		tvStbPrevious = (TextView) rootView.findViewById(R.id.btn_previous1);
		acNext = (TextView) rootView.findViewById(R.id.btn_next);
		tvStbNext = (TextView) rootView.findViewById(R.id.btn_next1);
		powerButton = (Button) rootView.findViewById(R.id.btn_sw);
		muteButton = (Button) rootView.findViewById(R.id.btn_mute);
		upButton = (Button) rootView.findViewById(R.id.btn_up);
		downButton = (Button) rootView.findViewById(R.id.btn_down);
		leftButton = (Button) rootView.findViewById(R.id.btn_left);
		rightButton = (Button) rootView.findViewById(R.id.btn_right);
		okButton = (Button) rootView.findViewById(R.id.btn_ok);
		avtvButton = (Button) rootView.findViewById(R.id.btn_avtv);
		testButton = (Button) rootView.findViewById(R.id.button_test);

		// For IPTV the mute button gets the home background, matching the cloud branch of onClick,
		// which sends IPTV_HOME for btn_mute.
		if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
			rootView.findViewById(R.id.btn_mute).setBackgroundResource(R.drawable.ilib_btn_tv_home);
		}

		modelName = brand.getName();

		// Asynchronous path: nothing below runs for the cloud source, and the buttons get no
		// listeners until updateModeView sees at least one mode.
		if (cloudIr) {
			loadBrandModes(brand);
		} else {
			// For example "12,15,20" gives three ids. An empty string still gives one empty
			// element, because String.split returns the whole input when no separator is found.
			modeIds = brand.getModeList().split(",");
			if (modeIds.length > 0) {
				currentIndex = 0;
				lastModeIndex = modeIds.length - 1;
				String modeId = modeIds[currentIndex];
				Log.e("TestCodeFragment", "cc:" + modeId + " name:" + brand.getName());
				// Loads the first model row and its format row, so template keys work before the
				// user steps to another set.
				modelData = dataLoader.queryModelByCode(modeId, remoteType);
				int formatId = modelData.m_format_id;
				formatData = dataLoader.queryFormatById(formatId, remoteType);

				// Both groups are hidden first, so only the one chosen below is shown.
				tvStbLayout.setVisibility(View.GONE);
				acLayout.setVisibility(View.GONE);
				switch (remoteActivity.devType) {
					case TV:
						currentLayout = tvStbLayout;
						currentTitle = tvStbTitle;
						currentPrevious = tvStbPrevious;
						currentNext = tvStbNext;
						currentLayout.setVisibility(View.VISIBLE);
						avtvButton.setVisibility(View.VISIBLE);
						typeLabel = remoteActivity.getString(R.string.text_tv);
						break;
					case STB:
						currentLayout = tvStbLayout;
						currentTitle = tvStbTitle;
						currentPrevious = tvStbPrevious;
						currentNext = tvStbNext;
						currentLayout.setVisibility(View.VISIBLE);
						avtvButton.setVisibility(View.GONE);
						typeLabel = remoteActivity.getString(R.string.text_stb);
						break;
					case AirCondition:
						currentLayout = acLayout;
						currentTitle = acTitle;
						currentPrevious = acPrevious;
						currentNext = acNext;
						currentLayout.setVisibility(View.VISIBLE);
						typeLabel = remoteActivity.getString(R.string.text_ac);
						break;
					default:
						break;
				}
				// For example, with modelName "Acme" and three ids, this shows "Acme1/3";
				// Locale.ENGLISH keeps the digits ASCII.
				currentTitle.setText(modelName + String.format(Locale.ENGLISH,
						"%d/%d", currentIndex + 1, lastModeIndex + 1));
				// Listeners are registered only once modes exist; until then the keys do nothing.
				testButton.setOnClickListener(this);
				avtvButton.setOnClickListener(this);
				powerButton.setOnClickListener(this);
				muteButton.setOnClickListener(this);
				upButton.setOnClickListener(this);
				downButton.setOnClickListener(this);
				leftButton.setOnClickListener(this);
				rightButton.setOnClickListener(this);
				okButton.setOnClickListener(this);
				currentPrevious.setOnClickListener(this);
				currentNext.setOnClickListener(this);
			}
		}
	}

	private void loadBrandModes(SortModel brand) {
		// The HUD shown here is dismissed at the start of the callback, on both success and
		// failure.
		SimpleHUD.showLoadingMessage(remoteActivity, remoteActivity.getString(R.string.text_requesting), true);
		// 获取品牌下面的设备版本列表
		new BrandModelListTask(remoteActivity, remoteType, brand.getBrand_id(), new BrandModelListTask.BrandModelListCallback() {
			@Override
			public void onResult(String result) {
				SimpleHUD.dismiss();
				// The task reports failure as null or the literal "Fail"; either only shows a
				// toast and leaves remoteModes untouched.
				if (result == null || TextUtils.equals(result, "Fail")) {
					ToastUtils.show(remoteActivity, R.string.text_request_fail);
				} else {
					try {
						// Each element must carry string fields "id" and "bn". A missing field
						// throws JSONException, which skips updateModeView and may leave
						// remoteModes holding only the elements parsed before the bad one.
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray.length() > 0) {
							Log.e("GetBrandModeListTask", "setupView: jsonArray.length() > 0");
							// The list is cleared only when the response is non-empty, so an empty
							// array keeps any earlier modes.
							remoteModes.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								RemoteMode remoteMode = new RemoteMode();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								remoteMode.kfid = jsonObject.getString("id");
								remoteMode.bn = jsonObject.getString("bn");
								Log.e("GetBrandModeListTask", "bn = " + remoteMode.bn + " ; id = " + remoteMode.kfid);
								remoteModes.add(remoteMode);
							}
						} else {
							Log.e("GetBrandModeListTask", "setupView: jsonArray.length() = 0");
						}
						// Called for an empty array too; updateModeView then does nothing, and the
						// buttons stay unwired.
						updateModeView();
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(remoteActivity, R.string.text_request_fail);
					}
				}
			}
		}).execute();
	}

	/**
	 * Cloud counterpart of the local setup in setupModel: it resets to the first mode, picks the
	 * layout group and wires the listeners. Unlike the local branch, it also handles IPTV.
	 */
	private void updateModeView() {
		Log.e("GetBrandModeListTask", "setupView: remoteModes.size() = " + remoteModes.size());
		if(remoteModes.size()>0){
			currentIndex = 0;
			lastModeIndex = remoteModes.size() - 1;
			tvStbLayout.setVisibility(View.GONE);
			acLayout.setVisibility(View.GONE);
			switch (remoteActivity.devType) {
				case TV:
					currentLayout = tvStbLayout;
					currentTitle = tvStbTitle;
					currentPrevious = tvStbPrevious;
					currentNext = tvStbNext;
					currentLayout.setVisibility(View.VISIBLE);
					avtvButton.setVisibility(View.VISIBLE);
					typeLabel = remoteActivity.getString(R.string.text_tv);
					break;
				case STB:
					currentLayout = tvStbLayout;
					currentTitle = tvStbTitle;
					currentPrevious = tvStbPrevious;
					currentNext = tvStbNext;
					currentLayout.setVisibility(View.VISIBLE);
					avtvButton.setVisibility(View.GONE);
					typeLabel = remoteActivity.getString(R.string.text_stb);
					break;
				case AirCondition:
					currentLayout = acLayout;
					currentTitle = acTitle;
					currentPrevious = acPrevious;
					currentNext = acNext;
					currentLayout.setVisibility(View.VISIBLE);
					typeLabel = remoteActivity.getString(R.string.text_ac);
					break;
				case IPTV:
					currentLayout = tvStbLayout;
					currentTitle = tvStbTitle;
					currentPrevious = tvStbPrevious;
					currentNext = tvStbNext;
					currentLayout.setVisibility(View.VISIBLE);
					avtvButton.setVisibility(View.GONE);
					typeLabel = remoteActivity.getString(R.string.text_iptv);
					break;
				default:
					break;
			}
			currentTitle.setText(modelName + String.format(Locale.ENGLISH,
					"%d/%d", currentIndex + 1, lastModeIndex + 1));
			testButton.setOnClickListener(this);
			avtvButton.setOnClickListener(this);
			powerButton.setOnClickListener(this);
			muteButton.setOnClickListener(this);
			upButton.setOnClickListener(this);
			downButton.setOnClickListener(this);
			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			okButton.setOnClickListener(this);
			currentPrevious.setOnClickListener(this);
			currentNext.setOnClickListener(this);
		}

	}

	/**
	 * Splits by source first. Within each source, the pressed view is mapped to the key-enum
	 * ordinal for the current remote type, and a type with no matching branch sends nothing.
	 */
	@Override
	public void onClick(View v) {
		if (cloudIr) {
			switch (v.getId()) {
				case R.id.btn_avtv:
					if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						// Every cloud key sends the current mode's kfid together with a key
						// ordinal; sendCloudKey ignores the ordinal for air conditioners.
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_AVTV.ordinal());
					}
					break;
				case R.id.btn_sw:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbStbKeyType.STB_WAIT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_POWER.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbIptvKeyType.IPTV_POWER.ordinal());
					}
					break;
				case R.id.btn_mute:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbStbKeyType.STB_MUTE.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_MUTE.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbIptvKeyType.IPTV_HOME.ordinal());
					}
					break;
				case R.id.btn_up:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbStbKeyType.STB_UP.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_UP.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbIptvKeyType.IPTV_UP.ordinal());
					}
					break;
				case R.id.btn_down:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbStbKeyType.STB_DOWN.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_DOWN.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbIptvKeyType.IPTV_DOWN.ordinal());
					}
					break;
				case R.id.btn_left:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbStbKeyType.STB_LEFT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_LEFT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbIptvKeyType.IPTV_LEFT.ordinal());
					}
					break;
				case R.id.btn_right:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbStbKeyType.STB_RIGHT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_RIGHT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbIptvKeyType.IPTV_RIGHT.ordinal());
					}
					break;
				case R.id.btn_ok:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbStbKeyType.STB_OK.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbTvKeyType.TV_DONE.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_IPTV.ordinal()) {
						sendCloudKey(remoteModes.get(currentIndex).kfid, DbIptvKeyType.IPTV_OK.ordinal());
					}
					break;
				// Stepping stops at the last mode, but the code is still resent, so pressing next
				// at the end repeats the last set. Key index 0 is what the cloud path sends when
				// stepping or testing.
				case R.id.btn_next1:
				case R.id.btn_next:
					if (currentIndex < lastModeIndex) {
						++currentIndex;
					}
					sendCloudKey(remoteModes.get(currentIndex).kfid, 0);
					currentTitle.setText(modelName + String.format(Locale.ENGLISH, "%d/%d", currentIndex + 1, lastModeIndex + 1));
					break;
				case R.id.btn_previous1:
				case R.id.btn_previous:
					if (currentIndex > 0) {
						--currentIndex;
					}
					sendCloudKey(remoteModes.get(currentIndex).kfid, 0);
					currentTitle.setText(modelName + String.format(Locale.ENGLISH, "%d/%d", currentIndex + 1, lastModeIndex + 1));
					break;
				case R.id.button_test:
					sendCloudKey(remoteModes.get(currentIndex).kfid, 0);
					break;
				default:
					break;
			}
		} else {
			switch (v.getId()) {

				// The local keys use the modelData and formatData already loaded, that is, the set
				// last reached by setupModel or sendTestCode.
				case R.id.btn_sw:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendTemplateKey(DbStbKeyType.STB_WAIT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_POWER.ordinal());
					}
					break;
				case R.id.btn_mute:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendTemplateKey(DbStbKeyType.STB_MUTE.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_MUTE.ordinal());
					}
					break;
				case R.id.btn_up:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendTemplateKey(DbStbKeyType.STB_UP.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_UP.ordinal());
					} 
					break;
				case R.id.btn_down:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendTemplateKey(DbStbKeyType.STB_DOWN.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_DOWN.ordinal());
					} 
					break;
				case R.id.btn_left:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendTemplateKey(DbStbKeyType.STB_LEFT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_LEFT.ordinal());
					} 
					break;
				case R.id.btn_right:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendTemplateKey(DbStbKeyType.STB_RIGHT.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_RIGHT.ordinal());
					}
					break;
				case R.id.btn_ok:
					if (remoteType == LibRemoteType.IRLIB_STB.ordinal()) {
						sendTemplateKey(DbStbKeyType.STB_OK.ordinal());
					} else if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_DONE.ordinal());
					}
					break;
				case R.id.btn_avtv:
					if (remoteType == LibRemoteType.IRLIB_TV.ordinal()) {
						sendTemplateKey(DbTvKeyType.TV_AVTV.ordinal());
					}
					break;
				// sendTestCode reloads modelData and formatData for the new id, so later template
				// keys and rightClick act on the set now shown.
				case R.id.btn_next1:
				case R.id.btn_next:
					if (currentIndex < lastModeIndex) {
						++currentIndex;
					}
					sendTestCode(modeIds[currentIndex]);
					currentTitle.setText(modelName + String.format(Locale.ENGLISH, "%d/%d", currentIndex + 1, lastModeIndex + 1));
					break;
				case R.id.btn_previous1:
				// Stepping stops at index 0 and resends the first set there, just as next does at
				// the end.
				case R.id.btn_previous: {
					if (currentIndex > 0) {
						--currentIndex;
					}
					String title = modelName + String.format(Locale.ENGLISH, "%d/%d", currentIndex + 1, lastModeIndex + 1);
					sendTestCode(modeIds[currentIndex]);
					currentTitle.setText(title);
					break;
				}
				case R.id.button_test:
					sendTestCode(modeIds[currentIndex]);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void rightClick() {
		Log.e("BindDevice2ComUse", "rightClick: " + typeLabel);
		if(cloudIr){
			if (currentIndex >= remoteModes.size()) {
				return;
			}
			bindDevice(remoteType, Integer.valueOf(remoteModes.get(currentIndex).kfid), modelName);
		} else {
			bindDevice(remoteType, modelData.m_keyfile, modelName);
		}
	}

	/**
	 * Builds an RCTemplate from the current format row and model row plus the chosen key index. A
	 * null result from buildTemplateCode means nothing is sent.
	 */
	private void sendTemplateKey(int keyIndex) {
		RCTemplate template = new RCTemplate();
		template.model = formatData.format_string;
		template.rules = formatData.crv3;
		template.file = modelData.m_keyfile;
		template.squency = modelData.m_key_sequence;

		Log.e("TestCodeFragment", "sendTVSTBCode!!!!!!!!!!!!!!!!!!!! fileId:"
				+ modelData.m_keyfile);
		byte[] codeData = LibRcCodeUtil.getTemplateIrData(remoteActivity, template, keyIndex, remoteType);
		if (codeData != null) {
			// The code is packed with the sub id of the host being added, then sent through the ir
			// handle to the device in GlobalData.addDevThinker.
			byte[] data = LibRcCodeUtil.buildSendCode(codeData,
					(byte) GlobalData.addSlaveHost.mSubId, "database");
			GlobalData.soLib.thinkerHandle.thinkerSendButtonCode(GlobalData.currentHome.mHomeId,
					GlobalData.addDevThinker.mDeviceId, data, (byte) 41);
		}
	}

	/**
	 * For air conditioners the service returns one JSON object whose "irdata" string is encoded
	 * with the host's sub id and sent as is. A failed request or bad JSON is dropped without any
	 * message to the user.
	 */
	private void sendAcCode(String modeId) {
		new DefaultKeyEventTask(remoteActivity, modeId,
				new DefaultKeyEventTask.DefaultKeyEventCallback() {
					@Override
					public void onResult(String result) {
						if (result != null && !TextUtils.equals(result, "Fail")) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String irdata = jsonObject.getString("irdata");
								byte[] codeData = LibRcCodeUtil.buildSendCodeFromHex(irdata, (byte) GlobalData.addSlaveHost.mSubId);
								GlobalData.soLib.thinkerHandle.thinkerSendButtonCode(GlobalData.currentHome.getHomeId(), GlobalData.addDevThinker.mDeviceId,
										codeData, (byte) 41);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}).execute();
	}

	/**
	 * Chooses how a cloud code is fetched: air conditioners get their default state code via
	 * sendAcCode, and other types fetch the data for one key of mode modeId.
	 */
	private void sendCloudKey(final String modeId, final int keyIndex) {
		if (remoteType == LibRemoteType.IRLIB_AIR_CONDITION.ordinal()) {
			sendAcCode(modeId);
		} else {
			new GetKeyListAndIrDataTask(GetKeyListAndIrDataTask.TaskType.TEST, remoteType, keyIndex, modeId,
					new GetKeyListAndIrDataTask.ResultCallback() {
						@Override
						public void onResult(String result) {
							if (result != null && !TextUtils.equals(result, "Fail")) {
								// The result is comma-separated hex bytes. "1A,FF,03" gives {0x1A,
								// -1, 0x03}, because parseInt("FF", 16) is 255 and the cast to
								// byte wraps it to -1.
								String[] split = result.split(",");
								int tempLen = split.length;
								byte[] irdata = new byte[tempLen];
								for (int i = 0; i < tempLen; ++i) {
									irdata[i] = (byte) Integer.parseInt(split[i], 16);
								}
								byte[] codeData = LibRcCodeUtil.buildSendCode(irdata, (byte) GlobalData.addSlaveHost.mSubId, "database");
								GlobalData.soLib.thinkerHandle.thinkerSendButtonCode(GlobalData.currentHome.mHomeId,
										GlobalData.addDevThinker.mDeviceId, codeData, (byte) 41);
							}
						}
					}).execute();
		}
	}

	/**
	 * Replaces the shared modelData and formatData with the rows for modeId, then sends the
	 * encoded format string. The replaced rows are what sendTemplateKey and rightClick use
	 * afterwards.
	 */
	private void sendTestCode(String modeId) {
		modelData = new ModelTableData();
		modelData = dataLoader.queryModelByCode(modeId, remoteType);
		Log.e("TestCodeFragment", "sendTestIrCode!!!!!!!!!!!!!!!!!!!! fileId:"
				+ modelData.m_keyfile);
		int formatId = modelData.m_format_id;
		formatData = new FormatsTableData();
		formatData = dataLoader.queryFormatById(formatId, remoteType);
		byte[] codeData = LibRcCodeUtil.buildSendCodeFromHex(formatData.format_string, (byte) GlobalData.addSlaveHost.mSubId);
		Log.e("TestCodeFragment", "GlobalData.addSlaveHost.mSubId = " + GlobalData.addSlaveHost.mSubId
				+ " ; GlobalData.addSlaveHost.mName = " + GlobalData.addSlaveHost.mName + " ; codecData =" + codeData);
		GlobalData.soLib.thinkerHandle.thinkerSendButtonCode(GlobalData.currentHome.getHomeId(),
				GlobalData.addDevThinker.mDeviceId, codeData, (byte) 41);
	}

	/**
	 * 绑定设备
	 */
	private void bindDevice(int remoteType, int fileId, String devName) {
		// Bound case: it rewrites the existing panel's sub-device entry with the new file id and a
		// 38 kHz carrier, shows a HUD, and posts delayedTask to run 3000 ms later.
		if (isBound) {
			SubDevInfo dev = new SubDevInfo(GlobalData.boundAcPanel.mSubId,
					GlobalData.boundAcPanel.mMainType,
					GlobalData.boundAcPanel.mSubType, 0, fileId, CarrierType.CARRIER_38,
					GlobalData.boundAcPanel.mName, new ArrayList<>(),
					GlobalData.addSlaveHost.mMd5, GlobalData.addSlaveHost.mSubId);
			GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
					GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, dev);
			SimpleHUD.showLoadingMessage(remoteActivity, getResources().getString(R.string.text_operating), true);
			handler.postDelayed(delayedTask, 3 * 1000);
		} else {
			// The name is converted to Traditional Chinese only when the app language is set to
			// it.
			if (VoiceControlUtil.getLanguageType() == LanguageType.TRADITIONAL_CHINESE) {
				devName = VoiceControlUtil.toTraditionalChinese(devName);
			}
			// Unbound case: the database main type, remote type, file id, carrier and name are
			// handed to BindDevice2ComUseActivity, which carries on with the binding.
			Intent intent = new Intent(remoteActivity, BindDevice2ComUseActivity.class);
			intent.putExtra("DEV_MAIN_TYPE",
					DeviceMainType.DATABASE.ordinal());
			intent.putExtra("SUB_TYPE", remoteType);
			intent.putExtra("FILE_ID", fileId);
			intent.putExtra("CARRIER_TYPE", CarrierType.CARRIER_38.ordinal());
			intent.putExtra("DEV_NAME", devName);
			startActivity(intent);
		}
	}
}
