/*
 * Runnable that shows the network-timeout error text from resources as a SimpleHUD error message
 * for the stored context.
 */
package app.fetch;

import android.content.Context;

import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

public class TimeoutNotifier implements Runnable {

    private Context context;

    public TimeoutNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SimpleHUD.showErrorMessage(context, context.getResources().getString(R.string.text_net_out_time), false);
    }
}
