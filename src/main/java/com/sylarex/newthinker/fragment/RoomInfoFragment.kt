/*
 * Shows one room's devices as a draggable grid over a 16:9 background, and turns a tap on a device
 * into a detail screen, an inline curtain/dimmer slider panel, a quick-button panel or a camera
 * preview. A tap first stores the device in GlobalData.editHost, and every later step (panel
 * setup, slider commands, state refreshes) reads the device back from there rather than taking it
 * as a parameter. The two inline panels are tracked by quickPanelShown and curtainPanelShown, and
 * hideControlPanel is the common way to close whichever one is open. Both panels live in ViewStubs
 * that are inflated on first use. Outside callers push changes in through setRoomInfo,
 * updateDeviceState, refreshRoomView and updateTempHumPanel, which re-read state from
 * GlobalData.soLib and redraw.
 */
package com.sylarex.newthinker.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.remote.keystudy.KeyStudyUtils
import iotc.IotcCamera
import app.ui.decor.GridSpacingDecoration
import app.ui.touch.GridItemTouchListener
import com.sylarex.newthinker.activity.AddRoomControlBtnActivity
import com.sylarex.newthinker.adapter.RoomDeviceAdapter
import com.sylarex.newthinker.adapter.manager.CustomGridLayoutManager
import com.sylarex.newthinker.base.BaseFragment
import com.sylarex.newthinker.camera.CameraDetailActivity
import com.sylarex.newthinker.data.GlobalData
import com.sylarex.newthinker.hotel.music.HotelMusicPanelPropertyActivity
import com.sylarex.newthinker.interfaceimp.ItemTouchCallBack
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp
import com.sylarex.newthinker.interfaceimp.SeekBarListenerImpl
import com.sylarex.newthinker.jdplay.JdPlayControlActivity
import com.sylarex.newthinker.mt.ui.MtAirSwitchMainActivity
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey
import com.sylarex.newthinker.slave.DoorLockManagerAty
import com.sylarex.newthinker.slave.GLSlaveDetail
import com.sylarex.newthinker.slave.SecurityRemoteAty
import com.sylarex.newthinker.slave.THISensorAty
import com.sylarex.newthinker.utils.DeviceUtils
import com.sylarex.newthinker.utils.GatherUtil
import com.sylarex.newthinker.utils.GuideViewUtils
import com.sylarex.newthinker.utils.HomeUtils
import com.sylarex.newthinker.utils.OemUtils
import com.sylarex.newthinker.utils.RoomCameraViewHelper
import com.sylarex.newthinker.utils.SharePrefUtil
import com.sylarex.newthinker.utils.ToastUtils
import com.sylarex.newthinker.view.CommonViewPager
import com.gl.AcPanelStateInfo
import com.gl.CompanyType
import com.gl.DevConnectState
import com.gl.DeviceInfo
import com.gl.DeviceQuickInfo
import com.gl.DeviceMainType
import com.gl.SylarexType
import com.gl.LightSwitchState
import com.gl.RoomInfo
import com.gl.SlaveStateInfo
import com.gl.SlaveType
import com.queeclink.home.R
import com.ixretro.play.DoorBellPlayActivity
import java.util.Timer
import java.util.TimerTask

/**
 * One fragment instance per room page; it keeps a reference to the enclosing pager so it can lock
 * page swiping while the user drags items or the slider.
 */
@SuppressLint("ValidFragment")
class RoomInfoFragment : BaseFragment {

    /**
     * Which room is shown; when null the device list stays empty and the background and
     * temperature readings are not loaded.
     */
    private var roomInfo: RoomInfo? = null
    /**
     * Needed for camera preview and for switching page swiping on and off; the no-argument
     * constructor leaves it null, so those paths need the two-argument constructor.
     */
    private var viewPager: CommonViewPager? = null
    // 逻辑及视图相关
    private var editMode = false
    /**
     * Quick-button panel state; while true the periodic refresh timer is running and
     * updateDeviceState redraws the buttons.
     */
    private var quickPanelShown = false
    /**
     * Curtain/dimmer panel state; showQuickPanel clears it when the quick panel takes its place.
     */
    private var curtainPanelShown: Boolean = false
    /**
     * Last slider value, updated on every progress change, including changes made in code, so it
     * always matches what the slider shows; the light switch and the end of a drag both send this
     * value.
     */
    private var curtainProgress: Int = 0
    /**
     * Air-conditioner panel state captured when an AC panel is tapped and handed to ctrlDeviceKey
     * when a quick button is pressed.
     */
    private var acPanelState: AcPanelStateInfo? = null
    // 全局视图
    private var roomBgView: RelativeLayout? = null
    private var roomBtnList: RecyclerView? = null
    private var tempHumLayout: LinearLayout? = null
    private var addButton: ImageView? = null
    private var tempText: TextView? = null
    private var humText: TextView? = null
    private var tempUnitText: TextView? = null
    private var editText: TextView? = null
    private var deviceSetLayout: LinearLayout? = null
    private var itemTouchCallBack: ItemTouchCallBack? = null
    /**
     * Adapter position of the last long press; compared with dragTargetPosition when a drag ends
     * to decide whether the order changed.
     */
    private var longClickPosition: Int = 0
    /**
     * Last target position seen during a drag; while the user drags it follows each swap.
     */
    private var dragTargetPosition: Int = 0
    /**
     * Visibility value from the previous setUserVisibleHint call, kept so panels are closed only on a change from
     * visible to hidden.
     */
    private var userVisible = false
    /**
     * Set by quick buttons 1 to 4 and cleared by the first matching feedback in updateDeviceState,
     * so the success toast appears at most once per press.
     */
    private var awaitingControlFeedback = false
    // 房间设备列表相关
    private var roomDeviceAdapter: RoomDeviceAdapter? = null
    /**
     * The same list instance is handed to RoomDeviceAdapter, so it is always cleared and refilled
     * in place and then followed by a notify call rather than replaced.
     */
    private val deviceList = ArrayList<DeviceInfo>()
    /**
     * Quick-button entries of the tapped device; set to null for feedback switches and
     * door-lock-like slaves so showQuickButtons works without a list.
     */
    private var quickDeviceList: List<DeviceQuickInfo>? = null
    /**
     * Names of the built-in room backgrounds, indexed from the room's picture id in
     * loadRoomBackground.
     */
    private var defaultBackgrounds: Array<String>? = null
    /**
     * Session returned by the last quick-button press; it stays alive until releaseControlSession
     * or a study result is delivered through handleActivityResult.
     */
    private var controlSession: KeyStudyUtils? = null
    /**
     * Whether the temperature/humidity strip should be shown; reset whenever loadRoomDevices
     * reloads the list and set again by online sensor-capable devices or by a non-zero
     * reading.
     */
    private var hasTempHum: Boolean = false
    // 系列操作视图
    private var cameraHelper: RoomCameraViewHelper? = null
    /**
     * Timer and task are created together in startRefreshTimer and discarded together in
     * stopRefreshTimer, because a cancelled java.util.Timer or TimerTask cannot be scheduled
     * again.
     */
    private var refreshTimer: Timer? = null
    private var refreshTask: TimerTask? = null
    // 快捷操作按钮相关
    private var quickBtnStub: ViewStub? = null
    private var airLayout: RelativeLayout? = null
    private var linkLayout1: LinearLayout? = null
    private var linkLayout2: LinearLayout? = null
    private var linkLayout3: LinearLayout? = null
    private var linkLayout4: LinearLayout? = null
    private var linkImage1: ImageView? = null
    private var linkImage2: ImageView? = null
    private var linkImage3: ImageView? = null
    private var linkImage4: ImageView? = null
    private var linkText1: TextView? = null
    private var linkText2: TextView? = null
    private var linkText3: TextView? = null
    private var linkText4: TextView? = null
    private var airModeImage: ImageView? = null
    private var airTempText: TextView? = null
    // 窗帘相关
    private var curtainStub: ViewStub? = null
    private var curtainBtnLayout: RelativeLayout? = null
    private var lightSwitchButton: Button? = null
    private var darkText: TextView? = null
    private var brightText: TextView? = null
    private var curtainSeekBar: SeekBar? = null

    /**
     * Leaves roomInfo and viewPager null, so the room content stays empty until setRoomInfo is
     * called.
     */
    constructor()

    /**
     * Normal way to build a page: the room to show and the pager that hosts it.
     */
    @SuppressLint("ValidFragment")
    constructor(roomInfo: RoomInfo, viewPager: CommonViewPager) {
        this.roomInfo = roomInfo
        this.viewPager = viewPager
    }

    /**
     * Binds the views, sizes the background, fills the device grid and wires taps, drags and
     * admin-only controls; the device list is loaded before the adapter is created so the first
     * layout already has the room's devices.
     */
    override fun setupView(view: View) {
        roomBgView = view.findViewById(R.id.rl_room_bg_monitor)
        roomBtnList = view.findViewById(R.id.room_btn_list)
        tempHumLayout = view.findViewById(R.id.ll_tem_hum)
        addButton = view.findViewById(R.id.add_btn)
        tempText = view.findViewById(R.id.text_tem)
        humText = view.findViewById(R.id.text_hum)
        tempUnitText = view.findViewById(R.id.tem_unit_tv)
        editText = view.findViewById(R.id.text_set)
        deviceSetLayout = view.findViewById(R.id.ll_room_dev_set)
        val realplayStreamBtn = view.findViewById<TextView>(R.id.realplay_stream_btn)!!
        val tipCloseBtn = view.findViewById<Button>(R.id.close_tip)!!
        val devListHeader = view.findViewById<RelativeLayout>(R.id.dev_list_header)!!
        realplayStreamBtn.setOnClickListener(this)
        tipCloseBtn.setOnClickListener(this)
        devListHeader.setOnClickListener(this)
        addButton?.setOnClickListener(this)
        defaultBackgrounds = OemUtils.getRoomRoundCornerImgName()
        // 背景高度按屏幕宽度 16:9 计算
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        val bgHeight = dm.widthPixels * 9 / 16
        val bgParams = roomBgView?.layoutParams
        bgParams?.height = bgHeight
        roomBgView?.layoutParams = bgParams
        // 加载房间设备列表
        loadRoomDevices(true, false, "")
        roomDeviceAdapter = RoomDeviceAdapter(activity, deviceList)
        val columnCount = GatherUtil.getColumnCount()
        // Spacing passed to GridSpacingDecoration: 10 by default, 30 for the store-version company
        // type.
        var space = 10
        if(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            space = 30
        }
        roomBtnList?.addItemDecoration(GridSpacingDecoration(columnCount, space, true))
        roomBtnList?.layoutManager = CustomGridLayoutManager(activity, columnCount)
        roomBtnList?.adapter = roomDeviceAdapter
        val itemListener = object : OnItemClickListenerImp() {
            // A tap on empty grid space closes the open panel, unless the camera's overlay menu is
            // showing.
            override fun onOutSideClick() {
                //如果在预览或云台控制的时候弹出毛玻璃页面，就不处理事件
                if(cameraHelper?.isMenuShown == true) {
                    return
                }
                hideControlPanel()
            }

            override fun onItemClick(view: View, position: Int) {
                // A position of -1 means the tap hit no item, and indexing deviceList with it
                // would throw.
                if (position == -1) {
                    return
                }
                //预览或云台控制的时候，点击Item是无效状态
                if(cameraHelper?.isMenuShown == true) {
                    return
                }
                // Stored globally before branching, because the panels, slider commands, state
                // refresh and the activities opened below all read the target device from
                // GlobalData.editHost.
                GlobalData.editHost = deviceList[position]
                // 编辑模式下，打开设备编辑界面
                if (editMode) {
                    // While editing, every device type opens its detail screen with the edit flag
                    // set, whatever its type.
                    DeviceUtils.openDeviceDetail(activity, true)
                    return
                }
                when (GlobalData.editHost.mMainType) {
                    // Only WiFi curtains get the inline slider; every other Sylarex device closes
                    // any open panel and opens its detail screen.
                    DeviceMainType.SYLAREX -> if (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType) == SylarexType.WIFI_CURTAIN) {
                        showCurtainPanel()
                        curtainPanelShown = true
                        // The quick panel is closed here and its refresh timer is stopped.
                        if (quickPanelShown) {
                            quickPanelShown = false
                            stopRefreshTimer()
                            quickBtnStub?.visibility = View.GONE
                        }
                        // Marks the tapped cell as selected in the grid; hideControlPanel clears
                        // it again.
                        roomDeviceAdapter!!.setClickPosition(position)
                    } else {
                        hideControlPanel()
                        DeviceUtils.openDeviceDetail(activity, editMode)
                    }
                    DeviceMainType.SLAVE -> {
                        // 先获取子设备种类
                        val subType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType)
                        when (subType) {
                        // 如果点击 窗帘/调光开关 类型设备，则展示窗帘/调光控制面板
                            SlaveType.CURTAIN, SlaveType.DIMMER_SWITCH -> {
                                showCurtainPanel()
                                curtainPanelShown = true
                                if (quickPanelShown) {
                                    quickPanelShown = false
                                    stopRefreshTimer()
                                    quickBtnStub?.visibility = View.GONE
                                }
                                roomDeviceAdapter!!.setClickPosition(position)
                            }
                        // 如果点击安防遥控器，则打开安防遥控器界面
                            SlaveType.SECURITY_RC -> {
                                hideControlPanel()
                                startActivity(Intent(activity, SecurityRemoteAty::class.java))
                            }
                        // 如果点击三代门锁，则展示门锁控制页面
                            SlaveType.DOOR_LOCK_V2 -> {
                                hideControlPanel()
                                startActivity(Intent(activity, DoorLockManagerAty::class.java))
                            }
                            SlaveType.THI_SENSOR -> {
                                hideControlPanel()
                                startActivity(Intent(activity, THISensorAty::class.java))

                            }
                        // 空调面板：没有快捷列表则打开按键界面，否则展示快捷按钮
                            SlaveType.AIR_CON_PANEL, SlaveType.AIR_CON_PANEL_2 -> {
                                // Both the AC state and the quick list are fetched now, because
                                // the quick buttons shown next and the later button presses use
                                // them.
                                acPanelState = GlobalData.soLib.slaveHandle.getAcPanelState(
                                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                                quickDeviceList = GlobalData.soLib.rcHandle.getDeviceQuickList(GlobalData.currentHome.mHomeId,
                                        GlobalData.editHost.mDeviceId)
                                // With no quick entries there is nothing to put in the panel, so
                                // the full key screen opens instead.
                                if (quickDeviceList.isNullOrEmpty()) {
                                    startActivity(Intent(activity, TVAndSTBRemoteKey::class.java))
                                } else {
                                    showQuickPanel(position)
                                }
                            }
                            SlaveType.DOOR_LOCK, SlaveType.MANIPULATOR,
                            SlaveType.CARD_MODULE -> {
                                GlobalData.slaveUtil.isFeedbackSwitch(subType)
                                // These types get quick buttons without a stored quick list.
                                quickDeviceList = null
                                showQuickPanel(position)
                            }
                        // 其他类型设备，如果是 反馈开关 设备则展示快捷按钮页
                        // 如果不是反馈开关设备，则进入详情页
                            else -> {
                                // Feedback switches get the quick panel; any other slave type
                                // opens the generic slave detail screen.
                                if (GlobalData.slaveUtil.isFeedbackSwitch(subType)) {
                                    quickDeviceList = null
                                    showQuickPanel(position)
                                } else {
                                    hideControlPanel()
                                    startActivity(Intent(activity, GLSlaveDetail::class.java))
                                }
                            }
                        }
                    }
                    DeviceMainType.AIR_CON, DeviceMainType.RF315M -> {
                        hideControlPanel()
                        DeviceUtils.openDeviceDetail(activity, editMode)
                    }
                    DeviceMainType.DATABASE, DeviceMainType.CUSTOM -> {
                        // Custom and database devices behave like the AC panel: show quick buttons
                        // when a list exists, else open the detail screen.
                        quickDeviceList = GlobalData.soLib.rcHandle.getDeviceQuickList(GlobalData
                                .currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                        if (quickDeviceList.isNullOrEmpty()) {
                            DeviceUtils.openDeviceDetail(activity, editMode)
                        } else {
                            showQuickPanel(position)
                        }
                    }
                    DeviceMainType.CAMERA -> {
                        // For the store version, this sub type shows a dialog that offers to open
                        // a web page in the browser and does not start the camera.
                        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION && deviceList[position].subType == 1) {
                            val builder = AlertDialog.Builder(activity)
                                    .setTitle("示例家居已经不再支持萤石摄像头，请使用样例家居")
                                    .setPositiveButton("获取样例家居") { _, _ ->
                                        val intent = Intent()
                                        intent.action = "android.intent.action.VIEW"
                                        val contentUrl = Uri.parse("https://www.vendor.example/app/newapp.php")
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                        intent.data = contentUrl
                                        activity.startActivity(intent)
                                    }
                                    .setNegativeButton("取消", null)
                            builder.create().show()
                            return
                        }
                        // Kept globally so the camera helper and CameraDetailActivity can find the
                        // selected camera.
                        GlobalData.editCameraDevInfo = deviceList[position]
                        if (deviceList[position].mSubType == 2) {
                            startActivity(Intent(activity, CameraDetailActivity::class.java))
                        } else {
                            // The temperature strip is hidden while the preview is up; hideCamera
                            // and the close_tip button bring it back.
                            if (hasTempHum) {
                                tempHumLayout?.visibility = View.GONE
                            }
                            // The helper is built once and reused, and it takes the root view and
                            // this fragment as its click listener, so its buttons are handled in
                            // onClick.
                            if (null == cameraHelper) {
                                cameraHelper = RoomCameraViewHelper(activity, viewPager!!)
                                cameraHelper!!.setViewAndListener(rootView, this@RoomInfoFragment)
                            }
                            // The panel flags are passed along so the helper knows what is already
                            // on screen.
                            cameraHelper?.play(GlobalData.editCameraDevInfo, quickPanelShown, curtainPanelShown)
                        }
                    }
                    DeviceMainType.BGM -> {
                        startActivity(Intent(activity, JdPlayControlActivity::class.java))
                    }
                    DeviceMainType.MT -> {
                        startActivity(Intent(activity, MtAirSwitchMainActivity::class.java))
                    }
                    DeviceMainType.GUOGEE -> {
                        startActivity(Intent(activity, HotelMusicPanelPropertyActivity::class.java))
                    }
                    DeviceMainType.DOORBELL -> {
                        // The doorbell screen reads the home from GlobalData.editHome and the
                        // camera uid from the "did" extra.
                        GlobalData.editHome = GlobalData.currentHome
                        val intent = Intent()
                        intent.setClass(activity, DoorBellPlayActivity::class.java);
                        intent.putExtra("did", GlobalData.editHost.mCamUID);
                        startActivity(intent);
                    }
                    else -> {}
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
                // Only the position is saved; dragging itself is handled by ItemTouchHelper once
                // drag is enabled in edit mode.
                longClickPosition = position
            }
        }
        // Taps are found by a touch listener on the grid rather than by per-item click listeners
        // in the adapter.
        val itemTouchListener = GridItemTouchListener(activity, roomBtnList, itemListener)
        roomBtnList?.addOnItemTouchListener(itemTouchListener)
        itemTouchCallBack = object : ItemTouchCallBack() {
            // 拖动交换位置
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                           target: RecyclerView.ViewHolder): Boolean {
                // Called for each swap during a drag: moves the item in deviceList and tells the
                // adapter, so the list and the grid stay in the same order.
                dragTargetPosition = target.adapterPosition
                GatherUtil.moveItem(deviceList, viewHolder.adapterPosition, dragTargetPosition)
                roomDeviceAdapter!!.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }
            // 拖动结束且位置变化时保存排序
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // Saves the order only when the state returns to idle and the final target differs
                // from the long-pressed position; example: long-press item 2 and drop it at 5
                // saves, while dropping it back at 2 does not.
                super.onSelectedChanged(viewHolder, actionState)
                if ((actionState == ItemTouchHelper.ACTION_STATE_IDLE) && (longClickPosition != dragTargetPosition)) {
                    DeviceUtils.saveDeviceOrder(deviceList)
                }
            }
        }
        // Drag is off until edit mode calls setDragEnabled(true) on the same callback.
        val itemTouchHelper = ItemTouchHelper(itemTouchCallBack!!)
        itemTouchHelper.attachToRecyclerView(roomBtnList)
        roomBgView!!.setOnClickListener(this)
        deviceSetLayout?.setOnClickListener(this)
        // Users who are not admins of the current home lose the edit and add controls;
        // updateAdminViews applies the same rule when the role changes later.
        if (GlobalData.currentHome != null && !GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
            deviceSetLayout?.visibility = View.GONE
            addButton?.visibility = View.GONE
        }
        // The background loads last, after defaultBackgrounds has been filled above.
        loadRoomBackground()
    }

    override fun initData() {}

    override fun createView(inflater: LayoutInflater): View {
        // Inflated with no parent, so the root layout params of the XML are not applied.
        return inflater.inflate(R.layout.room_info_frg_layout, null)
    }

    // 处理单击事件
    override fun onClick(v: View) {
        when (v.id) {
            R.id.link1 -> {
                awaitingControlFeedback = true
                DeviceUtils.flashTabHighlight(v, linkText1, linkImage1)
                // The number picks which quick entry to trigger; the returned session is kept so a
                // later study result or success notice can reach it.
                controlSession = DeviceUtils.ctrlDeviceKey(activity, quickDeviceList, acPanelState, 1)
            }
            R.id.link2 -> {
                awaitingControlFeedback = true
                DeviceUtils.flashTabHighlight(v, linkText2, linkImage2)
                controlSession = DeviceUtils.ctrlDeviceKey(activity, quickDeviceList, acPanelState, 2)
            }
            R.id.link3 -> {
                awaitingControlFeedback = true
                DeviceUtils.flashTabHighlight(v, linkText3, linkImage3)
                controlSession = DeviceUtils.ctrlDeviceKey(activity, quickDeviceList, acPanelState, 3)
            }
            R.id.link4 -> {
                awaitingControlFeedback = true
                DeviceUtils.flashTabHighlight(v, linkText4, linkImage4)
                controlSession = DeviceUtils.ctrlDeviceKey(activity, quickDeviceList, acPanelState, 4)
            }
            R.id.link5 -> {
                // Goes to the detail screen of the device stored in GlobalData.editHost.
                DeviceUtils.openDeviceDetail(activity, editMode)
            }
            R.id.dev_list_header -> {
            }
            R.id.rl_room_bg_monitor -> {
                // Tapping the background closes panels only while a camera helper exists and is
                // not playing.
                if (cameraHelper != null && !cameraHelper!!.playing) {
                    hideControlPanel()
                }
            }
            R.id.add_btn -> {
                startActivity(Intent(activity, AddRoomControlBtnActivity::class.java))
            }
            R.id.close_cam -> {
                // Passing true releases the camera even when it is paused.
                hideCamera(true)
            }
            R.id.camera_full -> {
                cameraHelper?.openLiveView(this)
            }
            R.id.takePhotos_head -> {
                cameraHelper?.capturePicture(this)
            }
            R.id.camera_ctr -> {
                cameraHelper?.initControlPanel()
                cameraHelper?.toggleMenu()
            }
            R.id.hideControlIv -> {
                cameraHelper?.toggleMenu()
            }
            R.id.showPhotos_head -> {
                cameraHelper?.onCameraStop()
            }
            R.id.ll_room_dev_set -> {
                // Leaving edit mode turns drag off and lets the pager swipe again; entering it
                // first closes camera and panels, then turns drag on and locks swiping so drags
                // are not taken as page changes.
                if (editMode) {
                    editMode = false
                    editText!!.setText(R.string.text_edit)
                    itemTouchCallBack!!.setDragEnabled(false)
                    viewPager!!.setScanScroll(true)
                } else {
                    refreshRoomView(false)
                    hideControlPanel()
                    editMode = true
                    editText!!.setText(R.string.text_finish)
                    itemTouchCallBack!!.setDragEnabled(true)
                    viewPager!!.setScanScroll(false)
                }
                roomDeviceAdapter!!.setEdit(editMode)
                // The guide needs a laid-out first cell to point at, and is shown only while the
                // first-run flag is still true; showEditGuide clears that flag.
                if (editMode && deviceList.size > 0) {
                    if (roomBtnList!!.getChildAt(0) != null) {
                        if (SharePrefUtil.getBoolean(activity, "room_dev_edit_first", true)) {
                            // The 600 ms delay gives the grid time to redraw in edit mode before
                            // the guide is placed.
                            Handler().postDelayed({ this@RoomInfoFragment.showEditGuide() }, 600)
                        }
                    }
                }
            }
            R.id.close_tip -> {
                if (hasTempHum) {
                    tempHumLayout?.visibility = View.VISIBLE
                }
            }
            R.id.soundButton -> {
                cameraHelper?.toggleSound()
            }
            R.id.voiceButton -> {
                cameraHelper?.toggleTalk(this)
            }
            R.id.setting -> {
                cameraHelper?.startRecord()
            }
            R.id.curtian_detail ->{
                DeviceUtils.openDeviceDetail(activity, editMode)
            }
            R.id.btn_open -> {
                // The slider scale is 0 for the open button and 100 for the close button; the same
                // method sends slider drags.
                sendCurtainCommand(0)
            }
            R.id.btn_close -> {
                sendCurtainCommand(100)
            }
            R.id.btn_stop -> {
                // The stop button sends 0xF0 through the same path as the position values.
                sendCurtainCommand(0xF0)
            }
            R.id.btn_light_switch -> {
                // Toggles on the current level: a level of 0 sends true as the second flag and any
                // other level sends false, both with the slider's last value.
                val slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                val lightSwitchState: LightSwitchState
                if (slaveState.mCurLight == 0) {
                    lightSwitchState = LightSwitchState(true, true, curtainProgress)
                } else {
                    lightSwitchState = LightSwitchState(true, false, curtainProgress)
                }
                GlobalData.soLib.slaveControl.ctrlLightSwitchReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, lightSwitchState)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request/result pair resumes the paused camera and refreshes the page.
        if (requestCode == 1 && resultCode == 2) {
            cameraHelper?.setPaused(false)
            refreshRoomView(false)
        }
    }

    // 设置房间信息
    fun setRoomInfo(roomInfo: RoomInfo?) {
        // The camera preview belongs to the previous room, so it is closed before the room
        // changes.
        if (cameraHelper?.isMonitorShown == true) {
            hideCamera(false)
        }
        this@RoomInfoFragment.roomInfo = roomInfo
        // With a null room the old background and list stay on screen.
        if (this@RoomInfoFragment.roomInfo != null) {
            loadRoomBackground()
            loadRoomDevices(true, false, "")
        }
    }

    fun pauseCamera() {
        cameraHelper?.showAuthDialog()
    }

    // 刷新房间页面
    fun refreshRoomView(needHideCTRL: Boolean) {
        // While the camera is paused nothing changes, so a pending camera screen is not torn down.
        if (cameraHelper?.isPaused == true) {
            return
        }
        if (cameraHelper?.isMonitorShown == true) {
            hideCamera(false)
        }
        if (needHideCTRL) {
            hideControlPanel()
        }
    }

    // 隐藏快捷操作面板
    private fun hideControlPanel() {
        //把监播页面的控制条隐藏
        if(cameraHelper?.isMonitorShown == false) {
            cameraHelper?.hideControls()
        }
        // Closes only one panel, the quick panel first; closing it also stops the refresh timer.
        if (quickPanelShown) {
            quickPanelShown = false
            stopRefreshTimer()
            quickBtnStub?.visibility = View.GONE
            roomDeviceAdapter!!.clearClick()
        } else if (curtainPanelShown) {
            curtainPanelShown = false
            curtainStub?.visibility = View.GONE
            roomDeviceAdapter!!.clearClick()
        }
    }

    // 加载房间背景图
    private fun loadRoomBackground() {
        // Skips loading when the fragment has no room or its activity is gone, so Glide is not
        // started for a finishing activity.
        if (roomInfo == null || activity == null || activity.isFinishing) {
            return
        }
        val imgPath = StringBuilder()
        // Builds a drawable resource URI from the picture id: below 100 it uses the base name,
        // otherwise it uses the base name at the id minus 100 or 200 with the full id added;
        // example: id 105 gives defaultBackgrounds[5] followed by "105".
        if (roomInfo!!.mPicId < 100) {
            imgPath.append("android.resource://").append(activity.packageName).append("/drawable/").append(defaultBackgrounds!![roomInfo!!.mPicId])
        } else if (roomInfo!!.mPicId >= 100 && roomInfo!!.mPicId < 200) {
            imgPath.append("android.resource://").append(activity.packageName).append("/drawable/").append(defaultBackgrounds!![roomInfo!!.mPicId - 100]).append(roomInfo!!.mPicId)
        } else {
            imgPath.append("android.resource://").append(activity.packageName).append("/drawable/").append(defaultBackgrounds!![roomInfo!!.mPicId - 200]).append(roomInfo!!.mPicId)
        }
        // The decoded drawable becomes the background of the layout itself, not an ImageView
        // source.
        Glide.with(this@RoomInfoFragment).load(imgPath.toString()).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                roomBgView!!.background = resource
            }
        })
    }

    /**
     * Inflates and wires the curtain/dimmer panel the first time, then shows it and sets it up for
     * the device in GlobalData.editHost.
     */
    private fun showCurtainPanel() {
        if (curtainStub == null) {
            curtainStub = rootView!!.findViewById(R.id.control_curtain)
            // After inflation the stub is no longer in the layout, so the views are looked up
            // through rootView.
            curtainStub?.inflate()
            curtainBtnLayout = rootView!!.findViewById(R.id.rl_curtian_btn)
            curtainSeekBar = rootView!!.findViewById(R.id.curtain_progress)
            val btnOpen = rootView!!.findViewById<Button>(R.id.btn_open)!!
            val btnClose = rootView!!.findViewById<Button>(R.id.btn_close)!!
            val btnStop = rootView!!.findViewById<Button>(R.id.btn_stop)!!
            lightSwitchButton = rootView!!.findViewById(R.id.btn_light_switch)
            darkText = rootView!!.findViewById(R.id.text_dark)
            brightText = rootView!!.findViewById(R.id.text_bright)
            btnOpen.setOnClickListener(this)
            btnClose.setOnClickListener(this)
            btnStop.setOnClickListener(this)
            lightSwitchButton!!.setOnClickListener(this)
            // 窗帘详情
            rootView!!.findViewById<View>(R.id.curtian_detail)!!.setOnClickListener(this)
            curtainSeekBar!!.setOnSeekBarChangeListener(object : SeekBarListenerImpl() {
                // Page swiping is locked while the thumb is held, and the command is sent once on
                // release instead of on every progress step.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    viewPager!!.setScanScroll(false)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    viewPager!!.setScanScroll(true)
                    sendCurtainCommand(curtainProgress)
                }

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    curtainProgress = progress
                }
            })
        } else {
            // On an inflated ViewStub, setVisibility applies to the inflated layout, which is how
            // the panel is shown again.
            curtainStub!!.visibility = View.VISIBLE
        }
        when (GlobalData.editHost.mMainType) {
            // Curtains show open/close/stop buttons and hide the dimmer labels and light button;
            // dimmers do the reverse.
            DeviceMainType.SYLAREX -> {
                darkText!!.visibility = View.GONE
                brightText!!.visibility = View.GONE
                lightSwitchButton!!.visibility = View.GONE
                curtainBtnLayout!!.visibility = View.VISIBLE
                val progress = GlobalData.soLib.singleHandle.getWifiCurtainState(GlobalData
                        .currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                // Setting the progress here also updates curtainProgress through the listener.
                curtainSeekBar!!.progress = progress
            }
            DeviceMainType.SLAVE -> {
                val slaveState: SlaveStateInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData
                        .currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                if (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.DIMMER_SWITCH) {
                    darkText!!.visibility = View.VISIBLE
                    brightText!!.visibility = View.VISIBLE
                    lightSwitchButton!!.visibility = View.VISIBLE
                    curtainBtnLayout!!.visibility = View.GONE
                    if (slaveState.mCurLight == 0) {
                        lightSwitchButton!!.setBackgroundResource(R.drawable.ui_icon_light_off_normal)
                    } else {
                        lightSwitchButton!!.setBackgroundResource(R.drawable.ui_icon_light_on_select)
                    }
                    // For dimmers the slider shows the light level; for other slaves it shows the
                    // curtain state.
                    curtainSeekBar!!.progress = slaveState.mCurLight
                } else {
                    darkText!!.visibility = View.GONE
                    brightText!!.visibility = View.GONE
                    lightSwitchButton!!.visibility = View.GONE
                    curtainBtnLayout!!.visibility = View.VISIBLE
                    Log.e("RoomInfoFragment", " curtainState:" + slaveState.mCurtainState)
                    curtainSeekBar!!.progress = slaveState.mCurtainState
                }
            }
            else -> {}
        }
    }

    /**
     * Sends a position or level for the device in GlobalData.editHost; the offline toast only
     * informs the user, and the command is sent either way.
     */
    private fun sendCurtainCommand(curtainProgress: Int) {
        when (GlobalData.editHost.mMainType) {
            DeviceMainType.SYLAREX -> {
                var connectState: DevConnectState = GlobalData.soLib.deviceHandle
                        .getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                        .mState
                if (connectState == DevConnectState.OFFLINE) {
                    ToastUtils.show(activity, R.string.text_dev_offline)
                }
                GlobalData.soLib.singleHandle.curtainCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, curtainProgress)
            }
            DeviceMainType.SLAVE -> {
                if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData
                        .editHost!!.mDeviceId).mOnline === DevConnectState.OFFLINE) {
                    ToastUtils.show(activity, R.string.text_dev_offline)
                }
                if (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.DIMMER_SWITCH) {
                    // Dimmers get a level request with false as the first flag; other slaves get a
                    // curtain request with the raw value.
                    val lightSwitchState = LightSwitchState(false, true, curtainProgress)
                    GlobalData.soLib.slaveControl.ctrlLightSwitchReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, lightSwitchState)
                } else {
                    GlobalData.soLib.slaveControl.thinkerCtrlCurtainReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                            curtainProgress)
                }
            }
            else -> {}
        }
    }

    /**
     * Opens the quick-button panel for the tapped position, closing the curtain panel if it is
     * open, and starts the periodic refresh.
     */
    private fun showQuickPanel(position: Int) {
        // 如果摄像头全屏播放页面显示，则需要先隐藏
        if (cameraHelper!=null) {
            cameraHelper!!.hideControls()
        }
        if (quickBtnStub == null) {
            // The null stub means the panel views have not been inflated and looked up yet.
            initQuickViews()
        }
        quickBtnStub?.visibility = View.VISIBLE
        if (curtainPanelShown) {
            curtainPanelShown = false
            curtainStub?.visibility = View.GONE
        }

        quickPanelShown = true
        startRefreshTimer()
        // Fills the buttons from quickDeviceList, which the caller must set first; the air layout
        // views are passed in so an AC entry can show its mode and temperature.
        DeviceUtils.showQuickButtons(quickDeviceList,linkLayout2, linkLayout3, linkLayout4,
                linkImage1, linkImage2, linkImage3, linkImage4, linkText1, linkText2,
                linkText3, linkText4, airLayout, airModeImage, airTempText)
        roomDeviceAdapter!!.setClickPosition(position)
    }

    /**
     * Inflates the quick panel once and sends its five link buttons to onClick; link5 opens the
     * device detail screen.
     */
    private fun initQuickViews() {
        quickBtnStub = rootView!!.findViewById(R.id.quick_btn_view)
        quickBtnStub?.inflate()
        airLayout = rootView!!.findViewById(R.id.rl_show_air)
        linkLayout1 = rootView!!.findViewById(R.id.link1)
        linkLayout2 = rootView!!.findViewById(R.id.link2)
        linkLayout3 = rootView!!.findViewById(R.id.link3)
        linkLayout4 = rootView!!.findViewById(R.id.link4)
        linkImage1 = rootView!!.findViewById(R.id.img1)
        linkImage2 = rootView!!.findViewById(R.id.img2)
        linkImage3 = rootView!!.findViewById(R.id.img3)
        linkImage4 = rootView!!.findViewById(R.id.img4)
        airModeImage = rootView!!.findViewById(R.id.model_img)
        linkText1 = rootView!!.findViewById(R.id.iv1)
        linkText2 = rootView!!.findViewById(R.id.iv2)
        linkText3 = rootView!!.findViewById(R.id.iv3)
        linkText4 = rootView!!.findViewById(R.id.iv4)
        airTempText = rootView!!.findViewById(R.id.show_air)
        linkLayout1!!.setOnClickListener(this)
        linkLayout2!!.setOnClickListener(this)
        linkLayout3!!.setOnClickListener(this)
        linkLayout4!!.setOnClickListener(this)
        rootView!!.findViewById<View>(R.id.link5)!!.setOnClickListener(this)
    }

    // 展示设备编辑提示指引
    private fun showEditGuide() {
        // The flag is cleared before showing, so the guide appears only once per install.
        SharePrefUtil.putBoolean(activity, "room_dev_edit_first", false)
        GuideViewUtils.showDevEditGuide(activity, roomBtnList!!.getChildAt(0))
    }

    // 展示房间设备
    fun loadRoomDevices(needReloadList: Boolean, addCamera: Boolean, devUid: String) {
        // Reset only when the list is reloaded, so with needReloadList false the last device scan
        // is kept and a non-zero reading in updateTempHumPanel can still set it.
        if (needReloadList) {
            hasTempHum = false
            deviceList.clear()
            if (GlobalData.currentHome != null && roomInfo != null) {
                // 从房间句柄取出该房间下的设备列表
                for (deviceInfo: DeviceInfo in GlobalData.soLib.roomHandle.getDeviceListByRoom(GlobalData
                        .currentHome.mHomeId, roomInfo!!.mRoomId)) {
                    // Devices of UNKNOWN main type are never listed.
                    if (deviceInfo.mMainType != DeviceMainType.UNKNOWN) {
                        deviceList.add(deviceInfo)
                    }
                }
            }
            for (deviceInfo in deviceList) {
                when (deviceInfo.mMainType) {
                    DeviceMainType.SYLAREX -> {
                        val sylarexType = DeviceUtils.getSylarexType(deviceInfo.mSubType)
                        // A Thinker, Thinker Mini or Thinker Pro that is reachable locally or
                        // remotely turns the temperature strip on.
                        if (sylarexType == SylarexType.THINKER_MINI || sylarexType == SylarexType.THINKER || sylarexType == SylarexType.THINKER_PRO) {
                            val connectState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                                    deviceInfo.mDeviceId).mState
                            if (connectState == DevConnectState.LOCAL || connectState == DevConnectState.REMOTE) {
                                hasTempHum = true
                            }
                        }
                    }
                    DeviceMainType.SLAVE -> {
                        val slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType)
                        // A RELAY_BETTER slave that is online, locally or remotely, also turns it
                        // on.
                        if (slaveType == SlaveType.RELAY_BETTER) {
                            val slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId,
                                    deviceInfo.mDeviceId)
                            if (slaveState.mOnline == DevConnectState.LOCAL || slaveState.mOnline == DevConnectState.REMOTE) {
                                hasTempHum = true
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
        if (addCamera) {
            for (deviceInfo: DeviceInfo in deviceList) {
                // Only the first device matching the uid with sub type 0 is added to
                // GlobalData.cameras; the break stops after one match.
                if ((deviceInfo.mCamUID == devUid) && (deviceInfo.mSubType == 0)) {
                    val camera = IotcCamera(deviceInfo.mName, deviceInfo.mCamUID, deviceInfo.mCamAcc, deviceInfo.mCamPwd)
                    GlobalData.cameras.add(camera)
                    break
                }
            }
        }
        // The adapter is null during the first call from setupView, which runs before the adapter
        // exists.
        if (null != roomDeviceAdapter) {
            roomDeviceAdapter!!.notifyDataSetChanged()
        }
        updateTempHumPanel()
    }

    /**
     * Ends the current quick-button session by calling showOperateSuccess and dropping it, so
     * later study results are ignored.
     */
    fun releaseControlSession() {
        if (controlSession != null) {
            controlSession!!.showOperateSuccess()
            controlSession = null
        }
    }

    /**
     * Forwards a study result intent to the open session; with no session it does nothing.
     */
    fun handleActivityResult(intent: Intent?) {
        if (null != controlSession) {
            controlSession!!.handleStudyResult(intent)
        }
    }

    // 页面恢复时处理摄像头状态
    override fun onPause() {
        // If the helper exists and its onCameraPause() returns false, the method returns without
        // reaching getUserVisibleHint(); otherwise getUserVisibleHint() is called.
        super.onPause()
        if (null != cameraHelper) {
            if (!cameraHelper!!.onCameraPause()) {
                cameraHelper!!.onCameraPause()
                return
            }
        }
        getUserVisibleHint()
    }

    // 停止定时刷新并收起面板
    override fun onDestroy() {
        // Stops the quick-panel timer, then refreshes the page with panels closed.
        super.onDestroy()
        stopRefreshTimer()
        refreshRoomView(true)
    }

    override fun onResume() {
        super.onResume()
        // getUserVisibleHint() is called only when a camera helper exists, and its result is passed to
        // onCameraResume.
        if (null != cameraHelper) {
            cameraHelper?.onCameraResume(getUserVisibleHint())
        }
    }

    // 设备状态更新
    fun updateDeviceState(deviceId: Int) {
        if (quickPanelShown || curtainPanelShown) {
            if (GlobalData.editHost != null) {
                if (GlobalData.editHost.mMainType === DeviceMainType.SYLAREX) {
                    when (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                        SylarexType.WIFI_CURTAIN -> {
                            val progress = GlobalData.soLib.singleHandle.getWifiCurtainState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                            // Progress values 240 and 250 are not copied to the slider; any other
                            // value moves it.
                            if (progress != 240 && progress != 250) {
                                curtainSeekBar!!.progress = progress
                            }
                        }
                        SylarexType.FEEDBACK_SWITCH_1, SylarexType.FEEDBACK_SWITCH_2, SylarexType.FEEDBACK_SWITCH_3, SylarexType.FEEDBACK_SWITCH_4 -> DeviceUtils.showQuickButtons(quickDeviceList, linkLayout2,
                                linkLayout3, linkLayout4,
                                linkImage1, linkImage2, linkImage3, linkImage4,
                                linkText1, linkText2, linkText3, linkText4, airLayout, airModeImage, airTempText)
                        else -> {}
                    }
                } else {
                    val slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData
                            .currentHome.mHomeId, GlobalData.editHost.mDeviceId)
                    val slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType)
                    when (slaveType) {
                        SlaveType.CURTAIN -> {
                            val progress = slaveState.mCurtainState
                            if (progress != 240 && progress != 250) {
                                curtainSeekBar!!.progress = slaveState.mCurtainState
                            }
                        }
                        SlaveType.DIMMER_SWITCH -> {
                            curtainSeekBar?.progress = slaveState.mCurLight
                            if (slaveState.mCurLight == 0) {
                                lightSwitchButton!!.setBackgroundResource(R.drawable.ui_icon_light_off_normal)
                            } else {
                                lightSwitchButton!!.setBackgroundResource(R.drawable.ui_icon_light_on_select)
                            }
                        }
                        SlaveType.FEEDBACK_OUTLET, SlaveType.CARD_MODULE, SlaveType.FB1_1, SlaveType.FB1_2, SlaveType.FB1_3,
                        SlaveType.FB1_NEUTRAL_1, SlaveType.FB1_NEUTRAL_2, SlaveType.FB1_NEUTRAL_3 -> {
                            // Shows the success toast only for feedback from the device last
                            // controlled and only while a press is waiting, then clears the wait
                            // flag.
                            if (GlobalData.editHost?.mDeviceId == deviceId && awaitingControlFeedback) {
                                Log.e("RoomInfoFragment", "fb1 control success!!!!!!!!!!!!!!!!!!!!!")
                                awaitingControlFeedback = false
                                ToastUtils.show(activity, R.string.text_control_suecceed)
                            }
                            DeviceUtils.showQuickButtons(quickDeviceList, linkLayout2, linkLayout3, linkLayout4,
                                    linkImage1, linkImage2, linkImage3, linkImage4,
                                    linkText1, linkText2, linkText3, linkText4, airLayout, airModeImage, airTempText)
                        }
                        else -> {
                            DeviceUtils.showQuickButtons(quickDeviceList, linkLayout2, linkLayout3, linkLayout4,
                                    linkImage1, linkImage2, linkImage3, linkImage4,
                                    linkText1, linkText2, linkText3, linkText4, airLayout, airModeImage, airTempText)
                        }
                    }
                }
            }
        }
        // Runs on every update, even with no panel open, so grid cells and temperature readings
        // stay current.
        loadRoomDevices(false, false, "")
    }

    // 关闭摄像头预览画面
    private fun hideCamera(needStop: Boolean) {
        if(cameraHelper != null) {
            if (cameraHelper?.isPaused == true && !needStop) {
                return
            }
            cameraHelper?.release()
        }
        if (hasTempHum) {
            tempHumLayout?.visibility = View.VISIBLE
        }
        // The selected grid cell is cleared only when no panel still needs it.
        if (!curtainPanelShown && !quickPanelShown) {
            roomDeviceAdapter!!.clearClick()
        }
    }

    /**
     * Leaves edit mode from outside, like the edit button does but with null-safe calls; it does
     * nothing if not editing.
     */
    fun resetEditStatus() {
        Log.e("RoomInfoFragment", "resetEditStatus-----------")
        if (editMode) {
            editMode = false
            editText?.setText(R.string.text_edit)
            itemTouchCallBack?.setDragEnabled(false)
            viewPager?.setScanScroll(true)
            roomDeviceAdapter!!.setEdit(editMode)
        }
    }

    private fun startRefreshTimer() {
        // A timer already running is left alone, so repeated panel opens do not stack schedules.
        if (null == refreshTimer) {
            refreshTimer = Timer()
            if (null == refreshTask) {
                refreshTask = StateCheckTask()
            }
            if ((refreshTimer != null) && (refreshTask != null)) {
                // Runs the task at once and then every 3000 ms.
                refreshTimer!!.schedule(refreshTask, 0, 3000)
            }
        }
    }

    private fun stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
            refreshTimer = null
        }
        if (refreshTask != null) {
            refreshTask!!.cancel()
            refreshTask = null
        }
    }

    // 更新温度面板
    fun updateTempHumPanel() {
        if (hasTempHum) {
            // The strip stays hidden while the camera monitor covers that area.
            if (cameraHelper == null || !cameraHelper!!.isMonitorShown) {
                tempHumLayout!!.visibility = View.VISIBLE
            }
        } else {
            tempHumLayout!!.visibility = View.GONE
        }
        humText!!.text = "--"
        tempText!!.text = "--"
        if (GlobalData.currentHome == null || roomInfo == null) {
            return
        }
        val info = GlobalData.soLib.roomHandle.getRoomTempAndHum(GlobalData.currentHome.mHomeId, roomInfo!!.mRoomId)
        humText!!.text = "" + info.mHumidity
        val unitMode = SharePrefUtil.getInt(activity, "TEM_UNIT", 0)
        if (unitMode== 0) {
            // The reading is stored in tenths of a degree: 235 shows as 23.5 ℃, and setting
            // "TEM_UNIT" to a non-zero value shows it through celsiusToFahrenheit with ℉.
            tempText!!.text = "" + info.mTemperatureTen / 10.0f
            tempUnitText!!.text = "℃"
        } else {
            tempText!!.text = "" + HomeUtils.celsiusToFahrenheit(info.mTemperatureTen / 10.0f)
            tempUnitText!!.text = "℉"
        }
        // Any non-zero temperature or humidity turns the strip on even when no sensor device was
        // found online.
        if (info.mTemperatureTen != 0 || info.mHumidity != 0F) {
            hasTempHum = true
            if (cameraHelper == null || !cameraHelper!!.isMonitorShown) {
                tempHumLayout!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Re-applies the admin rule from setupView when the role may have changed, touching a view
     * only if its visibility differs.
     */
    fun updateAdminViews() {
        if (GlobalData.currentHome == null) {
            return
        }
        val isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)
        val setLayout = deviceSetLayout
        val addBtn = addButton

        if (isAdmin) {
            if (setLayout != null && setLayout.visibility == View.GONE) {
                setLayout.visibility = View.VISIBLE
            }
            if (addBtn != null && addBtn.visibility == View.GONE) {
                addBtn.visibility = View.VISIBLE
            }
        } else {
            if (setLayout != null && setLayout.visibility == View.VISIBLE) {
                setLayout.visibility = View.GONE
            }
            if (addBtn != null && addBtn.visibility == View.VISIBLE) {
                addBtn.visibility = View.GONE
            }
        }
    }

    // 由可见变为不可见时收起面板
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Closes panels only on a change from visible to not visible, using the value saved from
        // the previous call.
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisible && !isVisibleToUser) {
            hideControlPanel()
        }
        userVisible = isVisibleToUser
    }

    companion object
}
