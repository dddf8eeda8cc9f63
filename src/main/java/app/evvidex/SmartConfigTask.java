/*
 * Wraps a SmartConfigTaskImpl for one network. The constructor checks the SSID and BSSID, turns
 * the credentials into ByteData and builds the implementation. fetchResults then runs it for a
 * bounded or unbounded number of device results.
 */
package app.evvidex;

import android.content.Context;
import android.text.TextUtils;

import com.espressif.iot.esptouch.task.EsptouchTaskParameter;
import com.espressif.iot.esptouch.util.EspNetUtil;

import java.util.List;

import data.ByteData;
import listener.ProvisionListener;
import task.SmartConfigTaskImpl;

public class SmartConfigTask implements ResultFetcher {
    private EsptouchTaskParameter parameter;
    public SmartConfigTaskImpl task;


    public SmartConfigTask(String ssid, String bssid, String password, Context context) {
        this(ssid, bssid, password, null, context);
    }

    /**
     * Builds a fresh EsptouchTaskParameter on every call and hands it to the implementation
     * together with the credentials and the listener.
     */
    private void initTask(Context context, ByteData ssid, ByteData bssid, ByteData password, ProvisionListener taskListener) {
        parameter = new EsptouchTaskParameter();
        task = new SmartConfigTaskImpl(context, ssid, bssid, password, taskListener, parameter, true);
    }


    public SmartConfigTask(String ssid, String bssid, String password, ProvisionListener taskListener,Context context) {
        // An empty or null SSID or BSSID is rejected with NullPointerException, while a null
        // password is accepted and sent as an empty string.
        if(TextUtils.isEmpty(ssid)) {
            throw new NullPointerException("SSID can't be empty");
        }
        if(TextUtils.isEmpty(bssid)) {
            throw new NullPointerException("BSSID can't be empty");
        }
        if(password == null) {
            password = "";
        }

        initTask(context, new ByteData(ssid), new ByteData(EspNetUtil.parseBssid2bytes(bssid)),
                new ByteData(password), taskListener);
    }
    /**
     * Run the task and collect its results<br>
     * @param expectTaskResultCount the expected amount of results, a value &lt;= 0 means there is no limit
     * @return the List of results
     */
    @Override
    public List fetchResults(int expectTaskResultCount) {
        int count = expectTaskResultCount;
        // A count of zero or below means no limit, so 0 or -1 become Integer.MAX_VALUE, while 3 is
        // passed on as 3.
        if (expectTaskResultCount <= 0) {
            count = Integer.MAX_VALUE;
        }
        return task.executeForResults(count);
    }
}
