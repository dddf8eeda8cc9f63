/*
 * Keeps one TCP connection to the device's configuration address and exchanges plain text over it.
 * connect2 first drops any earlier connection. It then tries the new-style address with a 3 s
 * connect timeout and, if asked, the old-style one with 2 s, setting an 8 s read timeout either
 * way. send and receive wrap the current socket in buffered streams on first use, so connect2 must
 * succeed before them. closeStreams releases everything and resets the fields. All state is
 * static, so every caller works on the same single connection.
 */
package com.ixretro.playlibrary;

import com.ixretro.playlibrary.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketUtil {
    /**
     * The one live connection: null before connect2 succeeds and after closeStreams, and send and
     * receive return failure while it is null.
     */
    private static Socket socket = null;
    /**
     * Created by the first receive after a connect and reused until closeStreams sets it back to
     * null, so each new socket gets a fresh wrapper.
     */
    private static BufferedInputStream inputStream = null;
    /**
     * Created by the first send after a connect and reused until closeStreams sets it back to
     * null.
     */
    private static BufferedOutputStream outputStream = null;

    // 返回值: 3 新版配置地址连接成功, 2 旧版配置地址连接成功, -1 连接失败
    public static int connect2(boolean isTryLowVer) {
        // Closing first means the buffered wrappers never stay attached to a previous socket.
        closeStreams();

        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(TOCOPlayer.getNewConfigIp(), TOCOPlayer.getNewConfigPort()), 3000);
            // A read that waits longer than 8 s throws SocketTimeoutException, which receive
            // treats as the end of a reply once some data has arrived.
            socket.setSoTimeout(8000);

            LogUtil.info("SocketUtil", "new socketConn success ");

            return 3;
        } catch (IOException e1) {
            // Releases the half-made socket before the fallback attempt or the failure return.
            closeStreams();
            if (isTryLowVer) {
                try {
                    socket = new Socket();
                    // The fallback uses a shorter 2 s connect timeout, so a double failure spends
                    // about 5 s connecting.
                    socket.connect(new InetSocketAddress(TOCOPlayer.getOldConfigIp(), TOCOPlayer.getOldConfigPort()), 2000);
                    socket.setSoTimeout(8000);

                    LogUtil.info("SocketUtil", "old socketConn success ");

                    return 2;
                } catch (IOException e2) {
                    LogUtil.error("SocketUtil", "old socketConn e2.toString :" + e2.toString() + " , e2.getLocalizedMessage :" + e2.getLocalizedMessage() + " , e2.getMessage :" + e2.getMessage());
                    e2.printStackTrace();
                    closeStreams();
                    return -1;
                }
            } else {
                LogUtil.error("SocketUtil", "new socketConn e1.toString :" + e1.toString() + " , e1.getLocalizedMessage :" + e1.getLocalizedMessage() + " , e1.getMessage :" + e1.getMessage());
                e1.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Reads up to len bytes and returns them as trimmed UTF-8 text, or null when there is no
     * socket, nothing arrived, or an IOException occurred. Example: with len 512 and a 40-byte
     * reply followed by silence, the first read returns 40, the next one times out after 8 s, and
     * the loop stops with idx 40.
     */
    public static String receive(int len) {
        String rec;

        try {
            if (socket == null) {
                LogUtil.error("SocketUtil", "socketReceive sSocket is null ");
                return null;
            }

            if (inputStream == null) {
                inputStream = new BufferedInputStream(socket.getInputStream());
            }

            byte[] backData = new byte[len];
            // Each read is capped at 1024 bytes and at the space left in backData, so idx never
            // passes len.
            byte[] readData = new byte[1024];

            int idx = 0;
            int readCount = 0;
            // 回复可能分几段到达：读到对端关闭、读满len或已读到数据后超时为止
            while (idx < len) {
                try {
                    readCount = inputStream.read(readData, 0, Math.min(readData.length, len - idx));
                } catch (SocketTimeoutException e) {
                    // A timeout before any byte arrived goes to the outer handler, which returns
                    // null; after data has arrived it only ends the reply.
                    if (idx == 0) {
                        throw e;
                    }
                    break;
                }
                if (readCount == -1) {
                    break;
                }
                System.arraycopy(readData, 0, backData, idx, readCount);
                idx += readCount;
            }

            if (idx != 0) {
                // The whole len-byte buffer is decoded, and trim removes the zero bytes after idx
                // along with surrounding whitespace.
                rec = new String(backData, "UTF-8").trim();
                LogUtil.info("SocketUtil", "socketReceive success , len : " + idx + " , rec : " + rec);
                return rec;
            } else {
                // Reached when the peer closed before sending anything (readCount is -1) or when
                // len is 0.
                LogUtil.info("SocketUtil", "socketReceive failed , len : " + readCount);
                return null;
            }
        } catch (IOException e) {
            LogUtil.error("SocketUtil", "socketReceive e.toString :" + e.toString() + " , e.getLocalizedMessage :" + e.getLocalizedMessage() + " , e.getMessage :" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Writes the string's bytes in the platform default charset and flushes at once, adding no
     * delimiter or length prefix; it returns true only when the write and flush succeed.
     */
    public static boolean send(String s) {
        try {
            if (socket == null) {
                LogUtil.error("SocketUtil", "socketSent sSocket is null ");
                return false;
            }

            if (outputStream == null) {
                outputStream = new BufferedOutputStream(socket.getOutputStream());
            }

            byte[] writeByte = s.getBytes();
            outputStream.write(writeByte);
            outputStream.flush();
            LogUtil.info("SocketUtil", "socketSent success , len : " + writeByte.length);

            return true;

        } catch (IOException e) {
            LogUtil.error("SocketUtil", "socketSent e.toString :" + e.toString() + " , e.getLocalizedMessage :" + e.getLocalizedMessage() + " , e.getMessage :" + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Closes the output stream, then the input stream, then the socket, nulling each field so the
     * next connect2, send or receive starts fresh; fields that are already null are skipped, so
     * repeated calls do nothing.
     */
    public static void closeStreams() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
