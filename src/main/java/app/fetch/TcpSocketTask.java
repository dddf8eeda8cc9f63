/*
 * Sends one byte array over a new TCP socket and gathers the reply until a length-framed message
 * is complete or the peer ends the stream. run calls sendAndReceive, which connects, writes, polls
 * readResponse, closes the streams and socket, then passes the whole collected frame, header
 * included, to GlobalData.soLib.homeHandle. The private methods share the complete and connected
 * flags and the received buffer, and nothing resets them, so an instance serves one exchange.
 */
package app.fetch;

import com.sylarex.newthinker.data.GlobalData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class TcpSocketTask implements Runnable {
    /**
     * Ends the polling loop in sendAndReceive. It is set when the framed length matches the bytes
     * held, when the stream reports end of input, or when reading fails other than by timeout.
     */
    private boolean complete;
    private boolean connected = false;
    private byte[] sendData;
    private String host;
    private short port;
    private InputStream inputStream;
    private OutputStream outputStream;
    private ArrayList<Byte> received = new ArrayList<>();
    private Socket socket;

    public TcpSocketTask(byte[] sendData, String host, short port) {
        this.sendData = sendData;
        this.host = host;
        this.port = port;
    }

    /**
     * Blocks for one byte, then drains whatever is already waiting in a second read, and appends
     * both to received. A read timeout is only printed, so the caller's loop simply calls again;
     * any other IOException ends the exchange.
     */
    private void readResponse(Socket socket) {
        try {
            if (!socket.isConnected() || socket.isInputShutdown()) {
                connected = false;
                complete = true;
                return;
            }
            if (inputStream == null) inputStream = socket.getInputStream();
            int singleByte = inputStream.read();
            if (singleByte != -1) {
                received.add((byte) singleByte);
                int availableLen = inputStream.available();
                // If the single byte was all that was waiting, it is kept and the length test
                // below still runs on what received holds.
                if (availableLen > 0) {
                    byte[] chunk = new byte[availableLen];
                    inputStream.read(chunk);
                    connected = true;
                    for (byte b : chunk) {
                        received.add(b);
                    }
                }
                    // bytes 3..6 hold the big-endian payload length after the 7-byte header
                    if (received.size() >= 7) {
                        byte[] length = new byte[4];
                        length[0] = received.get(3);
                        length[1] = received.get(4);
                        length[2] = received.get(5);
                        length[3] = received.get(6);
                        // The masks stop bytes of 0x80 and above from sign-extending. For length
                        // bytes 00 00 00 0A, len is 10, and adding the 7 header bytes gives 17, so
                        // complete is set once received holds exactly 17 bytes.
                        int len = ((length[0] & 0xFF) << 24) | ((length[1] & 0xFF) << 16) | ((length[2] & 0xFF) << 8) | (length[3] & 0xFF);
                        len += 7;
                        // The size must match exactly; a total above the framed length does not
                        // set complete.
                        if (len == received.size()) {
                            complete = true;
                        }
                    }
            } else {
                // End of stream finishes the exchange whether or not a full frame arrived.
                complete = true;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            complete = true;
        }
    }

    private void connect() {
        try {
            socket = new Socket(host, port);
            socket.setSoTimeout(10000);
            if (socket.isConnected() && !socket.isClosed()) {
                connected = true;
            } else {
                try {
                    Thread.sleep(1000);
                    socket = new Socket(host, port);
                    connected = socket.isConnected() && !socket.isClosed();
                } catch (InterruptedException e) {
                    connected = false;
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            connected = false;
            e.printStackTrace();
        }
    }

    /**
     * Closes the output and input streams and then the socket. Each IOException is caught
     * separately, so one failure does not stop the later steps.
     */
    private void closeStreams() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket.isInputShutdown()) {
            try {
                socket.shutdownInput();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket.isOutputShutdown()) {
            try {
                socket.shutdownOutput();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendAndReceive() {
        connect();
        if (connected) {
            send(sendData, socket);
            while (!complete && !socket.isClosed()) {
                readResponse(socket);
            }
            closeStreams();

            int n = received.size();
            byte[] all = new byte[n];
            for (int i = 0; i < n; i++) {
                all[i] = received.get(i);
            }

            // With fewer than 7 bytes there is no full header, and nothing is delivered.
            if (n >= 7) {
                byte[] protocolData = new byte[n - 7];
                System.arraycopy(all, 7, protocolData, 0, n - 7);
                GlobalData.soLib.homeHandle.homeRecvTCPJSONData(all);
            }
        }
    }

    private void send(byte[] data, Socket socket) {
        // Locks on this instance while writing. The stream is kept in outputStream so that
        // closeStreams can close it.
        synchronized (this) {
            try {
                if (socket.isClosed()) {
                    socket.close();
                    return;
                }
                outputStream = socket.getOutputStream();
                outputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        sendAndReceive();
    }
}
