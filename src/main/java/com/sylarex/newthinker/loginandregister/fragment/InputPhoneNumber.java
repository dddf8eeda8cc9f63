/*
 * Acts as the first registration page, where the user agrees to the terms, types a phone number or
 * email, and Next checks it, records registerType and moves the shared pager on. Phone numbers go
 * to page 1 for a code, while emails skip to page 2. The agreement and privacy links, hint and tip
 * visibility depend on OemUtils company type and SystemUtils.needsAgreement. Other pages read
 * registerType and getUserName from this instance, so both stay meaningful after the page is left.
 */
package com.sylarex.newthinker.loginandregister.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.fetch.DeviceUuidProvider;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.PrivacyPolicyActivity;
import com.sylarex.newthinker.loginandregister.UserProtocolAmy;
import com.sylarex.newthinker.utils.LoginAndRegistUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SystemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.CompanyType;
import com.gl.RegisterType;
import com.queeclink.home.R;

@SuppressLint({"ValidFragment"})
public class InputPhoneNumber extends BaseFragment {

  public int registerMode;
  // Null until Next accepts an entry, then set to PHONE or EMAIL together with the page switch.
  public RegisterType registerType;
  private CheckBox agreeCheckBox;
  private Button nextButton;
  private EditText phoneEditText;
  private InputMethodManager inputMethodManager;
  private CommonViewPager viewPager;


  // This is the pager whose page Next switches, and the no-arg constructor leaves it unset.
  public InputPhoneNumber(CommonViewPager viewPager) {
    this.viewPager = viewPager;
  }

  public InputPhoneNumber() {
  }

  @Override
  public View createView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.input_phone_num, null);
  }

  @Override
  public void initData() {

  }

  // Focuses the entry field and asks for the soft keyboard, relying on setupView having already
  // set inputMethodManager.
  @Override
  public void onStart() {
    phoneEditText.requestFocus();
    inputMethodManager.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
    super.onStart();
  }

  @Override
  protected void setupView(View view) {
    // SYLAREX always shows the protocol and privacy links and SYLAREX_STORE_VERSION always hides
    // them, while any other company shows them only when an agreement is needed.
    switch (OemUtils.getCompanyType()) {
      case SYLAREX:
        view.findViewById(R.id.rl_user_protocol).setVisibility(View.VISIBLE);
        view.findViewById(R.id.privacy_policy).setVisibility(View.VISIBLE);
        break;
      case SYLAREX_STORE_VERSION:
        view.findViewById(R.id.rl_user_protocol).setVisibility(View.GONE);
        view.findViewById(R.id.privacy_policy).setVisibility(View.GONE);
        break;
      default:
        if (SystemUtils.needsAgreement()) {
          view.findViewById(R.id.rl_user_protocol).setVisibility(View.VISIBLE);
          view.findViewById(R.id.privacy_policy).setVisibility(View.VISIBLE);
        } else {
          view.findViewById(R.id.rl_user_protocol).setVisibility(View.GONE);
          view.findViewById(R.id.privacy_policy).setVisibility(View.GONE);
        }
        break;
    }

    TextView tv = (TextView) view.findViewById(R.id.register_tip);
    phoneEditText = (EditText) view.findViewById(R.id.user);
    nextButton = (Button) view.findViewById(R.id.next);
    agreeCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
    phoneEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 去除空格
        if (s.toString().contains(" ")) {
          String[] parts = s.toString().split(" ");
          StringBuffer sb = new StringBuffer();
          for (String part : parts) {
            sb.append(part);
          }
          phoneEditText.setText(sb.toString());
          phoneEditText.setSelection(start);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    view.findViewById(R.id.user_protocol_rl).setOnClickListener(this);
    view.findViewById(R.id.privacy_policy).setOnClickListener(this);
    nextButton.setOnClickListener(this);
    agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Next is enabled only while the box is checked.
        nextButton.setEnabled(isChecked);
      }
    });

    // Fetched once here and reused by onStart.
    inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    if (SystemUtils.needsAgreement()) {
      tv.setVisibility(View.VISIBLE);
    } else {
      tv.setVisibility(View.INVISIBLE);
    }
    // Special companies accept a phone number or email, which matches the phone branch in onClick,
    // while the others are hinted for email only.
    if (OemUtils.isSpecialCompany()) {
      phoneEditText.setHint(R.string.text_phone_or_email);
    } else {
      phoneEditText.setHint(R.string.text_email);
    }

    // 服务器地址后两段、UDP端口和设备标识
    TextView identify = (TextView) view.findViewById(R.id.text_identify);
    String[] ips = GlobalData.soLib.api.getServerInfo().mIp.split("\\.");
    short port = GlobalData.soLib.api.getServerInfo().mUDPPort;
    identify.setText("xxx.xxx." + ips[2] + "." + ips[3] + " " + port + "\n" + new DeviceUuidProvider(activity).getUuid());

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.user_protocol_rl:
        Intent protocolIntent = new Intent(activity, UserProtocolAmy.class);
        startActivity(protocolIntent);
        break;
      case R.id.privacy_policy:
        // Only SYLAREX without a needed agreement opens the policy web page through ACTION_VIEW,
        // and every other case opens PrivacyPolicyActivity.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX && !SystemUtils.needsAgreement()) {
          Intent browserIntent = new Intent();
          Uri uri = Uri.parse("https://www.company.example/privacy/privacy.html");
          browserIntent.setData(uri);
          browserIntent.setAction(Intent.ACTION_VIEW);
          startActivity(browserIntent);
        } else {
          Intent privacyIntent = new Intent(activity, PrivacyPolicyActivity.class);
          startActivity(privacyIntent);
        }
        break;
      case R.id.next:
        // Checked again here even though the box also drives the button's enabled state.
        if (!agreeCheckBox.isChecked()) {
          ToastUtils.show(activity, R.string.text_is_no_agree);
          return;
        }
        String phoneNumberOrEmail = phoneEditText.getText().toString().trim();
        // The phone path is only for special companies whose entry passes isPhoneNumber, and it
        // also needs exactly 11 characters. For example, "13800000000" goes to page 1 as PHONE,
        // while a 10-character entry shows an error.
        if (OemUtils.isSpecialCompany()
            && phoneNumberOrEmail.length() > 0
            && LoginAndRegistUtils.isPhoneNumber(phoneNumberOrEmail)) {
          if (phoneNumberOrEmail.length() == 11) {
            viewPager.setCurrentItem(1);
            registerType = RegisterType.PHONE;
          } else {
            ToastUtils.show(activity, R.string.text_input_phone_error);
          }
        } else {
          // Everything else is treated as email. Over 30 characters is rejected before the email
          // check, and a valid address jumps to page 2 as EMAIL, skipping the code page.
          if (phoneNumberOrEmail.length() > 30) {
            ToastUtils.show(activity, R.string.text_input_account_too_long);
          } else if (LoginAndRegistUtils.isEmail(phoneNumberOrEmail)
              && phoneNumberOrEmail.length() > 0) {
            viewPager.setCurrentItem(2);
            registerType = RegisterType.EMAIL;
          } else {
            ToastUtils.show(activity, R.string.text_input_email_error);
          }
        }
        break;
    }
  }

  // Reads the field live and trimmed, so it gives the current text rather than the value accepted
  // at Next.
  public String getUserName() {
    return phoneEditText.getText().toString().trim();
  }
}
