/*
 * Shows the user agreement with its company names swapped, replacing the full name with
 * text_company_name and the short name with app_name.
 */
package com.sylarex.newthinker.loginandregister;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.queeclink.home.R;

public class UserProtocolAmy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protoco);
        TextView textView = (TextView) findViewById(R.id.text_protocol);
        String originalCompanyFullName = getString(R.string.text_company_name_gl_full);
        String originalCompanyShortName = getString(R.string.text_company_name_gl_short);
        String companyName = getString(R.string.text_company_name);
        String appName = getString(R.string.app_name);
        // The full name is replaced first, so that where the short name sits inside it, the full
        // name still matches whole.
        String protocol = textView.getText().toString().replace(originalCompanyFullName, companyName).replace(originalCompanyShortName, appName);
        textView.setText(protocol);
    }

}
