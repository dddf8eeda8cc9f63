/*
 * Turns remote-control state into infrared code bytes taken from locally stored code libraries,
 * and sends them through the native handles in GlobalData.soLib. For file ids of 10000 and above,
 * key data come asynchronously from IrRemoteSender's callback. Below that, the local library file
 * is checked with getDatabasePath and, when absent, fetched by IrLibDownloader before the code is
 * resolved. Resolution queries IrLibDatabase for a model and its format, reads one key code string
 * with IrKeyCodeReader, and merges the two in codeTranslate into a byte array. Other helpers rank
 * library formats against a learned code and pack bytes into a big-endian GLRSendCode frame.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.util.Log;

import com.sylarex.newthinker.been.FormatsTableData;
import com.sylarex.newthinker.been.GLRSendCode;
import com.sylarex.newthinker.been.IntelligentMatchBeen;
import com.sylarex.newthinker.been.ModelTableData;
import com.sylarex.newthinker.been.RCTemplate;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AcPanelStateInfo;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbAcCtrlInfo;
import com.gl.DehumidifierInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.SylarexTypeInfo;
import com.gl.RF315mType;
import com.gl.RcStateInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.SlaveTypeInfo;
import com.queeclink.home.R;

import helpers.CodeCallback;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;

import struct.JavaStruct;
import struct.StructException;

public class LibRcCodeUtil {

    /**
     * Each byte is masked with 0xFF so negative values print as two hex digits (-1 gives "ff", 10
     * gives "0a"), and each is preceded by a space. Callers remove the spaces and uppercase the
     * result to get compact strings such as "FF0A". An empty array gives an empty string.
     */
    static private String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte aData : data) {
            String hex = Integer.toHexString(aData & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            sb.append(" ").append(hex);
        }
        return sb.toString();
    }

    /**
     * Sends one TV, IPTV or set-top-box key. The key is narrowed to a byte when it is passed on,
     * so values above 127 wrap around.
     */
    public static void controlTvStb(Context context, int key, final DeviceInfo deviceInfo,final String thinkerMac, final RcStateInfo stateInfo) {
        Log.e("LibRcCodeUtil","controlTVSTB: stateInfo.mFileId = " + stateInfo.mFileId + " device.mSubType:" + deviceInfo.mSubType);
        // Ids of 10000 and up are resolved asynchronously through IrRemoteSender. Lower ids are
        // read synchronously from the local library file. On that path deviceInfo.mSubType is used
        // as an index into DatabaseType.values(), so it must be a valid ordinal or the lookup
        // throws.
        if (stateInfo.mFileId >= 10000) {
            new IrRemoteSender(context, key, deviceInfo, stateInfo, new IrRemoteSender.RemoteSendCallback() {
                @Override
                public void onKeyDataReceived(String keyStr, byte[] keyData) {
                    // Runs only once IrRemoteSender has produced the key bytes. The device id and
                    // key are captured from the enclosing call.
                    GlobalData.soLib.thinkerHandle.thinkerCtrlDbIrReq(thinkerMac, deviceInfo.mDeviceId, keyData, (byte) key);
                }

                // An error sends nothing and shows nothing to the user on this path.
                @Override
                public void onError(String error) {
                }
            }).send();
        } else {
            // getTvStbRealCode returns null when the library file is missing or its format has no
            // crv3 value, and that result is handed to thinkerCtrlDbIrReq unchanged.
            byte[] irData = getTvStbRealCode(context, stateInfo.mFileId, (byte) key,
                    DatabaseType.values()[deviceInfo.mSubType]);
            GlobalData.soLib.thinkerHandle.thinkerCtrlDbIrReq(thinkerMac, deviceInfo.mDeviceId, irData, (byte) key);
        }
    }

    /**
     * Delivers the AC code to listener.onCodeReady as an uppercase hex string with no separators.
     * When the file must be downloaded first, the listener is called only from the download's
     * onSuccess, so the result arrives after this method has returned.
     */
    public static void getAirIrData(Context context, final RcStateInfo rcStateInfo, final int remoteType, final int gasMark, final CodeCallback listener) {
        String fileName = String.format(Locale.ENGLISH, "", rcStateInfo.mFileId);
        Log.e("LibRcCodeUtil", "getAirIrData: getIRLibKeyCode  fileName  = " + fileName);
        // getDatabasePath points into the app's database directory. The existence check decides
        // whether a download is needed before the code can be resolved.
        if (!context.getDatabasePath(fileName).exists()) {
            new IrLibDownloader(context, new IrLibDownloader.DownloadListener() {
                @Override
                public void onSuccess() {
                    String ret = bytesToHex(getIrRealCode(context, rcStateInfo, remoteType, gasMark)).replace(" ", "").toUpperCase();
                    listener.onCodeReady(ret);
                }
            }).downloadIrLib(rcStateInfo.mFileId);
        } else {
            String ret = bytesToHex(resolveIrRealCode(context, rcStateInfo, remoteType, gasMark)).replace(" ", "").toUpperCase();
            listener.onCodeReady(ret);
        }
    }

    /**
     * Sends the current AC state by one of three routes: remote lookup for ids of 10000 and up,
     * direct resolution when the library file exists locally, or download followed by resolution.
     */
    public static void controlAir(Context context, final RcStateInfo rcStateInfo, final int remoteType, final String thinkerMac, final DeviceInfo device, final int gasMark) {
        Log.e("LibRcCodeUtil", "controlAir: ");
        if (rcStateInfo.mFileId >= 10000) {
            new IrRemoteSender(context, remoteType, device, rcStateInfo, new IrRemoteSender.RemoteSendCallback() {
                @Override
                public void onKeyDataReceived(String keyStr, byte[] keyData) {
                    // 发送控制
                    DbAcCtrlInfo dbAcCtrlInfo = new DbAcCtrlInfo(
                            rcStateInfo.mAcPowerState, rcStateInfo.mAcMode, rcStateInfo.mAcTemperature,
                            rcStateInfo.mAcSpeed, rcStateInfo.mAcDirection);
                    // On the remote route the first argument is GlobalData.currentHome.mHomeId,
                    // while the two local routes pass thinkerMac. DbAcCtrlInfo is built from
                    // rcStateInfo when the callback runs, so it reflects the state at that moment.
                    GlobalData.soLib.thinkerHandle.thinkerCtrlDbAc1Req(GlobalData.currentHome.mHomeId,
                            device.mDeviceId, keyData, dbAcCtrlInfo);
                }

                @Override
                public void onError(String error) {
                    // Only this route reports an error to the user, through a toast.
                    ToastUtils.show(context, "Error: " + error);
                }
            }).send();
        } else {
            String fileName = String.format(Locale.ENGLISH, "", rcStateInfo.mFileId);
            Log.e("LibRcCodeUtil", "controlAir: fileName = " + fileName);
            // The file already exists, so the code is resolved on the calling thread and sent
            // straight away.
            if (context.getDatabasePath(fileName).exists()) {
                Log.e("LibRcCodeUtil", "controlAir: 11");
                DbAcCtrlInfo dbAcCtrlInfo = new DbAcCtrlInfo(
                        rcStateInfo.mAcPowerState, rcStateInfo.mAcMode, rcStateInfo.mAcTemperature,
                        rcStateInfo.mAcSpeed, rcStateInfo.mAcDirection);

                byte[] real = resolveIrRealCode(context, rcStateInfo, remoteType, gasMark);
                GlobalData.soLib.thinkerHandle.thinkerCtrlDbAc1Req(thinkerMac, device.mDeviceId, real, dbAcCtrlInfo);

            } else {
                Log.e("LibRcCodeUtil", "controlAir: 22");
                // The send happens only in onSuccess, after the library for mFileId has been
                // downloaded.
                new IrLibDownloader(context, new IrLibDownloader.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        // 发送控制
                        DbAcCtrlInfo dbAcCtrlInfo = new DbAcCtrlInfo(
                                rcStateInfo.mAcPowerState, rcStateInfo.mAcMode, rcStateInfo.mAcTemperature,
                                rcStateInfo.mAcSpeed, rcStateInfo.mAcDirection);
                        byte[] irData = getIrRealCode(context, rcStateInfo, remoteType, gasMark);
                        GlobalData.soLib.thinkerHandle.thinkerCtrlDbAc1Req(thinkerMac, device.mDeviceId, irData, dbAcCtrlInfo);
                    }
                }).downloadIrLib(rcStateInfo.mFileId);
            }
        }

    }

    /**
     * Sends AC panel state to the slave device under GlobalData.editHost. A fileId of 0 means no
     * code library is bound, so the panel state is sent with an empty code string.
     */
    public static void controlAcPanel(Context context, final AcPanelStateInfo panelState, final SlaveStateInfo slaveState,
                                      final int remoteType, final int gasMark) {
        int fileId = slaveState.mFileId;
        if (fileId == 0) {
            GlobalData.soLib.slaveControl.toAcPanelCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                    panelState, "");
        } else {
            // Builds an RcStateInfo from the panel state. The power flag is inverted (false gives
            // 1, true gives 0), mode 0 maps to 1 and any other mode maps to 4, and the carrier is
            // fixed at CARRIER_38. For example, power true with mode 2 passes 0 and 4.
            final RcStateInfo stateInfo = new RcStateInfo(slaveState.mHostDeviceId, slaveState.mOnline, 0, fileId,
                    CarrierType.CARRIER_38, !panelState.mPower ? 1 : 0, panelState.mMode == 0 ? 1 : 4,
                    panelState.mTemperature, panelState.mSpeed, 0, slaveState.mACMD5,
                    new DehumidifierInfo(false, 0, 0));
            if (stateInfo.mFileId >= 10000) {
                // The loading HUD stays up until one of the two callbacks below dismisses it.
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
                SylarexTypeInfo sylarexTypeInfo = new SylarexTypeInfo(false, false, false, false, false, false,
                        false, false);
                SlaveTypeInfo slaveTypeInfo = new SlaveTypeInfo(false, false, false, false, 0, 0);
                // This DeviceInfo exists only to feed IrRemoteSender. It has main type DATABASE,
                // subtype AC.ordinal() and the state's mSocketMD5; its other fields are zeros,
                // empty strings and RESERVE or default enum values.
                DeviceInfo deviceInfo = new DeviceInfo(0, "", DeviceMainType.DATABASE, stateInfo.mSocketMD5,
                        DatabaseType.AC.ordinal(), 0, "", "", "", 0, 0, SylarexType.RESERVE, sylarexTypeInfo,
                        SlaveType.RESERVE, slaveTypeInfo, RF315mType.OTHERS, DatabaseType.RESERVE, CustomType.CUSTOM);
                new IrRemoteSender(context, remoteType, deviceInfo, stateInfo, new IrRemoteSender.RemoteSendCallback() {
                    @Override
                    public void onKeyDataReceived(String keyStr, byte[] keyData) {
                        SimpleHUD.dismiss();
                        // The panel receives keyStr, the string form from the callback, and not
                        // the raw key bytes.
                        GlobalData.soLib.slaveControl.toAcPanelCtrl(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, panelState, keyStr);
                    }

                    @Override
                    public void onError(String error) {
                        SimpleHUD.dismiss();
                    }
                }).send();
            } else if (!context.getDatabasePath(String.format(Locale.ENGLISH, "", slaveState.mFileId)).exists()) {
                new IrLibDownloader(context, new IrLibDownloader.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        String irData = bytesToHex(getIrRealCode(context, stateInfo, remoteType, gasMark))
                                .replace(" ", "").toUpperCase();
                        GlobalData.soLib.slaveControl.toAcPanelCtrl(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, panelState, irData);
                    }
                }).downloadIrLib(slaveState.mFileId);
            } else {
                // The library is present locally, so the code is resolved synchronously and sent
                // as compact uppercase hex.
                String irData = bytesToHex(resolveIrRealCode(context, stateInfo, remoteType, gasMark))
                        .replace(" ", "").toUpperCase();
                GlobalData.soLib.slaveControl.toAcPanelCtrl(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId, panelState, irData);
            }
        }
    }

    /**
     * 获取机顶盒真实红外数据
     */
    public static byte[] getTvStbRealCode(Context context, int fileId, int keyFlag, DatabaseType deviceType) {
        // The library file name is built from a prefix chosen by device type, then the formatted
        // file id, then a suffix. Any type other than TV, IPTV or STB adds no prefix.
        StringBuilder fileNameBuilder = new StringBuilder();
        switch (deviceType) {
            case TV:
                fileNameBuilder.append("");
                break;
            case IPTV:
                fileNameBuilder.append("");
                break;
            case STB:
                fileNameBuilder.append("");
                break;
        }
        String fileName = fileNameBuilder.append(
                String.format(Locale.ENGLISH, "", fileId)).append("").toString();
        Log.e("LibRcCodeUtil", " fileName:" + fileName);
        if (context.getDatabasePath(fileName).exists()) {

            IrLibDatabase irLibDatabase = new IrLibDatabase(context);
            IrKeyCodeReader keyCodeReader = new IrKeyCodeReader(context, fileName);
            int index = 0;
            // Each type has its own table that maps the key flag to a 1-based row id: P38 for TV,
            // P64 for STB and P12 for IPTV. Subtracting 1 gives the 0-based index into the key
            // file, so id 5 becomes index 4. Any other type keeps index 0.
            switch (deviceType) {
                case TV:
                    int pid38Id = irLibDatabase.findP38IdByPid(keyFlag);
                    index = pid38Id - 1;
                    break;
                case STB:
                    int pid64Id = irLibDatabase.findP64IdByPid(keyFlag);
                    index = pid64Id - 1;
                    break;
                case IPTV:
                    int P12id = irLibDatabase.findP12IdByPid(keyFlag);
                    index = P12id - 1;
                    break;
            }
            String ruleData = keyCodeReader.getKeyCode(index);
            Log.e("LibRcCodeUtil", "getTVSTBLibRealCode:  ruleData = " + ruleData);

            // The model row for this file id and type supplies m_format_id, which selects the
            // format row. A null crv3 ends the lookup with null.
            ModelTableData modelData = irLibDatabase.queryModelByKeyfile(fileId, deviceType.ordinal());
            FormatsTableData formatsData = irLibDatabase.queryFormatById(modelData.m_format_id, deviceType.ordinal());
            if (formatsData.crv3 == null) {
                return null;
            }

            // format_string serves as the template, ruleData as the per-key values, and crv3 as
            // the rule saying where those values go.
            return codeTranslate(formatsData.format_string, ruleData, formatsData.crv3);
        } else {
            return null;
        }
    }

    /**
     * 获取机顶盒码库IR字符串
     */
    public static String getTvStbIrData(Context context, int fileId, int keyFlag, DatabaseType deviceType) {
        // Performs the same lookup as getTvStbRealCode but returns compact uppercase hex. Callers
        // must handle two empty outcomes: an empty string when the file is missing, and null when
        // crv3 is null.
        StringBuilder fileNameBuilder = new StringBuilder();
        switch (deviceType) {
            case TV:
                fileNameBuilder.append("");
                break;
            case IPTV:
                fileNameBuilder.append("");
                break;
            case STB:
                fileNameBuilder.append("");
                break;
        }
        String fileName = fileNameBuilder.append(
                String.format(Locale.ENGLISH, "", fileId)).append("").toString();
        Log.e("", " fileName:" + fileName);
        String ir = "";
        if (context.getDatabasePath(fileName).exists()) {
            IrLibDatabase irLibDatabase = new IrLibDatabase(context);
            IrKeyCodeReader keyCodeReader = new IrKeyCodeReader(context, fileName);
            int index = 0;
            switch (deviceType) {
                case TV:
                    int pid38Id = irLibDatabase.findP38IdByPid(keyFlag);
                    index = pid38Id - 1;
                    break;
                case STB:
                    int pid64Id = irLibDatabase.findP64IdByPid(keyFlag);
                    index = pid64Id - 1;
                    break;
                case IPTV:
                    int P12id = irLibDatabase.findP12IdByPid(keyFlag);
                    index = P12id - 1;
                    break;
            }
            String ruleData = keyCodeReader.getKeyCode(index);
            Log.e("LibRcCodeUtil", "getTVSTBLibRealCode:  ruleData = " + ruleData);
            ModelTableData modelData = irLibDatabase.queryModelByKeyfile(fileId, deviceType.ordinal());
            FormatsTableData formatsData = irLibDatabase.queryFormatById(modelData.m_format_id, deviceType.ordinal());
            if (formatsData.crv3 == null) {
                return null;
            }
            // The byte result is converted to hex, spaces are stripped and the text is uppercased,
            // so bytes 0x0A and 0xFF become "0AFF".
            ir = bytesToHex(codeTranslate(formatsData.format_string, ruleData, formatsData.crv3)).replace(" ", "").toUpperCase();
            Log.e("LibRcCodeUtil", "getTVSTBLibIrData:  irdata = " + ir + " ; formatsData.format_string = "
                    + formatsData.format_string);
        }
        return ir;
    }

    /**
     * Resolves the AC code for the full state. The model is queried with type code 1, and its
     * m_key_sequence chooses how the state becomes a key-file row.
     */
    private static byte[] resolveIrRealCode(Context context, RcStateInfo stateInfo, int remoteType, int gasMark) {
        String fileName = String.format(Locale.ENGLISH, "", stateInfo.mFileId);
        Log.e("LibRcCodeUtil", "getIRLibRealCode: stateInfo.mFileId = " + stateInfo.mFileId);
        int index = -1;
        int realIndex = -1;
        IrLibDatabase irLibDatabase = new IrLibDatabase(context);
        ModelTableData modelData = irLibDatabase.queryModelByKeyfile(stateInfo.mFileId, 1);
        // Sequence 14 maps the pressed key through getAirKeyIndex. Any sequence other than 14,
        // 3000 or 15000 leaves realIndex at -1, and that value is passed to getKeyCode as is.
        switch (modelData.m_key_sequence) {
            case 14:
                realIndex = getAirKeyIndex(stateInfo, remoteType, gasMark);
                break;
            case 3000:
                // Mixed-radix index, 1-based, with a temperature offset of 0 at 16 degrees.
                // Example: power 0, mode 1, 26 degrees, speed 2, direction 3 gives
                // 0+300+200+10+3+1 = 514, which findP3000Pid maps to a row.
                index = stateInfo.mAcPowerState * 1500 + stateInfo.mAcMode * 300
                        + (stateInfo.mAcTemperature - 16) * 20 + stateInfo.mAcSpeed * 5 + stateInfo.mAcDirection + 1;
                realIndex = irLibDatabase.findP3000Pid(index);
                break;
            case 15000:
                // Extends the 3000 scheme with remoteType as the lowest digit. Example: power 1
                // with mode, speed and direction 0 at 16 degrees and remoteType 2 gives 7500+2+1 =
                // 7503.
                index = stateInfo.mAcPowerState * 7500 + stateInfo.mAcMode * 1500
                        + (stateInfo.mAcTemperature - 16) * 100 + stateInfo.mAcSpeed * 25 + stateInfo.mAcDirection * 5
                        + remoteType + 1;
                realIndex = irLibDatabase.findP15000Pid(index);
                break;
        }
        Log.e("getIRLibRealCode", " squency:" + modelData.m_key_sequence + " 计算index = " + index + "读取realIndex:" + realIndex + ""
                + stateInfo.mFileId);
        IrKeyCodeReader keyCodeReader = new IrKeyCodeReader(context, fileName);
        String ruleData = keyCodeReader.getKeyCode(realIndex);
        Log.e("getIRLibRealCode", "getAirRealCode: ruleData = " + ruleData);
        FormatsTableData formatsData = irLibDatabase.queryFormatById(modelData.m_format_id, 1);
        Log.e("getIRLibRealCode", " format_id:" + modelData.m_format_id + " formatsData.format_string:"
                + formatsData.format_string + " formatsData.crv3:" + formatsData.crv3);
        byte[] data = codeTranslate(formatsData.format_string, ruleData, formatsData.crv3);
        Log.e("getIRLibRealCode", "" + bytesToHex(data));
        return data;
    }

    /**
     * Package-private entry point that returns exactly what resolveIrRealCode returns.
     */
    static byte[] getIrRealCode(Context context, RcStateInfo stateInfo, int remoteType, int gasMark) {
        return resolveIrRealCode(context, stateInfo, remoteType, gasMark);
    }

    /**
     * Resolves one key against an RCTemplate. deviceType 2 uses the P38 table and 3 uses the P64
     * table; only these two extend the file name, and for any other type the index stays 0.
     */
    public static byte[] getTemplateIrData(Context context, RCTemplate rcTemplate, int keyFlag, int deviceType) {
        String fileName = "";
        if (deviceType == 2) {
            fileName += String.format(Locale.ENGLISH, "", rcTemplate.file) + "";
        } else if (deviceType == 3) {
            fileName += String.format(Locale.ENGLISH, "", rcTemplate.file) + "";
        }
        if (context.getDatabasePath(fileName).exists()) {
            IrKeyCodeReader keyCodeReader = new IrKeyCodeReader(context, fileName);
            IrLibDatabase irLibDatabase = new IrLibDatabase(context);
            int index = 0;
            byte[] data = null;
            if (deviceType == 2) {
                int pid38Id = irLibDatabase.findP38IdByPid(keyFlag);
                index = pid38Id - 1;
            } else if (deviceType == 3) {
                int pid64Id = irLibDatabase.findP64IdByPid(keyFlag);
                index = pid64Id - 1;
            }
            String ruleData = keyCodeReader.getKeyCode(index);
            // The template's own model and rules replace the format table that the database paths
            // use.
            data = codeTranslate(rcTemplate.model, ruleData, rcTemplate.rules);
            return data;
        }
        return null;
    }

    // Scores every library code of the type against the learned code and returns the best five matches.
    public static ArrayList<IntelligentMatchBeen> matchBestModels(ArrayList<String> codeList, IrLibDatabase irLibDatabase, int type) {
        // Row n holds candidate n's score and fid as strings, in the same order as candidates.
        String[][] scores = new String[500][2];
        ArrayList<IntelligentMatchBeen> result = new ArrayList<>();
        ArrayList<IntelligentMatchBeen> candidates = irLibDatabase.queryFormats(type);
        int size = candidates.size();
        for (int n = 0; n < candidates.size(); n++) {
            // Stored match data is comma-separated hex and is converted to decimal strings so it
            // can be compared with codeList, which holds decimal strings. Both lists need at least
            // 34 entries (indices 0 to 33).
            String[] match = candidates.get(n).getMatch().split(",");
            for (int k = 0; k < match.length; k++) {
                match[k] = Integer.toString(Integer.parseInt(match[k], 16));
            }
            int score;
            // Equal entries 32 and 33, the two bytes of the code length, give a base score of
            // 1600.
            if (match[32].equals(codeList.get(32)) && match[33].equals(codeList.get(33))) {
                score = 1600;
            } else {
                score = 0;
            }
            // Entries 0 to 29 are read as up to 15 big-endian 16-bit values (high*256+low). When
            // both values are zero the candidate gets 100 and the loop stops. When both are
            // nonzero, a smaller/larger ratio above 0.6 adds 50: 1000 against 1500 gives 0.667 and
            // scores, while 500 against 1000 gives 0.5 and does not. If only one value is zero,
            // the pair adds nothing and the loop continues.
            for (int pair = 0; pair < 15; pair++) {
                int high = pair * 2;
                int learnedHigh = Integer.parseInt(codeList.get(high)) * 256;
                int low = high + 1;
                int learned = learnedHigh + Integer.parseInt(codeList.get(low));
                int stored = Integer.parseInt(match[high]) * 256 + Integer.parseInt(match[low]);
                if (learned + stored == 0) {
                    score += 100;
                    break;
                }
                if (learned != 0 && stored != 0) {
                    float ratio = (float) learned / stored;
                    if (ratio > 1.0F) {
                        ratio = 1.0F / ratio;
                    }
                    if (ratio > 0.6) {
                        score += 50;
                    }
                }
            }
            // The shorter of the learned and stored lengths bounds the nibble comparison below.
            int learnedLength = Integer.parseInt(codeList.get(32)) * 256 + Integer.parseInt(codeList.get(33));
            int storedLength = Integer.parseInt(match[32]) * 256 + Integer.parseInt(match[33]);
            if (learnedLength > storedLength) {
                learnedLength = storedLength;
            }
            // Compares entries from index 1 upward, adding 20 for a matching high nibble (/16) and
            // 20 for a matching low nibble (%16). covered grows by 2 per entry, so about half the
            // length is checked and at least one entry. For length 7, covered goes 1, 3, 5, 7, so
            // entries 1 to 3 are compared.
            int pos = 1;
            int covered = 1;
            do {
                if (Integer.parseInt(codeList.get(pos)) / 16 == Integer.parseInt(match[pos]) / 16) {
                    score += 20;
                }
                if (Integer.parseInt(codeList.get(pos)) % 16 == Integer.parseInt(match[pos]) % 16) {
                    score += 20;
                }
                pos++;
                covered += 2;
            } while (learnedLength > covered);
            scores[n][0] = String.valueOf(score);
            scores[n][1] = candidates.get(n).getFid();
        }
        // An exchange sort puts rows in descending score order.
        for (int n = 0; n < size - 1; n++) {
            for (int m = n + 1; m < size; m++) {
                if (Integer.parseInt(scores[n][0]) < Integer.parseInt(scores[m][0])) {
                    String score = scores[n][0];
                    String fid = scores[n][1];
                    scores[n][0] = scores[m][0];
                    scores[n][1] = scores[m][1];
                    scores[m][0] = score;
                    scores[m][1] = fid;
                }
            }
        }
        // The top rows, up to five, are mapped back to their candidate objects through the first
        // candidate with an equal fid. If two candidates share a fid, both rows resolve to the
        // first of them.
        for (int n = 0; n < 5 && n < size; n++) {
            for (IntelligentMatchBeen been : candidates) {
                if (scores[n][1].equals(been.getFid())) {
                    result.add(been);
                    break;
                }
            }
        }
        return result;
    }

    private static byte[] codeTranslate(String modual, String ruleData, String rule) {
        Log.e("LibRcCodeUtil", "codeTranslate: modual = " + modual + " ; ruleData = " + ruleData + "  ; rule = " + rule);
        // The template is a comma-separated list of hex entries, and its entry count fixes the
        // output length on every path except the "0-0|" one.
        String[] moduals = modual.split(",");
        Log.e("LibRcCodeUtil", "codeTranslate: moduals.length = " + moduals.length);
        // The rule "0-0|" ignores the template and returns ruleData itself, parsed as
        // comma-separated hex bytes.
        if (rule.equals("0-0|") && ruleData != null) {
            String[] ir = ruleData.split(",");
            byte[] data = new byte[ir.length];
            for (int i = 0; i < ir.length; i++) {
                data[i] = (byte)Integer.parseInt(ir[i], 16);
            }
            return data;
        }
        byte[] data = new byte[moduals.length];
        // The rule is a list of "start-count" pieces separated by "|". Each piece copies count
        // entries from ruleData, starting at offset sum, into the template at index start, and sum
        // then grows by count, so ruleData is consumed in order. Example: "2-3|10-2|" puts
        // ruleData[0..2] into template[2..4] and ruleData[3..4] into template[10..11].
        String[] rules = rule.split("\\|");
        if (rules.length > 0) {
            int sum = 0;
            for (String rule_sub : rules) {
                String[] sub_rule = rule_sub.split("\\-");
                // A piece without a "-" returns a zero-filled array of template length before any
                // template entry is parsed. An empty rule reaches this point as a single empty
                // piece.
                if (sub_rule.length < 2) {
                    return data;
                }
                // With null ruleData nothing is copied, and the template is converted unchanged.
                if (ruleData != null) {
                    String[] ir = ruleData.split(",");
                    int start = Integer.parseInt(sub_rule[0]);
                    int end = Integer.parseInt(sub_rule[1]) + start;
                    if (end - start >= 0) {
                        System.arraycopy(ir, sum + start - start, moduals, start, end - start);
                    }
                    sum += Integer.parseInt(sub_rule[1]);
                }
            }
            // Each entry is parsed as hex and cast to a byte, so "FF" becomes -1.
            for (int i = 0; i < moduals.length; i++) {
                data[i] = (byte) Integer.parseInt(moduals[i], 16);
            }
            Log.e("LibRcCodeUtil", "codeTranslate: data = " + bytesToHex(data));
            return data;
        } else {
            // Reached only when the rule consists solely of "|" characters, because split drops
            // trailing empty strings. The template is then converted as is.
            for (int i = 0; i < moduals.length; i++) {
                data[i] = (byte) Integer.parseInt(moduals[i], 16);
            }
            return data;
        }

    }

    // Maps the pressed AC key and state to an entry of the key table.
    private static int getAirKeyIndex(RcStateInfo stateInfo, int remoteType, int gasMark) {
        char[] keyTable = {};
        int key = -1;
        int index = -1;
        // remoteType selects a key group. 0 gives key 0; 1 maps mode 0 to 4 onto keys 1 to 5; 2
        // gives 6 if gasMark is positive, otherwise 7; 3 maps power state 0 to 3 onto keys 8 to
        // 11; 4 gives 12 for direction 0, otherwise 13. Unmatched values leave key at -1. Example:
        // remoteType 1 with mode 3 gives key 4.
        switch (remoteType) {
            case 0:
                key = 0;
                break;
            case 1:
                switch (stateInfo.mAcMode) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 5;
                        break;
                }
                break;
            case 2:
                key = (gasMark > 0) ? 6 : 7;
                break;
            case 3:
                switch (stateInfo.mAcPowerState) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 11;
                        break;
                }
                break;
            case 4:
                key = (stateInfo.mAcDirection == 0) ? 12 : 13;
                break;

        }
        // The result is keyTable's entry at position key, widened from char to int.
        index = keyTable[key];
        return index;
    }

    /**
     * Parses comma-separated hex into bytes and wraps them in a GLRSendCode with password 0, study
     * type -16 and carrier CARRIER_38, then packs it big-endian with JavaStruct. A StructException
     * is printed and the method returns null, so callers must check for null.
     */
    public static byte[] buildSendCodeFromHex(String hexCode, byte devId) {
        String[] codes = hexCode.split(",");
        byte[] data = new byte[codes.length];
        for (int i = 0; i < codes.length; i++) {
            data[i] = (byte) Integer.parseInt(codes[i], 16);
        }
        GLRSendCode glrSendCode = new GLRSendCode(data);
        glrSendCode.devId = devId;
        glrSendCode.passwd = 0;
        glrSendCode.studyType = -16;
        glrSendCode.setControl(false, (byte) CarrierType.CARRIER_38.ordinal());
        try {
            return JavaStruct.pack(glrSendCode, ByteOrder.BIG_ENDIAN);
        } catch (StructException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same framing as buildSendCodeFromHex, but takes raw bytes. The study type is 0 only when
     * studyType equals "slave"; null or any other string gives -16.
     */
    public static byte[] buildSendCode(byte[] data, byte devId, String studyType) {
        GLRSendCode glrSendCode = new GLRSendCode(data);
        glrSendCode.devId = devId;
        glrSendCode.passwd = 0;
        if ("slave".equals(studyType)) {
            glrSendCode.studyType = 0;
        } else {
            glrSendCode.studyType = -16;
        }
        glrSendCode.setControl(false, (byte) CarrierType.CARRIER_38.ordinal());
        try {
            return JavaStruct.pack(glrSendCode, ByteOrder.BIG_ENDIAN);
        } catch (StructException e) {
            e.printStackTrace();
            return null;
        }
    }
}
