/*
 * Builds the account page. It has a header that shows the current user name and opens the account
 * screen, and a vertical list of titled groups that each lay out their function entries in a
 * three-column grid. initData fills minePageGroups with fixed groups, and setupView's outer
 * adapter binds each group to an inner grid adapter and a touch listener that passes the group
 * position and item position to onMinePageItemClicked. Badge and lock-icon state comes from the
 * shared-preference flags NEW_INVITE, NEW_DEV_UPDATE and isopen and from GlobalData lists. Every
 * change to that state is followed by notifyDataSetChanged on the outer adapter, and count changes
 * also send a needRefreshTipCount intent through LocalBroadcastManager.
 */
package com.sylarex.newthinker.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarex.newthinker.account.AboutUsActivity
import com.sylarex.newthinker.account.AccountInfoActivity
import com.sylarex.newthinker.account.FirmwareUpdateActivity
import com.sylarex.newthinker.account.HistoryActivity
import com.sylarex.newthinker.account.OtherSettingActivity
import com.sylarex.newthinker.account.SafeLockSetActivity
import com.sylarex.newthinker.account.UserFeedbackActivity
import com.sylarex.newthinker.activity.HomeInfoActivity
import com.sylarex.newthinker.activity.HomeInviteListActivity
import com.sylarex.newthinker.activity.MemberInviteActivity
import com.sylarex.newthinker.activity.SafeLockActivity
import com.sylarex.newthinker.adapter.CommonAdapter
import com.sylarex.newthinker.adapter.holder.ViewHolder
import com.sylarex.newthinker.appwidget.manage.WidgetManageActivity
import com.sylarex.newthinker.base.BaseFragment
import com.sylarex.newthinker.been.MinePageGroupData
import com.sylarex.newthinker.been.UpdataDevInfo
import com.sylarex.newthinker.data.GlobalData
import com.sylarex.newthinker.enumdata.MinePageFuncationType
import com.sylarex.newthinker.enumdata.ScanType
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp
import com.sylarex.newthinker.phonealarm.PhoneAlarmAty
import com.sylarex.newthinker.utils.DialogUtils
import com.sylarex.newthinker.utils.FastDoubleClickUtils
import com.sylarex.newthinker.utils.GatherUtil
import com.sylarex.newthinker.utils.OemUtils
import com.sylarex.newthinker.utils.SharePrefUtil
import com.sylarex.newthinker.utils.SystemUtils
import com.sylarex.newthinker.view.CommonToolbar
import com.gl.CompanyType
import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.gyf.barlibaray.ImmersionBar
import com.queeclink.home.R
import com.videogo.scan.main.CaptureActivity
import com.videogo.ui.util.ActivityUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.touch.RecyclerItemTouchListener

class AccountFragmentPro2 : BaseFragment() {
    private lateinit var userNameTv: TextView
    private lateinit var toolbar: CommonToolbar
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until setupView runs, so the refresh methods call it through safe calls and do
     * nothing if they run before the view exists.
     */
    private var adapter: CommonAdapter<MinePageGroupData>? = null
    /**
     * Backing list shared by reference with the outer adapter. initData clears and refills it in
     * place so the adapter always sees the same object, and an entry's index here is the position
     * later passed to onMinePageItemClicked.
     */
    private val minePageGroups = ArrayList<MinePageGroupData>()
    /**
     * Reused for every invite dialog and cleared before each use. Index 0 is the scan option and
     * index 1 is the normal option, which matches the when in showInviteOptions.
     */
    private val inviteOptions = ArrayList<String>()
    /**
     * Makes the invite request and firmware scan in onResume run only once per fragment instance, not on
     * every later call.
     */
    private var firstLoad = true

    override fun createView(inflater: LayoutInflater): View {
        // Inflated with a null parent, so the returned view is not attached here and the layout
        // root's own layout params are not resolved against a container.
        return inflater.inflate(R.layout.fragment_account_pro2, null)
    }

    override fun setupView(view: View) {
        toolbar = view.findViewById(R.id.account_title)!!
        val bar = view.findViewById<LinearLayout>(R.id.account_bar)!!
        userNameTv = view.findViewById(R.id.user_name)!!
        bar.setOnClickListener(this)
        // The name is read once at setup and is not refreshed anywhere else in this class.
        userNameTv.text = GlobalData.soLib.api.curUsername
        recyclerView = view.findViewById(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Each outer row shows a group title and builds a nested grid for that group's entries.
        // Because the inner adapter and listener are created during binding, they always reflect
        // the group at the row's current position.
        adapter = object : CommonAdapter<MinePageGroupData>(activity, R.layout.item_manage_center_group, minePageGroups) {
            override fun convert(holder: ViewHolder, minePageGroupData: MinePageGroupData, position: Int) {
                holder.setText(R.id.titleTv, minePageGroupData.title)
                val recyclerView = holder.getView(R.id.itemRecyclerView) as RecyclerView
                // Three columns per row. A group of three entries fills one row, and a fourth
                // entry wraps onto a second row.
                recyclerView.layoutManager = GridLayoutManager(this@AccountFragmentPro2.activity, 3)
                val list = ArrayList<MinePageFuncationType>()
                // Created over an empty list that is filled only after the adapter is attached,
                // followed by an explicit notify.
                val itemAdapter = object : CommonAdapter<MinePageFuncationType>(this@AccountFragmentPro2.activity, R.layout.item_manage_center_item, list) {
                    override fun convert(holder: ViewHolder, minePageFuncationType: MinePageFuncationType, position: Int) {
                        when (minePageFuncationType) {
                            MinePageFuncationType.HOME_MANAGE -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_home_manage)
                                holder.setText(R.id.nameTv, R.string.text_home_manage)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.ACCEPT_INVATATION -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_accept_invition)
                                holder.setText(R.id.nameTv, R.string.text_accept_invite)
                                // The badge depends on both the flag and the list size. With
                                // NEW_INVITE true and two pending invites it shows "2"; with the
                                // flag false it is hidden whatever the count.
                                if (SharePrefUtil.getBoolean(this@AccountFragmentPro2.activity, "NEW_INVITE", false)) {
                                    holder.getView<View>(R.id.tipTv).visibility = View.VISIBLE
                                    holder.setText(R.id.tipTv, "${GlobalData.inviteHomeList.size}")
                                } else {
                                    holder.getView<View>(R.id.tipTv).visibility = View.GONE
                                }
                            }
                            MinePageFuncationType.MEMBER_INVITE -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_setting)
                                holder.setText(R.id.nameTv, R.string.text_new_member_invite)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.COMMON_SETTING -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_home_manage)
                                holder.setText(R.id.nameTv, R.string.text_common_setting)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.HOME_MESSAGE -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_msg_record)
                                holder.setText(R.id.nameTv, R.string.text_record)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.SAFELOCK -> {
                                // The lock icon follows the isopen flag, which onActivityResult
                                // sets from the lock screens' result codes, so a rebind after that
                                // result shows the new state.
                                if (SharePrefUtil.getBoolean(this@AccountFragmentPro2.activity, "isopen", false)) {
                                    holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_lock_on)
                                } else {
                                    holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_lock_off)
                                }
                                holder.setText(R.id.nameTv, R.string.text_safe_lock)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.PHONE_ALARM -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_phone_alarm)
                                holder.setText(R.id.nameTv, R.string.text_security_phone_alarm)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.YINGSHI_CAMERA -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_camera)
                                holder.setText(R.id.nameTv, R.string.text_ying_shi_camera)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.APP_WIDGET -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_appwidget)
                                holder.setText(R.id.nameTv, R.string.text_widget)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.FIREWARE_UPGRADE -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_firmware_update)
                                holder.setText(R.id.nameTv, R.string.text_firmware_updates)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.FEEDBACK -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_feedback)
                                holder.setText(R.id.nameTv, R.string.text_user_feedback)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            MinePageFuncationType.ABOUT_US -> {
                                holder.setImageResource(R.id.iconImgv, R.drawable.icon_account_about)
                                holder.setText(R.id.nameTv, R.string.text_about)
                                holder.getView<View>(R.id.tipTv).visibility = View.GONE
                            }
                            else -> {}
                        }
                    }
                }
                recyclerView.adapter = itemAdapter
                // Captures the outer position, so a tap resolves to
                // minePageGroups[position].minePageFuncationTypeList[itemPosition].
                (recyclerView.getTag(R.id.itemRecyclerView) as? RecyclerView.OnItemTouchListener)?.let { recyclerView.removeOnItemTouchListener(it) }
                val touchListener = RecyclerItemTouchListener(this@AccountFragmentPro2.activity, recyclerView, object : OnItemClickListenerImp() {
                    override fun onItemClick(view: View, itemPosition: Int) {
                        onMinePageItemClicked(position, itemPosition)
                    }
                })
                recyclerView.setTag(R.id.itemRecyclerView, touchListener)
                recyclerView.addOnItemTouchListener(touchListener)
                // The group's entries are copied in after attaching, so the inner list holds its
                // own copy of the group's types.
                list.addAll(minePageGroupData.minePageFuncationTypeList)
                itemAdapter.notifyDataSetChanged()
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * Rebuilds the four groups from scratch each time. Titles come from activity.getString, so
     * this needs an attached activity. For example, when the user is admin of the current home the
     * first group holds three entries, and otherwise it holds two.
     */
    override fun initData() {
        minePageGroups.clear()
        val homeGroup = ArrayList<MinePageFuncationType>().apply {
            add(MinePageFuncationType.HOME_MANAGE)
            add(MinePageFuncationType.ACCEPT_INVATATION)
            // MEMBER_INVITE is offered only when the home handle reports the current user as admin
            // of GlobalData.currentHome.
            if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                add(MinePageFuncationType.MEMBER_INVITE)
            }
        }
        minePageGroups.add(MinePageGroupData(activity.getString(R.string.text_home_manage), homeGroup))

        val safeGroup = ArrayList<MinePageFuncationType>().apply {
            add(MinePageFuncationType.COMMON_SETTING)
            add(MinePageFuncationType.HOME_MESSAGE)
            add(MinePageFuncationType.SAFELOCK)
            // Return value is not used
            SystemUtils.isChinese()
        }
        minePageGroups.add(MinePageGroupData(activity.getString(R.string.text_safe_setting), safeGroup))

        val pluesGroup = ArrayList<MinePageFuncationType>().apply {
            // Return value is not used
            SystemUtils.isChinese()
            add(MinePageFuncationType.APP_WIDGET)
        }
        minePageGroups.add(MinePageGroupData(activity.getString(R.string.text_plues), pluesGroup))

        val aboutGroup = ArrayList<MinePageFuncationType>().apply {
            add(MinePageFuncationType.FIREWARE_UPGRADE)
            add(MinePageFuncationType.ABOUT_US)
        }
        minePageGroups.add(MinePageGroupData(activity.getString(R.string.text_about), aboutGroup))
    }

    /**
     * On the first call only, this requests the home invitation list and recomputes pending
     * firmware upgrades, then clears firstLoad so later calls just run the superclass behaviour.
     */
    override fun onResume() {
        super.onResume()
        if (firstLoad) {
            Log.e("AccountFragment", "homeInviteGetReq")
            GlobalData.soLib.homeHandle.homeInviteGetReq()
            refreshFirmwareUpdates()
            firstLoad = false
        }
    }

    /**
     * Ignores taps that FastDoubleClickUtils reports as too quick. It then looks up the tapped
     * type by group and item index and opens the screen or dialog for that type.
     */
    private fun onMinePageItemClicked(position: Int, itemPosition: Int) {
        if (FastDoubleClickUtils.isFastDoubleClick()) return
        Log.e("AccountFragmentPro2", "itemClicked: ")
        val group = minePageGroups[position]
        val type = group.minePageFuncationTypeList[itemPosition]
        when (type) {
            MinePageFuncationType.HOME_MANAGE -> {
                // editHome is set to the current home before HomeInfoActivity starts, and
                // MEMBER_INVITE does the same before its dialog.
                GlobalData.editHome = GlobalData.currentHome
                startActivity(Intent(activity, HomeInfoActivity::class.java))
            }
            MinePageFuncationType.ACCEPT_INVATATION -> {
                // Clearing NEW_INVITE before opening the list hides the badge on the next bind,
                // and the intent that follows still carries the full combined count.
                SharePrefUtil.setBoolean(activity, "NEW_INVITE", false)
                adapter?.notifyDataSetChanged()
                sendRefreshTipBroadcast()
                startActivity(Intent(getActivity(), HomeInviteListActivity::class.java))
            }
            MinePageFuncationType.MEMBER_INVITE -> {
                GlobalData.editHome = GlobalData.currentHome
                showInviteOptions()
            }
            MinePageFuncationType.COMMON_SETTING -> {
                startActivity(Intent(activity, OtherSettingActivity::class.java))
            }
            MinePageFuncationType.HOME_MESSAGE -> {
                startActivity(Intent(activity, HistoryActivity::class.java))
            }
            MinePageFuncationType.SAFELOCK -> {
                // Both branches use request code 1000. onActivityResult turns result 1001 into
                // lock on and result 1005 into lock off. When no lock is set, SafeLockActivity is
                // opened with the isSetLockKey extra.
                if (SharePrefUtil.getBoolean(activity, "isopen", false)) {
                    startActivityForResult(Intent(getActivity(), SafeLockSetActivity::class.java), 1000)
                } else {
                    val intent = Intent(getActivity(), SafeLockActivity::class.java)
                    intent.putExtra("key", "isSetLockKey")
                    startActivityForResult(intent, 1000)
                }
            }
            MinePageFuncationType.PHONE_ALARM -> {
                startActivity(Intent(getActivity(), PhoneAlarmAty::class.java))
            }
            MinePageFuncationType.YINGSHI_CAMERA -> {
                // For the SYLAREX_STORE_VERSION company type this shows a dialog whose positive
                // button opens a browsable download link. For other types it clears isFromAddPage
                // and calls ActivityUtils.goToLoginAgain.
                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                    AlertDialog.Builder(activity)
                            .setTitle("悦居已经不再支持萤石摄像头，请使用悦居新版")
                            .setPositiveButton("获取悦居新版") { dialog, which ->
                                val intent = Intent(Intent.ACTION_VIEW)
                                val uri = Uri.parse("https://www.vendor.example/app/download.php")
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = uri
                                startActivity(intent)
                            }
                            .setNegativeButton("取消", null)
                            .create()
                            .show()
                } else {
                    GlobalData.isFromAddPage = false
                    ActivityUtils.goToLoginAgain(activity)
                }
            }
            MinePageFuncationType.APP_WIDGET -> {
                startActivity(Intent(getActivity(), WidgetManageActivity::class.java))
            }
            MinePageFuncationType.FIREWARE_UPGRADE -> {
                // Same pattern as accepting invites: the update badge flag is cleared and the tip
                // count is re-sent before the firmware screen opens.
                SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", false)
                adapter?.notifyDataSetChanged()
                sendRefreshTipBroadcast()
                startActivity(Intent(activity, FirmwareUpdateActivity::class.java))
            }
            MinePageFuncationType.FEEDBACK -> {
                val intent = Intent(activity, UserFeedbackActivity::class.java)
                // The feedback screen receives the page address through the WEB_URL extra.
                intent.putExtra("WEB_URL", "http://cn.mikecrm.com/FORM_ID_PLACEHOLDER")
                startActivity(intent)
            }
            MinePageFuncationType.ABOUT_US -> {
                startActivity(Intent(activity, AboutUsActivity::class.java))
            }
            else -> {}
        }
    }

    /**
     * Sends a needRefreshTipCount intent whose count is the sum of pending invites and pending
     * firmware upgrades, ignoring the badge flags. For example, 2 invites and 3 upgrades give a
     * count of 5.
     */
    private fun sendRefreshTipBroadcast() {
        val intent = Intent("needRefreshTipCount")
        val bundle = Bundle()
        bundle.putInt("count", GlobalData.inviteHomeList.size + GlobalData.upgradeFirmwareList.size)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    private fun showInviteOptions() {
        inviteOptions.clear()
        inviteOptions.add(getResources().getString(R.string.text_scan_invite))
        inviteOptions.add(getResources().getString(R.string.text_normal_invite))
        // The item position chooses the flow. Position 0 opens the scanner with ScanType.INVITE
        // passed as its ordinal, and position 1 opens MemberInviteActivity.
        DialogUtils.showItemListDialog(activity, inviteOptions, object : OnItemClickListenerImp() {
            override fun onItemClick(view: View, itemPosition: Int) {
                super.onItemClick(view, itemPosition)
                when (itemPosition) {
                    0 -> {
                        val intent = Intent(activity, CaptureActivity::class.java)
                        intent.putExtra("SCAN_TYPE", ScanType.INVITE.ordinal)
                        startActivity(intent)
                    }
                    1 -> {
                        startActivity(Intent(activity, MemberInviteActivity::class.java))
                    }
                }
            }
        })
    }

    /**
     * Returns early when there is no current home. Otherwise it keeps only devices whose main type
     * is SYLAREX, rebuilds GlobalData.upgradeFirmwareList from their state info, sets
     * NEW_DEV_UPDATE from the result and refreshes the badge and count.
     */
    private fun refreshFirmwareUpdates() {
        if (GlobalData.currentHome == null) return
        val devices = ArrayList<DeviceInfo>()
        val allDevices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)
        for (device in allDevices) {
            if (device.mMainType === DeviceMainType.SYLAREX) {
                devices.add(device)
            }
        }
        // Cleared before the loop so that repeated calls replace the list instead of appending
        // duplicates.
        GlobalData.upgradeFirmwareList.clear()
        for (device in devices) {
            val info = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, device.mDeviceId)
            // A device whose current version is lower than its latest version is recorded with
            // both versions for the upgrade list.
            if (GatherUtil.isVersionLower(info.mCurVer, info.mLatestVer)) {
                val upgradeDev = UpdataDevInfo(device, info.mCurVer, info.mLatestVer)
                GlobalData.upgradeFirmwareList.add(upgradeDev)
            } else if (GlobalData.updatingArray.get(device.mDeviceId)) {
                GlobalData.updatingArray.delete(device.mDeviceId)
            }
        }
        // The flag follows the list size: one or more pending upgrades set it true, and none set
        // it false.
        if (GlobalData.upgradeFirmwareList.size > 0) {
            SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", true)
        } else {
            SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", false)
        }
        adapter?.notifyDataSetChanged()
        sendRefreshTipBroadcast()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initialized check makes ImmersionBar.setTitleBar run against the toolbar only once, even if
        // the view is created again.
        if (!initialized) {
            initialized = true
            ImmersionBar.setTitleBar(activity, toolbar)
        }
    }

    /**
     * Public entry that sets NEW_INVITE from the current size of GlobalData.inviteHomeList, then
     * rebinds the list and re-sends the combined count. Run it after that list changes so the
     * badge matches the list.
     */
    fun refreshInviteTip() {
        if (GlobalData.inviteHomeList.size > 0) {
            SharePrefUtil.setBoolean(activity, "NEW_INVITE", true)
        } else {
            SharePrefUtil.setBoolean(activity, "NEW_INVITE", false)
        }
        adapter?.notifyDataSetChanged()
        sendRefreshTipBroadcast()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.account_bar) {
            startActivity(Intent(activity, AccountInfoActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 is handled. Result 1001 turns the lock flag on, 1005 turns it off, and
        // any other result leaves the flag unchanged.
        if (requestCode == 1000 && resultCode == 1001) {
            SharePrefUtil.setBoolean(activity, "isopen", true)
        } else if (requestCode == 1000 && resultCode == 1005) {
            SharePrefUtil.setBoolean(activity, "isopen", false)
        }
        // Runs for every result so the lock icon rebinds from the current isopen value.
        adapter?.notifyDataSetChanged()
    }

    companion object
}
