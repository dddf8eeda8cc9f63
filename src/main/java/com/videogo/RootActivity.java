/*
 * Base of the Ezviz screens: an AppCompatActivity with a toast helper for string resources.
 */
package com.videogo;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class RootActivity extends AppCompatActivity {

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
