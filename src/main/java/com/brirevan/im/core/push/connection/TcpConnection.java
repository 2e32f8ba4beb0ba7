/*
 * Manages one TCP client socket. connect() starts a background thread that resolves the host and
 * connects under a wake lock, then stays in readLoop on that same thread. readLoop feeds received
 * bytes into a TlvBuffer and hands each cut packet to the data listener, while the connect
 * listener hears start, success, failure and disconnect. disconnect() only records a reason and
 * closes the socket; the blocked read then fails, and readLoop reports the disconnect with that
 * stored reason. The connecting flag blocks a second connect thread until a failure or disconnect
 * clears it, and connected plus the elapsedRealtime timestamps back getConnectedDuration.
 */
package com.brirevan.im.core.push.connection;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.exception.DisconnectedException;
import com.brirevan.im.core.common.listener.OnConnectListener;
import com.brirevan.im.core.common.listener.OnDataListener;
import com.brirevan.im.core.common.tlv.TlvBuffer;
import com.brirevan.im.core.common.utils.TimeUtils;
import com.brirevan.im.core.common.manager.WakeLockManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.push.dns.httpdns.HttpDnsClient;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 建立TCP连接
 *
 */
public class TcpConnection implements Connection {
    private static final String TAG = LogTag.tag("TCPConnection");
    private Context context;

    /**
     * Assigned on the connect thread but closed from whatever thread calls disconnect; the two
     * streams are taken from it only after a successful connect.
     */
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Milliseconds. It bounds only socket.connect and helps size the connect wake lock; no read
     * timeout is set, so reads block until data, end of stream or close.
     */
    private int timeout = 20 * 1000;

    private OnConnectListener connectListener;
    private OnDataListener dataListener;

    private String domain;
    private String ip;
    private int port;

    /**
     * Both timestamps come from SystemClock.elapsedRealtime, so they are monotonic milliseconds
     * since boot, not wall-clock times.
     */
    private long connectedTime;
    private long disconnectedTime;

    /**
     * Set under the object monitor in connect and cleared only in notifyConnectFailed and
     * notifyDisconnected.
     */
    private boolean connecting;
    /** 是否已连接上 */
    private volatile boolean connected;
    /**
     * Reason given to the last disconnect call. notifyStartConnect resets it to DISCONNECT_TYPE_0,
     * and readLoop passes it to onDisconnected, so a drop with no disconnect call reports 0.
     */
    private int disconnectType;

    public TcpConnection(Context context) {
        this.context = context;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public long getConnectedDuration() {
        // While connected the end point is now; otherwise it is the disconnect time. For example,
        // connected at 10000 and disconnected at 70000 gives 60000 ms.
        long now = connected ? SystemClock.elapsedRealtime() : disconnectedTime;
        return now - connectedTime;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public long getDisconnectedTime() {
        return disconnectedTime;
    }

    /**
     * 建立连接
     */
    @Override
    public void connect(final String domain, final String ip, final int port) {
        // The check and the set happen together under the monitor, so of two concurrent calls only
        // one starts a thread; the other logs and returns.
        synchronized (this) {
            if (connecting) {
                LogUtil.w(TAG, "do not connect,working:" + connecting);
                return;
            }
            // 设置目标连接状态
            connecting = true;
        }
        // connect returns at once. This thread performs the connect and then runs readLoop, so it
        // lives as long as the connection does.
        new Thread() {
            @Override
            public void run() {
                doConnect(domain, ip, port);
            }
        }.start();
    }

    /**
     * Holds a wake lock for timeout + HTTP DNS timeout + 45000 ms; with the default 20000 that is
     * 65000 ms plus the DNS timeout. The finally block releases it before readLoop, so it covers
     * only setup.
     */
    private void doConnect(String domain, String ip, int port) {
        // 获取wake lock
        WakeLockManager.WakeLockTag wakeLockTag = WakeLockManager.getInstance(context)
                .acquire(WakeLockType.TCP_CONNECT.lockName, timeout + HttpDnsClient.getTimeoutMs() + 40000 + 5000);

        LogUtil.d(TAG, "tcp connect start,domain:" + domain + ",ip: " + ip + ",port:" + port);
        // Clears connected and disconnectType before any network work, so a stale reason from an
        // earlier session is not reported.
        notifyStartConnect(domain, ip, port);
        try {
            socket = createSocket();
            // ip为空时使用域名连接
            String host = !"".equals(ip) && ip != null ? ip : domain;
            // The InetSocketAddress(String, int) constructor resolves host names synchronously, so
            // this interval measures DNS lookup; for a literal IP it is near zero.
            long dnsStartTime = SystemClock.elapsedRealtime();
            InetSocketAddress inetSocketAddress = createSocketAddress(host, port);
            long dnsTimeInterval = SystemClock.elapsedRealtime() - dnsStartTime;
            LogUtil.i(TAG, "inetSocketAddress时间间隔(ms):" + dnsTimeInterval);
            InetAddress inetAddress = inetSocketAddress.getAddress();
            // A null address means the name did not resolve. ip then keeps the value passed in,
            // and socket.connect on an unresolved address throws UnknownHostException into the
            // failure branch.
            if (inetAddress != null) {
                ip = inetAddress.getHostAddress();
                LogUtil.i(TAG, "local dns ip:" + ip);
            }
            long connectStartTime = SystemClock.elapsedRealtime();
            socket.connect(inetSocketAddress, timeout);
            long connectTimeInterval = SystemClock.elapsedRealtime() - connectStartTime;
            LogUtil.i(TAG, "connect时间间隔(ms):" + connectTimeInterval);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // These fields change only after a successful connect, so getDomain and getPort report
            // the last target that actually connected.
            this.domain = domain;
            this.ip = ip;
            this.port = port;
            LogUtil.i(TAG, "tcp connect success,domain: " + domain + " ,ip: " + ip + " ,port: "
                    + port);
            notifyConnected(domain, ip, port, dnsTimeInterval, connectTimeInterval);
        } catch (IOException e) {
            LogUtil.w(TAG, "tcp connect failed:" + domain + " ,ip: " + ip + " ,port: " + port
                    + ",error:" + e.toString());
            notifyConnectFailed(domain, ip, port, e);
            return;
        } catch (SecurityException e) {
            LogUtil.e(TAG, "", e);
            return;
        } finally {
            // Runs on every path, including success, so the connect wake lock never spans the read
            // loop.
            WakeLockManager.getInstance(context).release(wakeLockTag);
        }
        // Blocks this thread until the connection ends.
        readLoop();
    }

    private InetSocketAddress createSocketAddress(String ip, int port) {
        return new InetSocketAddress(ip, port);
    }

    private Socket createSocket() {
        return new Socket();
    }

    /**
     * 断开连接，{@link #disconnect(int)}被调用之后，{@link #readLoop()}终止循环，socket会被close，之后会回调{@link #notifyDisconnected(Throwable, int)}
     *
     * @param disconnectType 断开类型
     */
    @Override
    public void disconnect(int disconnectType) {
        LogUtil.d(TAG, "tcp is disconnect,disconnectType: " + disconnectType);
        // The type is stored before the socket closes, so readLoop's catch, which fires when the
        // close breaks the read, already sees it.
        this.disconnectType = disconnectType;
        closeSocket();
    }

    /**
     * Called from both disconnect and readLoop, so one socket can be closed twice; Socket.close on
     * a closed socket does nothing.
     */
    private void closeSocket() {
        if (socket != null) {
            LogUtil.d(TAG, "close socket");
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.w(TAG, e);
            }
        } else {
            LogUtil.d(TAG, "socket is closed.");
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        // Before the first successful connect this silently does nothing. After the socket closes,
        // the old stream stays set and the write throws IOException to the caller.
        if (outputStream != null) {
            outputStream.write(data);
            outputStream.flush();
            notifyWritten(data.length);
            LogUtil.i(TAG, "write [" + data.length + "] bytes");
        }
    }

    private void notifyWritten(int length) {
        if (dataListener != null) {
            dataListener.onWrite(length);
        }
    }


    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getIp() {
        return null;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setConnectListener(OnConnectListener listener) {
        connectListener = listener;
    }

    @Override
    public void setDataListener(OnDataListener listener) {
        dataListener = listener;
    }

    private void notifyStartConnect(String domain, String ip, int port) {
        this.connected = false;
        disconnectType = DISCONNECT_TYPE_0;
        if (connectListener != null) {
            connectListener.onStartConnect(domain, ip, port);
        }
    }

    private void notifyConnected(String domain, String ip, int port, long dnsTimeInterval, long connectTimeInterval) {
        this.connectedTime = SystemClock.elapsedRealtime();
        this.connected = true;
        if (connectListener != null) {
            connectListener.onConnected(domain, ip, port, dnsTimeInterval, connectTimeInterval);
        }
    }

    /**
     * 连接失败回调
     *
     * @param domain 连接的域名
     * @param ip 连接的IP
     * @param port 连接的Port
     * @param exception 导致连接失败的异常
     */
    private void notifyConnectFailed(String domain, String ip, int port, Exception exception) {
        this.connected = false;
        // Clearing connecting lets the next connect call start a new thread.
        this.connecting = false;
        if (connectListener != null) {
            connectListener.onConnectFailed(domain, ip, port, exception);
        }
    }

    private void notifyDisconnected(Throwable throwable, int disconnectType) {
        disconnectedTime = SystemClock.elapsedRealtime();
        // Both flags are cleared here, which makes the connection available for a new connect
        // call.
        connected = false;
        connecting = false;

        LogUtil.w(TAG, "connection is disconnected," +
                "disconnectedType:" + disconnectType +
                ",disconnected reason:" + throwable.toString() +
                ",last connected time:" + TimeUtils.formatDuration(disconnectedTime - connectedTime));
        if (connectListener != null) {
            connectListener.onDisconnected(throwable, disconnectType);
        }
    }

    /**
     * 不断循环读取服务器返回的信息
     */
    private void readLoop() {
        // Declared outside the loop so the DisconnectedException message carries the last read
        // result, for example -1 after the peer closes.
        int readLength = 0;
        // Each read takes at most 1024 bytes. The TlvBuffer keeps partial packets across reads
        // until they are complete.
        byte[] buffer = new byte[1024];
        TlvBuffer tlvReaderBuffer = new TlvBuffer();
        WakeLockManager.WakeLockTag wakeLockTag = null;
        while (true) {
            try {
                // Blocks until data arrives; -1 means the peer closed the stream in order.
                readLength = inputStream.read(buffer);
                if (readLength == -1) {
                    break;
                }
                // 获取wake lock
                wakeLockTag = WakeLockManager.getInstance(context)
                        .acquire(WakeLockType.TCP_READ.lockName, WakeLockType.TCP_READ.timeout);
                // The read wake lock is taken only after data arrives, so the device stays awake
                // while the packets are dispatched.
                tlvReaderBuffer.write(buffer, 0, readLength);
                LogUtil.i(TAG, "readLength:" + readLength + ", tlvReaderBufferSize:" + tlvReaderBuffer.size());

                // 循环截取读到数据中所有完整的packet
                dispatchPackets(tlvReaderBuffer);
            } catch (Exception e) {
                LogUtil.w(TAG, e);
                closeSocket();
                notifyDisconnected(e, disconnectType);
                WakeLockManager.getInstance(context).release(wakeLockTag);
                return;
            } catch (Throwable e) {
                closeSocket();
                notifyDisconnected(new DisconnectedException("readLength = " + readLength), disconnectType);
                WakeLockManager.getInstance(context).release(wakeLockTag);
                throw e;
            }
        }
        // End-of-stream path: the disconnect is reported with the stored type and a
        // DisconnectedException.
        closeSocket();
        notifyDisconnected(new DisconnectedException("readLength = " + readLength), disconnectType);
        WakeLockManager.getInstance(context).release(wakeLockTag);
    }

    private void dispatchPackets(TlvBuffer tlvReaderBuffer) {
        // Drains every complete packet now in the buffer. A 1024-byte read holding two whole
        // packets and half of a third dispatches two and keeps the rest for the next read.
        while (tlvReaderBuffer.hasPacket()) {
            byte[] tlvBytes = tlvReaderBuffer.cutPacket();
            // A null or empty cut is logged and skipped, and the loop goes on checking for more
            // packets.
            if (tlvBytes != null && tlvBytes.length > 0) {
                LogUtil.i(TAG, "cut data[" + tlvBytes.length + "] bytes, reset buffer bytes:" + tlvReaderBuffer.size());
                notifyRead(tlvBytes);
            } else {
                LogUtil.e(TAG, "data read completely, but cutted tlv bytes is null or " + "length = 0.");
            }
        }
    }

    private void notifyRead(byte[] tlvBytes) {
        // Runs on the connect thread, so a slow listener delays the next read.
        if (dataListener != null) {
            dataListener.onRead(tlvBytes);
        }
    }
}
