/*
 * Camera helpers built on IotcCamera. One sends a pan-tilt command only when the requested mode
 * differs from the current one. The other saves a snapshot, named after the current time, under
 * the app's external files folder.
 */
package app.fetch;

import android.content.Context;
import android.os.Environment;

import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.File;
import java.util.Calendar;

import iotc.IotcCamera;

/**utilidad**/
public abstract class CameraUtils2 {
	/**
	 * On every branch the returned value equals nType, and a command is sent only when nType
	 * differs from modeType. For nType 3 and modeType 0 the command carries 3 and 3 is returned; a
	 * second call with modeType 3 sends nothing.
	 */
	public static int sendPtzCommand(int nType, int modeType, IotcCamera iotcCamera){
		if(nType == 0){
			if(modeType != nType){
				iotcCamera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte)0));
				nType = 0;
			}
		}else {
			if(modeType != nType){
				iotcCamera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)nType, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte)0));
			}else {
				nType = modeType;
			}
		}
		
		return nType;
	}

	private static String buildSnapshotName()
	{
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the added one.
		int month = c.get(Calendar.MONTH) +1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		StringBuilder sb = new StringBuilder();
		sb.append("IMG_");
		sb.append(year);
		// Each field below ten gets a leading zero, so every name has the fixed
		// IMG_yyyyMMdd_HHmmss.jpg width; hour 9, minute 5, second 7 give "_090507".
		if (month < 10) {
			sb.append('0');
		}
		sb.append(month);
		if (day < 10) {
			sb.append('0');
		}
		sb.append(day);
		// Connector.
		sb.append('_');
		if (hour < 10) {
			sb.append('0');
		}
		sb.append(hour);
		if (minute < 10) {
			sb.append('0');
		}
		sb.append(minute);
		if (second < 10) {
			sb.append('0');
		}
		sb.append(second);
		sb.append(".jpg");
		return sb.toString();
	}

	public static void takeSnapshot(IotcCamera iotcCamera, Context context)
	{
		// Without a camera, or with channel 0 disconnected, the method returns without any
		// message.
		if (iotcCamera != null && iotcCamera.isChannelConnected(0))
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				// Snapshot folder.
				File f = context.getExternalFilesDir(null);
				File snapshotFolder = new File(f.getAbsolutePath() + "/Snapshot");
				File deviceFolder = new File(snapshotFolder.getAbsolutePath()
						+ "/" + iotcCamera.uid);
				// The folders are created one level at a time, parent before child, because mkdir
				// makes only the last directory of a path.
				if (!f.exists()) {
					try {
						f.mkdir();
					} catch (SecurityException e) {

					}
				}
				if (!snapshotFolder.exists()) {
					try {
						snapshotFolder.mkdir();
					} catch (SecurityException e) {

					}
				}
				if (!deviceFolder.exists()) {
					try {
						deviceFolder.mkdir();
					} catch (SecurityException e) {

					}
				}

                iotcCamera.setSnapshot(context, deviceFolder.getAbsoluteFile() + "/" + buildSnapshotName());

					ToastUtils.show(context, R.string.tips_snapshot_ok);
			} else {
					ToastUtils.show(context, R.string.tips_no_sdcard);
			}

		}
	}
}
