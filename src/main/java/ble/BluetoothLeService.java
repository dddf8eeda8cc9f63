/*
 * Drives one Bluetooth LE GATT session with a device. initialize fetches the adapter, connect
 * opens the link, and gattCallback reports each stage to the handler as message codes: 1
 * connected, 2 disconnected, 3 services found, 4 discovery failed. After discovery,
 * discoverCharacteristics stores the write, notify and firmware characteristics by UUID pattern
 * and starts a read of the MD5 characteristic. sendWifiConfigData splits JSON into 20-byte packets
 * held in configDataList, and onCharacteristicWrite sends the next packet each time a write
 * succeeds. Incoming values pass through handleReceivedData, which turns them into context
 * broadcasts chosen by characteristic UUID.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.newthinker.been.BleConfigData;
import com.sylarex.newthinker.enumdata.AddDevType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers must run initialize before connect, because connect returns false while bluetoothAdapter
 * is null. All GATT traffic then goes through the single bluetoothGatt handle.
 */
public class BluetoothLeService {

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Current GATT client. It is null before connect and after closeGatt, and every read, write
     * and notification helper checks it before acting.
     */
    private BluetoothGatt bluetoothGatt;
    private int connectionState = STATE_DISCONNECTED;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Address of the last connect target. The callback reuses it to reconnect after a failed state
     * change, and connect compares it to decide whether to reuse bluetoothGatt.
     */
    private String deviceAddress;
    /**
     * These are filled in by discoverCharacteristics and stay null until services are discovered.
     * While writeCharacteristic is null, sendData returns without writing.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic firmwareCharacteristic;

    private Context context;
    /**
     * Receives the stage codes from gattCallback. When it is null, onConnectionStateChange returns
     * early on a successful status.
     */
    private Handler handler;

    /**
     * Packets of the current Wi-Fi configuration. dataIndex points at the packet last sent and is
     * advanced by onCharacteristicWrite.
     */
    private List<BleConfigData> configDataList = new ArrayList<>();
    private int dataIndex;
    /**
     * Compared with AddDevType.LocationPart.ordinal() to decide whether an MD5 read is followed by
     * a firmware-version read.
     */
    private int deviceType;

    public BluetoothLeService(Context context, Handler handler, int devType) {
        this.context = context;
        this.handler = handler;
        this.deviceType = devType;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status, whatever newState says, takes the else branch, which closes
            // the handle and reconnects.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                if (handler == null) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectionState = STATE_CONNECTED;

                    // 发送连接成功消息
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);

                    // Attempts to discover services after successful
                    // connection.
                    Log.i("BluetoothLeService", "Attempting to start service discovery");
                    // Results arrive in onServicesDiscovered, and the characteristic fields stay
                    // null until then.
                    bluetoothGatt.discoverServices();

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connectionState = STATE_DISCONNECTED;
                    // Releases the handle, so a later connect builds a new client instead of
                    // reusing this one.
                    closeGatt();
                    Log.e("BluetoothLeService", "Disconnected from GATT server" + "..............................");
                    // 发送断开成功消息
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else {// 失败重连
                Log.d("BluetoothLeService", "onConnectionStateChange received: " + status);
                // closeGatt nulls bluetoothGatt, so connect skips its reuse branch and calls
                // connectGatt again with the saved address. Each failed status triggers another
                // attempt.
                closeGatt();
                connect(deviceAddress);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w("BluetoothLeService", "BluetoothGatt.GATT_SUCCESS: " + status);
                // Runs before message 3 is sent, so the characteristic fields are already set by
                // the time that message is handled.
                discoverCharacteristics(getServices());

                // 发送服务发现成功消息
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);

            } else {// 发送服务发现不成功消息
                Message message = handler.obtainMessage();
                message.what = 4;
                handler.sendMessage(message);
                Log.w("BluetoothLeService", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e(" Read", "onCharacteristicRead" + " status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleReceivedData(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("--------write success-----" + " status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Every successful write advances dataIndex, including writes from sendString or
                // sendCommand. Each configuration packet therefore goes out only after the
                // previous write is acknowledged.
                dataIndex++;
                if (dataIndex < configDataList.size()) {
                    sendData(configDataList.get(dataIndex).getValues(), writeCharacteristic);
                } else {
                    if ((writeCharacteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        if (writeCharacteristic != null) {
                            // After the last packet, notifications move from the write
                            // characteristic to the notify characteristic. The read of
                            // notifyCharacteristic then delivers the device's reply through
                            // onCharacteristicRead.
                            setNotification(writeCharacteristic, false);
                            setNotification(notifyCharacteristic, true);
                        }
                        readCharacteristic(notifyCharacteristic);
                    }

                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            System.out.println("--------onCharacteristicChanged-----");
            // Notified values take the same parsing path as read results.
            handleReceivedData(characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            System.out.println("rssi = " + rssi);
        }
    };

    // 发送数据
    private void sendData(byte[] data, BluetoothGattCharacteristic characteristic) {
        // Logs each byte in hex. Integer.toHexString sign-extends negative bytes, so 0x80 is
        // logged as ffffff80.
        for (int i = 0; i < data.length; i++) {
            Log.e("BluetoothLeService", "SendData: " + Integer.toHexString(data[i]));
        }
        if (characteristic == null) {
            return;
        }
        Log.e("BluetoothLeService", "SendData: ");
        // Notification is re-enabled on the target before every write, which writes its
        // descriptors again each time.
        setNotification(characteristic, true);
        characteristic.setValue(data);
        writeCharacteristic(characteristic);
    }

    private void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("BluetoothLeService", "BluetoothAdapter not initialized");
            return;
        }
        // 调用系统方法发送数据
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    // 接收数据
    private void handleReceivedData(BluetoothGattCharacteristic characteristic) {

        Log.e("BluetoothLeService", "dataReceiver: " + characteristic.getUuid().toString());
        // Values whose UUID begins with 8ac32d are text holding JSON such as
        // {"msgType":"wifiStatus","msgDate":...}. The text of msgDate is parsed again as JSON to
        // reach its data field.
        if (characteristic.getUuid().toString().toLowerCase().startsWith("8ac32d")) {
            String jsonStr = new String(characteristic.getValue());
            Log.e("BluetoothLeService", "dataReceiver: jsonStr = " + jsonStr);
            try {
                JSONObject jsonOBJ = new JSONObject(jsonStr);
                if (!jsonOBJ.isNull("msgType")) {
                    String msgType = jsonOBJ.getString("msgType");
                    String msgDate;
                    // For wifiStatus, a data value of connected sends BlueToothConfigOk and any
                    // other value sends BlueToothConfigFail. A missing data key sends nothing.
                    if (TextUtils.equals(msgType, "wifiStatus")) {
                        msgDate = jsonOBJ.getString("msgDate");
                        JSONObject dataJSONObj = new JSONObject(msgDate);
                        if (!dataJSONObj.isNull("data")) {
                            String data = dataJSONObj.getString("data");
                            if (TextUtils.equals(data, "connected")) {
                                context.sendBroadcast(new Intent("BlueToothConfigOk"));
                            } else {
                                context.sendBroadcast(new Intent("BlueToothConfigFail"));
                            }
                        }
                    } else if (TextUtils.equals(msgType, "OTA")) {
                        // OTA data values map one-to-one onto firmware progress broadcasts, and
                        // unrecognized values send nothing.
                        msgDate = jsonOBJ.getString("msgDate");
                        JSONObject dataJSONObj = new JSONObject(msgDate);
                        if (!dataJSONObj.isNull("data")) {
                            String data = dataJSONObj.getString("data");
                            if (TextUtils.equals(data, "no_upgrade")) {
                                context.sendBroadcast(new Intent("firmwareNoUpgrade"));
                            } else if (TextUtils.equals(data, "download_start")) {
                                context.sendBroadcast(new Intent("firmwareDownloadStart"));
                            } else if (TextUtils.equals(data, "download_failed")) {
                                context.sendBroadcast(new Intent("firmwareDownloadFail"));
                            } else if (TextUtils.equals(data, "install_start")) {
                                context.sendBroadcast(new Intent("firmwareInstallStart"));
                            } else if (TextUtils.equals(data, "install_failed")) {
                                context.sendBroadcast(new Intent("firmwareInstallFail"));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON, or a msgDate that is not a JSON object, ends parsing here with
                // no broadcast.
                e.printStackTrace();
            }
        } else if (characteristic.getUuid().toString().indexOf("3903") > 0) {
            // Reached for UUIDs that contain 3903 after the first character. A first byte of 0x04
            // sends BlueToothConfigOk; any other first byte, or an empty value, sends nothing.
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                Log.e("BluetoothLeService",
                        " data[0]:" + String.format(Locale.ENGLISH, "%02X ", data[0]));
                if (data[0] == 0x04) {
                    context.sendBroadcast(new Intent("BlueToothConfigOk"));
                }
            }
        } else if (characteristic.getUuid().toString().indexOf("3802") > 0) { // 接收md5
            // Raw MD5 bytes go out as the devmd5 extra of getMD5CallBack. An empty or null value
            // skips this broadcast but not the firmware read below.
            byte[] thMd5 = characteristic.getValue();
            if (thMd5 != null && thMd5.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("devmd5", thMd5);
                Intent intent = new Intent("getMD5CallBack");
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
            Log.e("BluetoothLeService", " devType:" + deviceType);
            // For LocationPart devices this chains a second read. Its result lands in the 3803
            // branch and is broadcast as getFirmwareVersionOk.
            if (deviceType == AddDevType.LocationPart.ordinal()) {
                Log.e("BluetoothLeService", " readCharacteristic(firmwareCharacteristic)");
                readCharacteristic(firmwareCharacteristic);
            }
        } else if (characteristic.getUuid().toString().indexOf("3803") > 0) {
            // The version bytes are passed on without a check, so a null value still sends the
            // broadcast, with a null extra.
            byte[] version = characteristic.getValue();
            Bundle bundle = new Bundle();
            bundle.putByteArray("fversion", version);
            Intent intent = new Intent("getFirmwareVersionOk");
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Scans every discovered service and keeps characteristics by UUID pattern; when several
     * match, the last one in the list wins. Both service layouts fill the same writeCharacteristic
     * and notifyCharacteristic fields, so a later matching service replaces the choice from an
     * earlier one.
     */
    private void discoverCharacteristics(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String serverUuid = gattService.getUuid().toString();
            Log.e("BluetoothLeService", "getReadAndWriteAndMd5Characteristic: serverUuid = " + serverUuid);
            if (serverUuid.toLowerCase().startsWith("1b7e8251")) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                    String cUuid = gattCharacteristic.getUuid().toString();
                    Log.e("BluetoothLeService", " cUuid:" + cUuid);
                    if (cUuid.toLowerCase().startsWith("40b7d")) {
                        writeCharacteristic = gattCharacteristic;
                        Log.e("BluetoothLeService", "cUuid getReadAndWriteAndMd5Characteristic:1 ");
                    }
                    if (cUuid.toLowerCase().startsWith("8ac32")) {
                        notifyCharacteristic = gattCharacteristic;
                        Log.e("BluetoothLeService", "cUuid getReadAndWriteAndMd5Characteristic: 2");
                    }
                }
            } else if (serverUuid.indexOf("3901") > 0) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                    String cUuid = gattCharacteristic.getUuid().toString();
                    Log.e("BluetoothLeService", " cUuid:" + cUuid);
                    if (cUuid.indexOf("3902") > 0) {
                        writeCharacteristic = gattCharacteristic;
                    }
                    if (cUuid.indexOf("3903") > 0) {
                        notifyCharacteristic = gattCharacteristic;
                    }
                }
            } else if (serverUuid.indexOf("3801") > 0) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                    String cUuid = gattCharacteristic.getUuid().toString();
                    Log.e("BluetoothLeService", " cUuid" + cUuid);
                    if (cUuid.indexOf("3802") > 0) {
                        // The read starts during discovery itself, and its value reaches
                        // handleReceivedData through onCharacteristicRead.
                        readCharacteristic(gattCharacteristic);
                    } else if (cUuid.indexOf("3803") > 0) {
                        Log.e("BluetoothLeService", " firmwarecUuid");
                        firmwareCharacteristic = gattCharacteristic;
                    }
                }
            }
        }
    }

    /**
     * Only queues a read with the stack. The value comes back asynchronously in
     * onCharacteristicRead.
     */
    private void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("BluetoothLeService", "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * close releases the platform client. Nulling the field makes the later helpers return early
     * instead of using a closed handle.
     */
    public void closeGatt() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Returns true when an attempt was started, not when it finished; the outcome arrives in
     * onConnectionStateChange.
     */
    public boolean connect(final String address) {
        Log.e("BluetoothLeService", "connect: ");
        if (bluetoothAdapter == null || address == null) {
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
            if (bluetoothGatt.connect()) {
                connectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect
        // parameter to false.
        if (bluetoothGatt != null) {
            // A handle kept for another address is closed first, so only one client stays open.
            bluetoothGatt.close();
        }
        // autoConnect false requests a direct connection attempt.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        Log.d("BluetoothLeService", "Trying to create a new connection.");
        deviceAddress = address;
        connectionState = STATE_CONNECTING;

        return true;
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("BluetoothLeService", "BluetoothAdapter not initialized");
            return;
        }
        // Completion arrives as a disconnected newState in the callback, which then closes the
        // handle and sends message 2.
        bluetoothGatt.disconnect();
    }

    /**
     * Returns null before connect and after closeGatt.
     */
    public List<BluetoothGattService> getServices() {
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * The manager is cached across calls, but the adapter is fetched again on every call.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e("BluetoothLeService", "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e("BluetoothLeService", "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    public void sendString(String data) {
        // Encodes with the platform default charset and sends the whole array as one write, with
        // no packet splitting.
        sendData(data.getBytes(), writeCharacteristic);
    }

    public void sendWifiConfigData(String json) {
        /**
         * 数据包封装一个字节序号和最多19个字节数据
         */
        Log.w("BluetoothLeService", "json: " + json);

        byte[] datas = json.getBytes();

        // Ceiling division into 19-byte chunks. A 40-byte JSON gives 40/19 = 2 with remainder 2,
        // so packetCount = 3.
        int packetCount = datas.length / 19;
        if (datas.length % 19 > 0) {
            packetCount = packetCount + 1;
        }

        configDataList.clear();
        for (int i = 0; i < packetCount; i++) {
            // Every packet is a full 20 bytes, and unused tail bytes stay zero. In the 40-byte
            // example, the third packet carries bytes 38 and 39 followed by 17 zeros.
            byte[] packet = new byte[20];
            // The packet count goes in the high nibble and the index in the low nibble. With
            // packetCount = 3 the headers are 0x30, 0x31 and 0x32.
            packet[0] = (byte) (((byte) packetCount << 4 & 0xff) + i);

            // Copies source bytes i*19 through i*19+18 into positions 1 to 19, stopping at the end
            // of the JSON.
            for (int ii = i * 19; ii < i * 19 + 19; ii++) {
                if (ii < datas.length) {
                    packet[ii - i * 19 + 1] = datas[ii];
                }
            }

            BleConfigData configData = new BleConfigData();
            configData.setValues(packet);
            configDataList.add(configData);
        }
        // Only the first packet is sent here. The rest follow one per successful write in
        // onCharacteristicWrite.
        dataIndex = 0;
        Log.e("BluetoothLeService", "sendWifiConfiData:  datas.get(0).getValues() "
                + configDataList.get(0).getValues() + " ; writeCharacteristic = " + writeCharacteristic);
        sendData(configDataList.get(0).getValues(), writeCharacteristic);
    }

    // 发送命令
    public void sendCommand(String command) {
        // Same path as sendString: one unsplit write of the command's default-charset bytes.
        byte[] data = command.getBytes();
        sendData(data, writeCharacteristic);
    }

    // 设置通知
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w("BluetoothLeService", "BluetoothAdapter not initialized");
            return;
        }

        if (characteristic == null) {
            return;
        }
        // 主动接收通知接口
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // Every descriptor of the characteristic gets the enable or disable value, not just one
        // selected by UUID. Each writeDescriptor call is a separate GATT request.
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();

        if (enabled) {
            for (BluetoothGattDescriptor bg : descriptors) {
                bg.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(bg);
            }
        } else {
            for (BluetoothGattDescriptor bg : descriptors) {
                bg.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(bg);
            }
        }
    }

}
