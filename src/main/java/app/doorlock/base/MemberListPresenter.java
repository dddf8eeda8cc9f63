/*
 * Base of the door lock password pages shown by DoorLockMemeberListAty. A page fills items from
 * its device replies and draws them through the adapter it creates; the activity forwards its
 * toolbar, list, taps, refreshes and broadcasts to the page. The base fills the password tip the
 * activity has inflated (text and picture set by each page) and keeps the home, the lock and the
 * home's member list.
 */
package app.doorlock.base;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MemberListPresenter {
    protected BaseActivity context;
    protected String homeId;
    protected int deviceId;
    /** The rows shown; pages replace or refill it from their replies. */
    protected List items = new ArrayList();
    /** The home's members, filled by pages that need them. */
    protected List memberList = new ArrayList();
    protected TextView tipView;
    protected ImageView doorLockTipImg;

    public MemberListPresenter(BaseActivity activity, String homeId, int deviceId) {
        this.context = activity;
        this.homeId = homeId;
        this.deviceId = deviceId;
        tipView = (TextView) activity.findViewById(R.id.text_pass_tip);
        doorLockTipImg = (ImageView) activity.findViewById(R.id.pass_type_icon);
    }

    /** Loads or reloads the list; the reply arrives through onReceive. */
    public void loadList() {
        requestPasswordList();
    }

    public abstract void requestPasswordList();

    public abstract void onPasswordClick(int position);

    public abstract void release();

    public abstract void onReceive(Intent intent);

    public abstract void addDecorations(RecyclerView recyclerView);

    public abstract CommonAdapter createAdapter();

    public abstract void setupToolbar(CommonToolbar toolbar);
}
