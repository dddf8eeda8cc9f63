/*
 * Shows the privacy policy from its layout, swapping company names in the text at display time.
 */
package com.sylarex.newthinker.loginandregister

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.queeclink.home.R
import databinding.PrivacyPolicyBinding

class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val oldFullName = getString(R.string.text_company_name_gl_full)
        val oldShortName = getString(R.string.text_company_name_gl_short)
        val company = getString(R.string.text_company_name)
        val appName = getString(R.string.app_name)

        var text = binding.policyText.text.toString()
        // The full name is replaced before the short one, so a short name contained in the full
        // name cannot partly rewrite it.
        text = text.replace(oldFullName, company)
        text = text.replace(oldShortName, appName)
        binding.policyText.text = text
    }

}
