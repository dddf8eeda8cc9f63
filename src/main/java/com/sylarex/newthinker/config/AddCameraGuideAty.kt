/*
 * Guide screen offering several ways to add a camera, where each row's click in onClick opens
 * another screen, launches a separate configuration app by URI, or starts a login flow. onCreate
 * registers the add-finished broadcasts before initView, and any of them closes the screen. A
 * sixty-second timer and the loginPending flag together block repeated login requests until the
 * timer ends or the screen pauses.
 */
package com.sylarex.newthinker.config

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.update.UpdateManager
import com.sylarex.newthinker.base.BaseActivity
import com.sylarex.newthinker.camera.CameraSearchListActivity
import com.sylarex.newthinker.data.GlobalData
import com.sylarex.newthinker.utils.APKUtils
import com.sylarex.newthinker.utils.FastDoubleClickUtils
import com.sylarex.newthinker.utils.OemUtils
import com.sylarex.newthinker.utils.SystemUtils
import com.sylarex.newthinker.utils.ToastUtils
import com.gl.CompanyType
import com.queeclink.home.R
import com.ixretro.ui.AddDoorBellActivity
import com.videogo.ui.util.ActivityUtils

class AddCameraGuideAty : BaseActivity() {

    /**
     * True from the moment a login is requested until loginTimer finishes or onPause clears it;
     * while true, further taps on the login row only show a toast.
     */
    private var loginPending = false

    /**
     * Runs 60000 ms with 1000 ms ticks; the ticks do nothing, and only the finish matters,
     * releasing the login guard.
     */
    private val loginTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            loginPending = false
        }
        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * Every row routes to onClick; the rl_add_tosee_camera row is always shown and the
     * rl_add_ying_shi row always hidden here.
     */
    override fun initView() {
        findViewById<View>(R.id.rl_add_config)!!.setOnClickListener(this)
        findViewById<View>(R.id.add_by_other)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_add_ying_shi)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_add_tosee_camera)!!.setOnClickListener(this)

            findViewById<View>(R.id.rl_add_tosee_camera)!!.visibility = View.VISIBLE
            SystemUtils.isChineseSystem()
            findViewById<View>(R.id.rl_add_ying_shi)!!.visibility = View.GONE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_camera_guide_aty)
        val filter = IntentFilter()
        filter.addAction("SuccessAddDevice")
        filter.addAction("CameraAddOk")
        filter.addAction("DoorBellAddOk")
        setBroadcastRegister(filter)
        initView()
    }

    /**
     * Each of the three registered actions closes the guide, so the user does not land back on it
     * once an add completes.
     */
    override fun onMyReceive(intent: Intent) {
        when (intent.action!!) {
            "SuccessAddDevice", "CameraAddOk", "DoorBellAddOk" -> {
                finish()
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_by_other -> {
                val cameraSearch = Intent()
                cameraSearch.setClass(context, CameraSearchListActivity::class.java)
                startActivity(cameraSearch)
            }
            R.id.rl_add_config -> {
                // When the other app is installed, it is opened through its custom URI scheme;
                // otherwise UpdateManager shows its network-config dialog instead.
                if (APKUtils.isAppInstalled(this, "com.sylarex.HiSmartWifiSet")) {
                    val configIntent = Intent().setData(Uri.parse("sylarex://hi_smart_wifi_set"))
                    startActivity(configIntent)
                } else {
                    val updateManager =
                        UpdateManager(context, true, true, false)
                    updateManager.showNetworkConfigDialog(context)
                }
            }
            R.id.rl_add_tosee_camera -> {
                val toseeIntent = Intent(context, AddDoorBellActivity::class.java)
                toseeIntent.putExtra("IS_TOSEE_CAMERA", true)
                startActivity(toseeIntent)
            }
            R.id.rl_add_ying_shi -> {
                // For this company type the row only shows a dialog whose positive button opens a
                // web page, and it returns before any login starts.
                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                    AlertDialog.Builder(context)
                        .setMessage("极智生活已经不再支持萤石摄像头，请使用极智新生活")
                        .setPositiveButton("获取极智新生活") { _, _ ->
                            val intent = android.content.Intent("android.intent.action.VIEW")
                            val uri =
                                android.net.Uri.parse("https://www.vendor.example/app/brillianthome.php")
                            intent.addCategory("android.intent.category.BROWSABLE")
                            intent.data = uri
                            startActivity(intent)
                        }
                        .setNegativeButton("取消", null).create().show()
                    return
                }
                // Checks run in order: rapid repeat taps are dropped first, then a pending login
                // shows a toast instead of starting another.
                if (FastDoubleClickUtils.isFastDoubleClick()) {
                    return
                }
                if (loginPending){
                    ToastUtils.show(context, R.string.text_getting_login_info)
                    return
                }
                // Arms the 60-second guard before leaving for login; GlobalData.isFromAddPage
                // records that the login began on this page.
                loginTimer.start()
                loginPending = true
                GlobalData.isFromAddPage = true
                ActivityUtils.goToLoginAgain(context)
            }
            else -> {

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Starting the login screen pauses this one, so the guard is released here and a tap after
        // returning is accepted.
        if (loginPending) {
            loginTimer.cancel()
            loginPending = false
        }
    }

}
