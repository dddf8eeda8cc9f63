/*
 * Shows the home fragment layout, set only in the onCreate variant that takes a PersistableBundle,
 * which Android calls for activities declared to persist across reboots.
 */
package com.sylarex.newthinker.fragment;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.queeclink.home.R;

public class TestActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onCreate(savedInstanceState, persistentState);
    setContentView(R.layout.home_frg_layout);
  }
}
