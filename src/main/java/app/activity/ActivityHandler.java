/*
 * Lets an activity hand work to a component: result and new-intent callbacks, start and finish,
 * view binding, a click listener and an intent filter.
 */
package app.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

public interface ActivityHandler {

    public void onActivityResult (int requestCode, int resultCode, android.content.Intent data);

    public void start();

    public void finish();

    public void setListener(View.OnClickListener listener);

    public IntentFilter getIntentFilter();

    public void bindView(View view);

    public void onNewIntent(android.content.Intent intent);
}
