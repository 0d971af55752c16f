/*
 * Single shared TCP client that agrees a key with the server by modular exponentiation and then
 * exchanges encrypted SecureMessage frames. getInstance creates the instance and a 16-character
 * session key; setHost must run before connect. connect opens the socket and, unless a key is
 * already agreed, sends g^secret mod p in field 59, reads the reply, derives the key and installs
 * it with SecureMessage.setKey. send encrypts outgoing messages, and receive reads one
 * length-prefixed frame and decodes it. The static connected flag and sessionKey are shared by
 * every caller.
 */
package app.packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.UUID;

import app.apdu.ByteArrays;
import app.apdu.HexUtil;

public final class Connection {

    /**
     * Applied as the socket read timeout in milliseconds, so receive blocks at most 45 s per read.
     */
    public static int timeoutSeconds = 45;
    public static String sessionKey = "";
    /**
     * Set after a successful key exchange so that later connect calls skip it; receive clears it
     * when the stream ends.
     */
    public static boolean connected;
    private static Connection instance;
    /**
     * Private exponent kept from sending the public value until the reply is processed.
     */
    private static BigInteger secret;
    private static BigInteger generator = new BigInteger("");
    private static BigInteger modulus;

    static {
        modulus = new BigInteger("", 16);
    }

    public Socket socket;
    public OutputStream output;
    public InputStream input;
    private InetSocketAddress address;

    private Connection() {
    }

    public static Connection getInstance() {
        // The session key is generated only once, together with the instance, and is trimmed to 16
        // characters.
        if (instance == null) {
            instance = new Connection();
            sessionKey = String.format("", Math.abs(UUID.randomUUID().getMostSignificantBits())).substring(0, 16);
        }
        return instance;
    }

    /**
     * 服务器发送信息
     *
     * @param packet the packet
     * @throws IOException the io exception
     */
    public final void send(SecureMessage packet) throws IOException {
        byte[] pp = packet.encrypt();
        this.output.write(pp);
    }

    public final void setHost(String host) {
        // The port is fixed; InetSocketAddress resolves the host name here.
        address = new InetSocketAddress(host, 9300);
    }

    public final SecureMessage receive() throws IOException {
        byte[] bs;
        byte[] buffer = new byte[4096];
        int len = 0;
        int total = 2;
        // 帧前 2 字节为其后的长度：读满整帧（应答可能分段到达或长于缓冲）
        while (len < total) {
            // A timeout raises SocketTimeoutException from read; an end of stream is treated as an
            // empty frame.
            int n = input.read(buffer, len, total - len);
            if (n <= 0) {
                len = 0;
                break;
            }
            len += n;
            if (len == 2) {
                // The two length bytes' hex is read as decimal digits: bytes 0x01 0x28 give
                // "0128", which is 128, so total becomes 130. The buffer grows if the frame is
                // longer.
                total += Integer.parseInt(HexUtil.toHex(ByteArrays.copyOf(buffer, 2)));
                buffer = ByteArrays.copyOf(buffer, Math.max(total, buffer.length));
            }
        }
        if (len <= 0) {
            bs = new byte[0];
        } else {
            bs = ByteArrays.copyOf(buffer, len);
        }
        // An empty read marks the link as down, so the next connect redoes the key exchange.
        if (bs.length == 0) {
            connected = false;
            throw new IOException("");
        }
        SecureMessage packet = SecureMessage.decode(bs);
        return packet;
    }

    /**
     * 与服务端建立连接，并协商密钥
     *
     * @return boolean  连接成功返回 true 失败返回false
     */
    public final boolean connect() {
        try {
            socket = new Socket();
            socket.setTcpNoDelay(true);
            socket.connect(address);
            socket.setSoTimeout(timeoutSeconds * 1000);
            this.input = socket.getInputStream();
            this.output = socket.getOutputStream();
            // The key exchange runs only once per agreed key; a reconnect after success just
            // reopens the socket.
            if (!connected) {
                SecureRandom random = new SecureRandom();
                byte[] bs = new byte[64];
                random.nextBytes(bs);
                secret = new BigInteger(bs);
                // The public value is sent as decimal text in field 59.
                BigInteger result = generator.modPow(secret, modulus);
                SecureMessage packet = new SecureMessage();
                packet.sessionKey = sessionKey;
                packet.prefixA = "";
                packet.prefixB = "";
                packet.putText(59, result.toString());
                this.send(packet);
                packet = this.receive();
                if (packet.isSuccess()) {
                    String content = packet.getText(59);
                    BigInteger big = new BigInteger(content);
                    // The shared value peer^secret mod p is taken as hex, and its first 32
                    // characters become the message key.
                    String key = big.modPow(secret, modulus).toString(16).substring(0, 32);
                    SecureMessage.setKey(key);
                    connected = true;
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
