/*
 * A four-digit passcode keypad whose behaviour is chosen by the "key" intent extra stored in mode.
 * With no extra it unlocks the app and also listens for fingerprint success. "isSetLockKey",
 * "isLockChange" and "isCloseLockKey" set, change or turn off the passcode. Each digit press
 * appends to passwordBuffer and lights one of four dots. The fourth digit hashes the entry with
 * md5 into savedPasswords[step], advances step, and the mode's branch compares entries with each
 * other or with the hash stored under "safekey". A passing entry stores a hash, sets a result code
 * and finishes, or navigates onward; a failing one clears the buffer and dots and shows a hint.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.SylaRexLoginActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import app.fetch.FingerprintHelper;
import touch.ButtonTouchListener;

/**
 * @Description: 锁的密码
 */
public class SafeLockActivity extends BaseActivity {
    private Button keyboardOne, keyboardTwo, keyboardThree, keyboardFour, keyboardFive, keyboardSix;
    private Button keyboardSeven, keyboardEight, keyboardNine, keyboardZero;
    private TextView keyText, keyDel, keyTextTitle;
    private String inputPassword = "";
    /**
     * Digits typed for the current entry. After each four-digit entry is judged, it is emptied
     * unless the activity finishes.
     */
    private StringBuffer passwordBuffer = new StringBuffer();
    /**
     * The four dots in entry order: index i is lit once digit i+1 has been typed. onClick and the
     * delete handler index the list by buffer length.
     */
    private List<ImageView> pwIndicators = new ArrayList<>();
    /**
     * onCreate overwrites this with the intent extra, which may be null; a null mode means unlock
     * mode.
     */
    private String mode = "open";
    private Animation shakeAnimation;
    /**
     * MD5 hex of each completed entry in the current flow, indexed by step. Set mode uses slots 0
     * and 1 (first entry and repeat). Change mode uses 0 for the old passcode, 1 for the new one
     * and 2 for its repeat. Unlock and close modes use only slot 0.
     */
    private String[] savedPasswords = new String[3];
    /**
     * Count of entries completed in the current flow. It is reset whenever a flow starts over.
     */
    private int step = 0;

    /**
     * Returns the lowercase 32-character hex MD5 of the string's UTF-8 bytes. Each byte is masked
     * with 0xFF so it is read as unsigned, then padded to two digits. For example, byte 0x0A gives
     * "a" from toHexString, so a leading "0" makes "0a", and byte -1 masks to 255 and gives "ff".
     * Passcodes are stored and compared only in this form.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped so callers need not handle it; every Java platform
            // is required to provide MD5.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Binds the ten digit keys to this activity's onClick, each with a ButtonTouchListener,
     * collects the four dots and sets the title and prompt for the mode. With a null mode, the
     * exit control and the prompt are hidden. This method reads mode, so onCreate must assign mode
     * first.
     */
    @Override
    public void initView() {
        keyboardOne = findViewById(R.id.keyboard_one);
        keyboardOne.setOnClickListener(this);
        keyboardOne.setOnTouchListener(new ButtonTouchListener(keyboardOne, this));
        keyboardTwo = findViewById(R.id.keyboard_two);
        keyboardTwo.setOnClickListener(this);
        keyboardTwo.setOnTouchListener(new ButtonTouchListener(keyboardTwo, this));
        keyboardThree = findViewById(R.id.keyboard_three);
        keyboardThree.setOnClickListener(this);
        keyboardThree.setOnTouchListener(new ButtonTouchListener(keyboardThree, this));
        keyboardFour = findViewById(R.id.keyboard_four);
        keyboardFour.setOnClickListener(this);
        keyboardFour.setOnTouchListener(new ButtonTouchListener(keyboardFour, this));
        keyboardFive = findViewById(R.id.keyboard_five);
        keyboardFive.setOnClickListener(this);
        keyboardFive.setOnTouchListener(new ButtonTouchListener(keyboardFive, this));
        keyboardSix = findViewById(R.id.keyboard_six);
        keyboardSix.setOnClickListener(this);
        keyboardSix.setOnTouchListener(new ButtonTouchListener(keyboardSix, this));
        keyboardSeven = findViewById(R.id.keyboard_seven);
        keyboardSeven.setOnClickListener(this);
        keyboardSeven.setOnTouchListener(new ButtonTouchListener(keyboardSeven, this));
        keyboardEight = findViewById(R.id.keyboard_eight);
        keyboardEight.setOnClickListener(this);
        keyboardEight.setOnTouchListener(new ButtonTouchListener(keyboardEight, this));
        keyboardNine = findViewById(R.id.keyboard_nine);
        keyboardNine.setOnClickListener(this);
        keyboardNine.setOnTouchListener(new ButtonTouchListener(keyboardNine, this));
        keyboardZero = findViewById(R.id.keyboard_zero);
        keyboardZero.setOnClickListener(this);
        keyboardZero.setOnTouchListener(new ButtonTouchListener(keyboardZero, this));
        keyText = findViewById(R.id.key_text);
        keyDel = findViewById(R.id.key_del);
        keyTextTitle = findViewById(R.id.key_text_title);
        // Order matters: onClick lights pwIndicators.get(length - 1), so input_pw1 must come
        // first.
        pwIndicators.add((ImageView) findViewById(R.id.input_pw1));
        pwIndicators.add((ImageView) findViewById(R.id.input_pw2));
        pwIndicators.add((ImageView) findViewById(R.id.input_pw3));
        pwIndicators.add((ImageView) findViewById(R.id.input_pw4));
        if (mode == null) {
            findViewById(R.id.key_del_all).setVisibility(View.INVISIBLE);
            keyText.setVisibility(View.INVISIBLE);
        } else {
            if (mode.equals("isSetLockKey")) {
                keyTextTitle.setText(getResources().getString(R.string.set_password));
                keyText.setText(getResources().getString(R.string.text_register_hint_passwd1));
            } else if (mode.equals("isLockChange")) {
                keyTextTitle.setText(getResources().getString(R.string.dialog_ModifySecurityCode));
                keyText.setText(getResources().getString(R.string.text_input_old_passwd));
            } else if (mode.equals("isCloseLockKey")) {
                keyTextTitle.setText(getResources().getString(R.string.close_safelock));
                keyText.setText(getResources().getString(R.string.text_register_hint_passwd1));
            }
        }
    }

    /**
     * Appends the pressed digit and lights its dot. When the fourth digit arrives, it hashes the
     * entry and runs the mode's step logic. For example, in set mode, typing 1,2,3,4 stores
     * md5("1234") in slot 0, step becomes 1 and the repeat prompt appears. Typing 1,2,3,4 again
     * fills slot 1 and step becomes 2; the hashes match, so the hash is saved as "safekey" and
     * result 1001 is returned.
     */
    @Override
    public void onClick(View v) {
        if (passwordBuffer.length() > 4) {
            return;
        }
        switch (v.getId()) {
            case R.id.keyboard_one:
                passwordBuffer.append("1");
                break;
            case R.id.keyboard_two:
                passwordBuffer.append("2");
                break;
            case R.id.keyboard_three:
                passwordBuffer.append("3");
                inputPassword = inputPassword + "3";
                break;
            case R.id.keyboard_four:
                passwordBuffer.append("4");
                break;
            case R.id.keyboard_five:
                passwordBuffer.append("5");
                break;
            case R.id.keyboard_six:
                passwordBuffer.append("6");
                break;
            case R.id.keyboard_seven:
                passwordBuffer.append("7");
                break;
            case R.id.keyboard_eight:
                passwordBuffer.append("8");
                break;
            case R.id.keyboard_nine:
                passwordBuffer.append("9");
                break;
            case R.id.keyboard_zero:
                passwordBuffer.append("0");
                break;
        }
        // Lengths 1 to 3 only light the dot at index length - 1, so after the second digit index 1
        // is lit.
        if (passwordBuffer.length() < 4) {
            pwIndicators.get(passwordBuffer.length() - 1).setBackgroundResource(R.drawable.sence_yuanquan_sel);
        } else if (passwordBuffer.length() == 4) {
            pwIndicators.get(passwordBuffer.length() - 1).setBackgroundResource(R.drawable.sence_yuanquan_sel);
            // The hash is written to the slot for the current step before step advances, so each
            // branch can tell from step how many entries are done.
            inputPassword = passwordBuffer.toString();
            savedPasswords[step] = md5(inputPassword);
            step++;
            // Unlock mode resets step on every attempt, so each new entry is written to slot 0 and
            // checked against the stored hash.
            if(mode == null){
                step = 0;
                if (SharePrefUtil.getString(context, "safekey", "").equals(savedPasswords[0])) {
                    navigateAfterUnlock();
                } else {
                    keyText.setText(getResources().getString(R.string.tips_wifi_wrongpassword));
                    for (ImageView imageView : pwIndicators) {
                        imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        imageView.startAnimation(shakeAnimation);
                    }
                    passwordBuffer.delete(0, passwordBuffer.length());
                }
                return;
            }
            // First pass: clear and ask for the repeat. Second pass: compare the two hashes. A
            // mismatch sets step back to 0, so both entries are asked for again.
            if (mode.equals("isSetLockKey")) {
                if (step == 1) {
                    keyText.setText(getResources().getString(R.string.text_register_hint_passwd2));
                    for (ImageView imageView : pwIndicators) {
                        imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                    }
                    passwordBuffer.delete(0, passwordBuffer.length());
                } else if (step == 2) {
                    if (savedPasswords[0].equals(savedPasswords[1])) {
                        SharePrefUtil.putString(context, "safekey", savedPasswords[0]);
                        setResult(1001);
                        finish();
                    } else {
                        keyText.setText(getResources().getString(R.string.text_input_psw_no_difference));
                        step = 0;
                        for (ImageView imageView : pwIndicators) {
                            imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        passwordBuffer.delete(0, passwordBuffer.length());
                    }
                }
            } else if (mode.equals("isLockChange")) {
                // Step 1 checks the old passcode against the stored hash. If it fails, step
                // returns to 0 so the old passcode is asked for again, and the checks for steps 2
                // and 3 below do not fire.
                if (step == 1) {
                    if (SharePrefUtil.getString(context, "safekey", "").equals(savedPasswords[0])) {
                        for (ImageView imageView : pwIndicators) {
                            imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        passwordBuffer.delete(0, passwordBuffer.length());
                        keyText.setText(getResources().getString(R.string.Enter_your_new_passcode));
                    } else {
                        for (ImageView imageView : pwIndicators) {
                            imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        passwordBuffer.delete(0, passwordBuffer.length());
                        keyText.setText(getResources().getString(R.string.text_wrong_password));
                        step = 0;
                    }
                }

                // Reached after the new passcode is entered; this only clears the dots and asks
                // for the repeat.
                if (step == 2) {
                    for (ImageView imageView : pwIndicators) {
                        imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                    }
                    passwordBuffer.delete(0, passwordBuffer.length());
                    keyText.setText(getResources().getString(R.string.text_admin_new2));
                }

                // A mismatch sets step to 1, so only the new passcode and its repeat are typed
                // again and the verified old passcode is kept.
                if (step == 3) {
                    if (savedPasswords[1].equals(savedPasswords[2])) {
                        SharePrefUtil.putString(context, "safekey", savedPasswords[1]);
                        finish();
                    } else {
                        step = 1;
                        keyText.setText(getResources().getString(R.string.text_input_psw_no_difference));
                        for (ImageView imageView : pwIndicators) {
                            imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        }
                        passwordBuffer.delete(0, passwordBuffer.length());
                    }
                }
            } else if (mode.equals("isCloseLockKey")) {
                // Checked against the stored hash like unlock mode. A match only returns result
                // 1005 to the caller; "safekey" is not changed here.
                step = 0;
                if (SharePrefUtil.getString(context, "safekey", "").equals(savedPasswords[0])) {
                    //关闭safeLock密码
                    setResult(1005);
                    finish();
                } else {
                    keyText.setText(getResources().getString(R.string.tips_wifi_wrongpassword));
                    for (ImageView imageView : pwIndicators) {
                        imageView.setBackgroundResource(R.drawable.sence_yuanquan_normal);
                        imageView.startAnimation(shakeAnimation);
                    }
                    passwordBuffer.delete(0, passwordBuffer.length());
                }
            }
        }
    }

    /**
     * requestWindowFeature must run before any content is set. mode is read from the intent before
     * initView, which depends on it. The shake animation is loaded before any wrong entry can
     * trigger it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safelock);
        mode = getIntent().getStringExtra("key");
        initView();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // 删除一位密码
        keyDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordBuffer.length() == 0) {
                    return;
                }
                passwordBuffer.deleteCharAt(passwordBuffer.length() - 1);
                pwIndicators.get(passwordBuffer.length()).setBackgroundResource(R.drawable.sence_yuanquan_normal);
            }
        });
        // 删除全部密码
        findViewById(R.id.key_del_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("isSetLockKey")) {
                    setResult(1002);
                }
                if (mode.equals("isCloseLockKey")) {
                    setResult(1006);
                }
                finish();
            }
        });

        // Only unlock mode offers a fingerprint; it listens for "FingerprintAuthenticatedOk",
        // which onMyReceive handles.
        if(TextUtils.isEmpty(mode)){
            FingerprintHelper fingerprintHelper = new FingerprintHelper(context);
            fingerprintHelper.showFingerprintAuth();
            setBroadcastRegister(new IntentFilter("FingerprintAuthenticatedOk"));
        }

    }

    /**
     * Back finishes with the same result codes as the exit control. These checks guard against a
     * null mode, so in unlock mode Back simply finishes.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            if(mode != null && mode.equals("isSetLockKey")){
                setResult(1002);
            }
            if(mode != null && mode.equals("isCloseLockKey")){
                setResult(1006);
            }
            finish();
        }
        return false;
    }

    /**
     * On fingerprint success, all four dots are lit and the same navigation as a correct passcode
     * follows.
     */
    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()){
            case "FingerprintAuthenticatedOk":
                for (ImageView imageView : pwIndicators) {
                    imageView.setBackgroundResource(R.drawable.sence_yuanquan_sel);
                }
                navigateAfterUnlock();
                break;
            default:
                break;
        }
    }

    /**
     * Shared end of a successful unlock. It opens MainActivity when userHandle reports a login,
     * otherwise the login screen with fromStart set. It then finishes so Back does not return to
     * the keypad.
     */
    private void navigateAfterUnlock() {
        Intent intent = new Intent();
        if (GlobalData.soLib.api.hasLogin()) {
            intent.setClass(context, MainActivity.class);
        } else {
            intent.setClass(context, SylaRexLoginActivity.class);
            intent.putExtra("fromStart", true);
        }
        startActivity(intent);
        finish();
    }

}
