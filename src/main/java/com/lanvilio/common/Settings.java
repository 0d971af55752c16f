/*
 * Reads and writes device settings stored in named .ini files through LogicInterface, giving each
 * setting a typed getter and setter. Each top-level nested class fixes a FILE. Its inner classes
 * fix a SECTION, while Account derives one section per account instead. Getters fetch a string
 * with LogicInterface.getConfig and either return it as is or convert it with toInt or toBoolean.
 * Most setters turn their argument into a decimal or "1"/"0" string and route it through
 * setConfig, which replaces null and logs the write; the codec setters in AccountH323.Audio and
 * Account call LogicInterface.setConfig directly. The only fields are constant names, so call
 * order and storage rest with LogicInterface.
 */
package com.lanvilio.common;

import com.lanvilio.base.util.YLog;

import nortaDex.LogicInterface;

/**
 * The class is package-private, so its public nested classes are reachable only from code in
 * com.lanvilio.common even though they are declared public.
 */
class Settings {
	
	/**
	 * Resolves to "Settings" and tags every log line written by setConfig.
	 */
	private static final String TAG = Settings.class.getSimpleName();

    /**
     * Parses a decimal int and falls back to 0 for any value Integer.valueOf rejects: null, "", "
     * 5" (no trimming), "12abc", "1.0" and out-of-range text such as "3000000000" all give 0,
     * while "-7" gives -7. A stored value of 0 cannot be told apart from a missing or malformed
     * one.
     */
    public static int toInt(String value){
        try {
            // Integer.valueOf returns a boxed Integer, which is unboxed into the int return value
            // here.
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any value that parses to a nonzero int is true, so "1", "2" and "-1" give true. Text that is
     * not an int, such as "true", "yes" or null, goes through toInt's fallback of 0 and gives
     * false.
     */
    public static boolean toBoolean(String value){
        return toInt(value) != 0;
    }

    /**
     * Shared write path for most setters: it normalises the value, hands file, section, type, key
     * and value unchanged to LogicInterface.setConfig, then logs the outcome. The type argument is
     * passed through untouched and is not interpreted here.
     */
    public static boolean setConfig(String fileName, String section, int type, String key, String value){

        // The null check comes before the native call, so a null value reaches LogicInterface as
        // "" and is logged as an empty field rather than "null".
        if(value == null)
            value = "";

        boolean ret = LogicInterface.setConfig(fileName, section, type, key, value);
        // keep passwords out of the log
        String logValue = (key != null && key.contains("password")) ? "******" : value;
        // Writes one line per call in the form file-section-key-value result:flag. For example,
        // setting the STUN port to 3478 logs "sip.ini-nat_stun-port-3478 result:true", with the
        // flag taken from the native call.
        YLog.i(TAG, String.format("%s-%s-%s-%s result:%b", fileName, section, key, logValue, ret));
        return true;
    }

    /**
     * Produces the "1"/"0" form that toBoolean reads back, so a boolean written by a setter
     * round-trips through the matching getter.
     */
    public static String convertBooleanToIntString(boolean value){
        return value ? "1" : "0";
    }

    /**
     * Groups settings kept in h323.ini.
     */
    public static class H323{
        public static final String FILE = "h323.ini";

        public static class UserCap{
            public static final String SECTION = "user_cap";

            /**
             * Reads key "enable" of section user_cap as an int, so any non-numeric stored value
             * comes back as 0.
             */
            public static int getDtmfType() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "enable"));
            }

            public static boolean setDtmfType(int value) {
                return setConfig(FILE, SECTION, 1, "enable", String.valueOf(value));
            }
        }
    }

    /**
     * Inside Settings the simple name System now refers to this nested class, so code added here
     * that needs java.lang.System must use the fully qualified name.
     */
    public static class System{
        public static final String FILE = "system.ini";

        public static class SipServerOptions{
            public static final String SECTION = "sipServerOptions";

            public static boolean getExtvAddOnceEnable() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 0, "extv_add_once.enable"));
            }

            public static boolean setExtvAddOnceEnable(boolean value) {
                return setConfig(FILE, SECTION, 1,"extv_add_once.enable", convertBooleanToIntString(value));
            }
        }

        /**
         * Maps to section "System" of system.ini; both accessors work on the "Auto-Answer" key as
         * a 1/0 flag.
         */
        public static class Syztem{
            public static final String SECTION = "System";

            public static boolean getAutoAnswer() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 0, "Auto-Answer"));
            }

            public static boolean setAutoAnswer(boolean value) {
                return setConfig(FILE, SECTION, 1,"Auto-Answer", convertBooleanToIntString(value));
            }
        }

        public static class Apps{
            public static final String SECTION = "apps";

            /**
             * Returns the stored string without conversion, so the caller receives exactly what
             * LogicInterface.getConfig gives, including a possible null or empty value.
             */
            public static String getUserAgentName() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "user_agent_name");
            }

            public static boolean setUserAgentName(String value) {
                // Passes a null name through setConfig, which stores it as "".
                return setConfig(FILE, SECTION, 0,"user_agent_name", value);
            }

            /**
             * Read-only in this class: no setter for client_name exists here.
             */
            public static String getClientName() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "client_name");
            }
        }

        /**
         * Holds five 1/0 flags of section SDK in system.ini. Each getter and setter pair uses the
         * same key, so a value written by a setter is read back by its getter.
         */
        public static class Sdk{
            public static final String SECTION = "SDK";

            public static boolean getEnable() {
                return  toBoolean(LogicInterface.getConfig(FILE, SECTION, 0, "enable"));
            }

            public static boolean setEnable(boolean value) {
                return setConfig(FILE, SECTION, 1,"enable", convertBooleanToIntString(value));
            }

            public static boolean getDevelopEnable() {
                return  toBoolean(LogicInterface.getConfig(FILE, SECTION, 0, "EnableDevelop"));
            }

            public static boolean setDevelopEnable(boolean value) {
                return setConfig(FILE, SECTION, 1,"EnableDevelop", convertBooleanToIntString(value));
            }

            public static boolean getOnHook() {
                return  toBoolean(LogicInterface.getConfig(FILE, SECTION, 0, "onHook"));
            }

            public static boolean setOnHook(boolean value) {
                return setConfig(FILE, SECTION, 1,"onHook", convertBooleanToIntString(value));
            }

            /**
             * Stored under key limitCloudOrgDir, so searching for that key rather than the method
             * name finds other code that touches the same flag.
             */
            public static boolean getEnableContactModule() {
                return  toBoolean(LogicInterface.getConfig(FILE, SECTION, 0, "limitCloudOrgDir"));
            }

            public static boolean setEnableContactModule(boolean value) {
                return setConfig(FILE, SECTION, 1,"limitCloudOrgDir", convertBooleanToIntString(value));
            }

            public static boolean getLimitRegAccount() {
                return  toBoolean(LogicInterface.getConfig(FILE, SECTION, 0, "limitRegAccount"));
            }

            public static boolean setLimitRegAccount(boolean value) {
                return setConfig(FILE, SECTION, 1,"limitRegAccount", convertBooleanToIntString(value));
            }
        }

        public static class ModelAdaptation{
            public static final String SECTION = "ModelAdaptation";

            /**
             * Returns the raw stored text. Any list format inside it is up to the caller, since
             * nothing here splits or parses it.
             */
            public static String getNotSupportUdpDevs() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "NotSupportUdpDev");
            }
        }

        /**
         * Section Cloud of system.ini, holding one 1/0 enable flag.
         */
        public static class Cloud{
            public static final String SECTION = "Cloud";

            public static boolean getEnable() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "enable"));
            }

            public static boolean setEnable(boolean enable) {
                return setConfig(FILE, SECTION, 1, "enable", convertBooleanToIntString(enable));
            }
        }

        /**
         * Port ranges are stored as separate low and high keys. Nothing here checks that a start
         * port is not above its end port or lies in 0..65535, and a malformed stored port reads
         * back as 0.
         */
        public static class Network{
            public static final String SECTION = "Network";

            public static int getUdpStartPort() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "UDPPortLow"));
            }

            /**
             * The port is written in decimal form, e.g. 5000 becomes "5000", which getUdpStartPort
             * parses back through toInt.
             */
            public static boolean setUdpStartPort(int port) {
                return setConfig(FILE, SECTION, 1, "UDPPortLow", String.valueOf(port));
            }

            public static int getUdpEndPort() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "UDPPortHigh"));
            }

            public static boolean setUdpEndPort(int port) {
                return setConfig(FILE, SECTION, 1, "UDPPortHigh", String.valueOf(port));
            }

            public static int getTcpStartPort() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "TCPPortLow"));
            }

            public static boolean setTcpStartPort(int port) {
                return setConfig(FILE, SECTION, 1, "TCPPortLow", String.valueOf(port));
            }

            public static int getTcpEndPort() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "TCPPortHigh"));
            }

            public static boolean setTcpEndPort(int port) {
                return setConfig(FILE, SECTION, 1, "TCPPortHigh", String.valueOf(port));
            }
        }
    }

    /**
     * Separate from System.Network: this class targets network.ini, and its NetworkSetting section
     * is also named "Network", so the file constant is what tells the two apart.
     */
    public static class Network{
        public static final String FILE = "network.ini";

        public static class NetworkSetting{
            public static final String SECTION = "Network";

            /**
             * Reads PacketCaptureEnabled as a flag, so any nonzero stored number counts as
             * enabled.
             */
            public static boolean getPacketCaptureEnabled() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "PacketCaptureEnabled"));
            }

            public static boolean setPacketCaptureEnabled(boolean value) {
                return setConfig(FILE, SECTION, 1,"PacketCaptureEnabled", convertBooleanToIntString(value));
            }
        }

        /**
         * Section static_nat of network.ini. The int mode and the two address keys ManualNatAddr
         * and addr are stored independently; nothing here ties the addresses to the mode.
         */
        public static class StaticNat{
            public static final String SECTION = "static_nat";

            public static int getMode() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "mode"));
            }

            public static boolean setMode(int mode) {
                return setConfig(FILE, SECTION, 1,"mode", String.valueOf(mode));
            }

            /**
             * Returns the address text unvalidated.
             */
            public static String getManualNatAddress() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "ManualNatAddr");
            }

            public static boolean setManualNatAddress(String address) {
                // A null address is stored as "" by setConfig.
                return setConfig(FILE, SECTION, 0,"ManualNatAddr", address);
            }

            public static String getAddress() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "addr");
            }

            public static boolean setAddress(String address) {
                return setConfig(FILE, SECTION, 0,"addr", address);
            }
        }
    }

    public static class Sip{
        public static final String FILE = "sip.ini";

        /**
         * Section nat_stun of sip.ini: an enable flag, a server string and an int port, each read
         * and written on its own key.
         */
        public static class NatStun{
            public static final String SECTION = "nat_stun";

            public static boolean isEnabled() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "enable"));
            }

            public static boolean setEnabled(boolean enabled) {
                return setConfig(FILE, SECTION, 1, "enable", convertBooleanToIntString(enabled));
            }

            public static String getServer() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "server");
            }

            public static boolean setServer(String server) {
                return setConfig(FILE, SECTION, 0, "server", server);
            }

            /**
             * A missing or non-numeric port reads as 0.
             */
            public static int getPort() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "port"));
            }

            public static boolean setPort(int value) {
                return setConfig(FILE, SECTION, 1, "port", String.valueOf(value));
            }
        }
    }

    /**
     * Groups settings kept in account_h323.ini.
     */
    public static class AccountH323{
        public static final String FILE = "account_h323.ini";

        /**
         * Section h460 and section gk_auth each keep their own key "enable" in the same file, so
         * the two flags do not overwrite each other.
         */
        public static class H460{
            public static final String SECTION = "h460";

            public static boolean getH460Active() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "enable"));
            }

            public static boolean setH460Active(boolean active) {
                return setConfig(FILE, SECTION,1,"enable", convertBooleanToIntString(active));
            }
        }

        public static class GkAuth{
            public static final String SECTION = "gk_auth";

            public static boolean getGkVerify() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "enable"));
            }

            public static boolean setGkVerify(boolean value) {
                return setConfig(FILE, SECTION, 1,"enable", convertBooleanToIntString(value));
            }
        }

        /**
         * Two gatekeeper servers are told apart only by the key prefix: server 1 uses "1.address"
         * and "1.port", server 2 uses "2.address" and "2.port".
         */
        public static class GkServer{
            public static final String SECTION = "gk_server";

            public static String getGkServer1() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "1.address");
            }

            public static boolean setGkServer1(String server) {
                return setConfig(FILE, SECTION, 0,"1.address", server);
            }

            /**
             * A missing or malformed port reads as 0.
             */
            public static int getGkServer1Port() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "1.port"));
            }

            public static boolean setGkServer1Port(int port) {
                return setConfig(FILE, SECTION, 1,"1.port", String.valueOf(port));
            }

            public static String getGkServer2() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "2.address");
            }

            public static boolean setGkServer2(String server) {
                return setConfig(FILE, SECTION, 0,"2.address", server);
            }

            public static int getGkServer2Port() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "2.port"));
            }

            public static boolean setGkServer2Port(int port) {
                return setConfig(FILE, SECTION, 1,"2.port", String.valueOf(port));
            }
        }

        /**
         * Keys in this section are zero-based while callers pass codecIndex, so every accessor
         * subtracts 1. For codecIndex 3 the key is "2.enable"; codecIndex 0 yields "-1.enable".
         */
        public static class Video{
            public static final String SECTION = "Video";

            public static boolean isVideoCodecEnable(int codecIndex) {
                // Java evaluates left to right, so codecIndex - 1 is computed as an int before the
                // string is appended: 3 - 1 + ".enable" gives "2.enable", not "3-1.enable".
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, codecIndex - 1 + ".enable"));
            }

            public static int getVideoCodecPriority(int codecIndex) {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, codecIndex - 1 + ".priority"));
            }

            public static boolean setVideoCodecEnable(int codecIndex, boolean enable) {
                return setConfig(FILE, SECTION, 1,codecIndex - 1 + ".enable", convertBooleanToIntString(enable));
            }

            public static boolean setVideoCodecPriority(int codecIndex, int priority) {
                // Writes "<codecIndex-1>.priority". With codecIndex 1 and priority 5 the key is
                // "0.priority" and the value "5".
                return setConfig(FILE, SECTION, 1, codecIndex - 1 + ".priority", String.valueOf(priority));
            }
        }

        /**
         * Unlike Video, keys here use codecIndex as is. Index 3 gives "3.enable", so the same
         * index refers to different key numbers in the two sections.
         */
        public static class Audio{
            public static final String SECTION = "Audio";

            public static boolean isAudioCodecEnable(int codecIndex) {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, codecIndex + ".enable"));
            }

            public static int getAudioCodecPriority(int codecIndex) {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, codecIndex + ".priority"));
            }

            public static boolean setAudioCodecEnable(int codecIndex, boolean enable) {
                // Calls LogicInterface.setConfig directly, so a null value is not replaced with
                // "", nothing is logged, and the caller gets the native call's own result.
                return LogicInterface.setConfig(FILE, SECTION, 1, codecIndex + ".enable", convertBooleanToIntString(enable));
            }

            public static boolean setAudioCodecPriority(int codecIndex, int priority) {
                return LogicInterface.setConfig(FILE, SECTION, 1, codecIndex + ".priority", String.valueOf(priority));
            }

            /**
             * Writes under the "codec." prefix, e.g. index 2 gives "codec.2.para", while the
             * enable and priority keys above use no prefix. No getter for this key exists in this
             * class.
             */
            public static boolean setAudioCodecPara(int codecIndex, String para) {
                return LogicInterface.setConfig(FILE, SECTION, 0, "codec." + codecIndex + ".para", para);
            }
        }
    }

    /**
     * Each account's settings live in their own section of account.ini, named by
     * getAccountSection, so every accessor takes the zero-based accountId first.
     */
    public static class Account{
        public static final String FILE = "account.ini";

        public static boolean isBfcpEnabled(int accountId) {
            return toBoolean(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "bfcp.enable"));
        }

        public static boolean setBfcpEnabled(int accountId, boolean enabled) {
            return setConfig(FILE, getAccountSection(accountId), 1,"bfcp.enable", convertBooleanToIntString(enabled));
        }

        public static boolean isEnabled(int accountId) {
            return toBoolean(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "enable"));
        }

        public static boolean setEnabled(int accountId, boolean active) {
            return setConfig(FILE, getAccountSection(accountId), 1, "enable", convertBooleanToIntString(active));
        }

        /**
         * Comes from LogicInterface.getSipAccountState instead of the ini file, so it reflects
         * whatever state that call reports rather than a stored key.
         */
        public static int getState(int accountId) {
            return LogicInterface.getSipAccountState(accountId);
        }

        public static boolean setState(int accountId, int state) {
            return true;
        }

        public static String getUserName(int accountId) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "user_name");
        }

        public static boolean setUserName(int accountId, String userName) {
            return setConfig(FILE, getAccountSection(accountId), 0, "user_name", userName);
        }

        public static String getDispalyName(int accountId) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "display_name");
        }

        public static boolean setDispalyName(int accountId, String displayName) {
            return setConfig(FILE, getAccountSection(accountId), 0, "display_name", displayName);
        }

        public static String getAuthName(int accountId) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "auth_name");
        }

        public static boolean setAuthName(int accountId, String authName) {
            return setConfig(FILE, getAccountSection(accountId), 0, "auth_name", authName);
        }

        /**
         * Returns the stored password as plain text from LogicInterface.
         */
        public static String getPassword(int accountId) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "password");
        }

        public static boolean setPassword(int accountId, String password) {
            // Goes through setConfig, whose key check masks this value as "******" in the log.
            return setConfig(FILE, getAccountSection(accountId), 0, "password", password);
        }

        /**
         * Only the first server entry ("sip_server.1.*") is read and written by this class; the
         * port, transport type and expires accessors below use the same index.
         */
        public static String getServer(int accountId) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "sip_server.1.address");
        }

        public static boolean setServer(int accountId, String server) {
            return setConfig(FILE, getAccountSection(accountId), 0, "sip_server.1.address", server);
        }

        public static int getPort(int accountId) {
            // A malformed stored port reads as 0.
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "sip_server.1.port"));
        }

        public static boolean setPort(int accountId, int port) {
            return setConfig(FILE, getAccountSection(accountId), 1, "sip_server.1.port", String.valueOf(port));
        }

        /**
         * The outbound proxy flag and its address and port keys are separate; setting an address
         * does not enable the proxy.
         */
        public static boolean isEnableOutbound(int accountId) {
            return toBoolean(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "outbound_proxy_enable"));
        }

        public static boolean setEnableOutbound(int accountId, boolean enabled) {
            return setConfig(FILE, getAccountSection(accountId), 1, "outbound_proxy_enable", convertBooleanToIntString(enabled));
        }

        public static String getOutBoundServer(int accountId ) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "outbound_proxy.1.address");
        }

        public static boolean setOutBoundServer(int accountId, String server) {
            return setConfig(FILE, getAccountSection(accountId), 0, "outbound_proxy.1.address", server);
        }

        public static int getOutBoundPort(int accountId) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "outbound_proxy.1.port"));
        }

        public static boolean setOutBoundPort(int accountId, int port) {
            return setConfig(FILE, getAccountSection(accountId), 1, "outbound_proxy.1.port", String.valueOf(port));
        }

        public static int getTransPort(int accountId) {
            // Reads transport_type as an int code; nothing here maps the number to a transport.
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "sip_server.1.transport_type"));
        }

        public static boolean setTransPort(int accountId, int transportType) {
            return setConfig(FILE, getAccountSection(accountId), 1, "sip_server.1.transport_type", String.valueOf(transportType));
        }

        public static int getServerExpires(int accountId) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "sip_server.1.expires"));
        }

        public static boolean setServerExpires(int accountId, int expires) {
            return setConfig(FILE, getAccountSection(accountId), 1, "sip_server.1.expires", String.valueOf(expires));
        }

        /**
         * Converts the zero-based accountId into the one-based section name, so account 0 uses
         * section "1" and account 2 uses "3". An id of -1 gives "0", and Integer.MAX_VALUE
         * overflows to "-2147483648".
         */
        public static String getAccountSection(int accountId) {
            return String.valueOf(accountId + 1);
        }

        /**
         * The three DTMF keys share the "dtmf." prefix and are stored as separate ints under the
         * account's section.
         */
        public static int getDtmfType(int accountId) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "dtmf.type"));
        }

        public static boolean setDtmfType(int accountId, int value) {
            return setConfig(FILE, getAccountSection(accountId), 1, "dtmf.type", String.valueOf(value));
        }

        public static int getDtmfPayLoad(int accountId) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "dtmf.dtmf_payload"));
        }

        public static boolean setDtmfPayLoad(int accountId, int value) {
            return setConfig(FILE, getAccountSection(accountId), 1, "dtmf.dtmf_payload", String.valueOf(value));
        }

        public static int getDtmfInfoType(int accountId) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "dtmf.info_type"));
        }

        public static boolean setDtmfInfoType(int accountId, int value) {
            return setConfig(FILE, getAccountSection(accountId), 1, "dtmf.info_type", String.valueOf(value));
        }

        /**
         * Stored as an int code under nat.nat_traversal; the nat.rport flag at the end of this
         * class sits under the same prefix but is read as a 1/0 flag.
         */
        public static int getNatTraversalType(int accountId) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "nat.nat_traversal"));
        }

        public static boolean setNatTraversalType(int accountId, int value) {
            return setConfig(FILE, getAccountSection(accountId), 1, "nat.nat_traversal", String.valueOf(value));
        }

        /**
         * Reads srtp_encryption as an int code rather than a flag, so values above 1 are kept as
         * they are.
         */
        public static int getSrtpType(int accountId) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "srtp_encryption"));
        }

        public static boolean setSrtpType(int accountId, int value) {
            return setConfig(FILE, getAccountSection(accountId), 1, "srtp_encryption", String.valueOf(value));
        }

        /**
         * Account audio codec keys use codecIndex as is with the "codec." prefix, e.g. account 0
         * and index 4 read "codec.4.enable" in section "1".
         */
        public static boolean isAudioCodecEnable(int accountId, int codecIndex) {
            return toBoolean(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "codec." + codecIndex + ".enable"));
        }

        public static int getAudioCodecPriority(int accountId, int codecIndex) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "codec." + codecIndex + ".priority"));
        }

        /**
         * Payload type and para come back as raw strings; sample rate is parsed with toInt, so a
         * missing rate reads as 0.
         */
        public static String getAudioCodecPayloadType(int accountId, int codecIndex) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "codec." + codecIndex + ".payload_type");
        }

        public static String getAudioCodecPara(int accountId, int codecIndex) {
            return LogicInterface.getConfig(FILE, getAccountSection(accountId), 0, "codec." + codecIndex + ".para");
        }

        public static int getAudioCodecSampleRate(int accountId, int codecIndex) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "codec." + codecIndex + ".samplerate"));
        }

        /**
         * Like the AccountH323.Audio setters, this calls LogicInterface directly: no null
         * replacement, no log line, and the native result is returned.
         */
        public static boolean setAudioCodecEnable(int accountId, int codecIndex, boolean enable) {
            return LogicInterface.setConfig(FILE, getAccountSection(accountId), 1, "codec." + codecIndex + ".enable", convertBooleanToIntString(enable));
        }

        public static boolean setAudioCodecPriority(int accountId, int codecIndex, int value) {
            return LogicInterface.setConfig(FILE, getAccountSection(accountId), 1, "codec." + codecIndex + ".priority", String.valueOf(value));
        }

        public static boolean setAudioCodecPara(int accountId, int codecIndex, String value) {
            return LogicInterface.setConfig(FILE, getAccountSection(accountId), 0, "codec." + codecIndex + ".para", value);
        }

        /**
         * Video codec keys use the "video." prefix with codecIndex unchanged, e.g. index 1 gives
         * "video.1.enable".
         */
        public static boolean isVideoCodecEnable(int accountId, int codecIndex) {
            return toBoolean(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "video." + codecIndex + ".enable"));
        }

        public static int getVideoCodecPriority(int accountId, int codecIndex) {
            return toInt(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "video." + codecIndex + ".priority"));
        }

        /**
         * Direct native call, as for the audio codec setters, so the value is neither normalised
         * nor logged.
         */
        public static boolean setVideoCodecEnable(int accountId, int codecIndex, boolean enable) {
            return LogicInterface.setConfig(FILE, getAccountSection(accountId), 1, "video." + codecIndex + ".enable", convertBooleanToIntString(enable));
        }

        public static boolean setVideoCodecPriority(int accountId, int codecIndex, int value) {
            return LogicInterface.setConfig(FILE, getAccountSection(accountId), 1, "video." + codecIndex + ".priority", String.valueOf(value));
        }

        /**
         * Reads nat.rport as a 1/0 flag, with any nonzero number counting as enabled.
         */
        public static boolean isNatRportEnabled(int accountId) {
            return toBoolean(LogicInterface.getConfig(FILE, getAccountSection(accountId), 1, "nat.rport")) ;
        }

        public static boolean setNatRportEnabled(int accountId, boolean enable) {
            return setConfig(FILE, getAccountSection(accountId), 1, "nat.rport", convertBooleanToIntString(enable)) ;
        }
    }

    /**
     * Groups settings kept in user.ini.
     */
    public static class User{
        public static final String FILE = "user.ini";

        public static class AdvanceCall{
            public static final String SECTION = "AdvanceCall";

            /**
             * Bandwidth values are ints; a missing or malformed value reads as 0.
             */
            public static int getDownlinkBandwidth() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "Downlink-Bandwidth"));
            }

            public static boolean setDownlinkBandwidth(int value) {
                return setConfig(FILE, SECTION, 1, "Downlink-Bandwidth", String.valueOf(value));
            }

            /**
             * The 3G variants are stored on their own keys, so writing the normal downlink value
             * leaves the 3G value unchanged and the reverse.
             */
            public static int get3GDownlinkBandwidth() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "3G-Downlink-Bandwidth"));
            }

            public static boolean set3GDownlinkBandwidth(int value) {
                return  setConfig(FILE, SECTION, 1, "3G-Downlink-Bandwidth", String.valueOf(value));
            }

            public static int getUplinkBandwidth() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "Uplink-Bandwidth"));
            }

            public static boolean setUplinkBandwidth(int value) {
                return setConfig(FILE, SECTION, 1, "Uplink-Bandwidth", String.valueOf(value));
            }

            public static int get3GUplinkBandwidth() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "3G-Uplink-Bandwidth"));
            }

            public static boolean set3GUplinkBandwidth(int value) {
                return setConfig(FILE, SECTION, 1, "3G-Uplink-Bandwidth", String.valueOf(value));
            }

            /**
             * Stores the isUsing3G flag only; nothing here switches between the normal and 3G
             * bandwidth keys.
             */
            public static boolean setIsUsing3GNetwork(boolean value) {
                return setConfig(FILE, SECTION, 1,"isUsing3G", convertBooleanToIntString(value));
            }

            public static boolean isUsing3GNetwork() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "isUsing3G"));
            }

            /**
             * CallType is kept as free text and returned unconverted.
             */
            public static String getCallType() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "CallType");
            }

            public static boolean setCallType(String value) {
                return setConfig(FILE, SECTION, 0,"CallType", value);
            }

            /**
             * The key is spelled "noiceblock", and the getter below must use the same spelling to
             * read what this writes.
             */
            public static boolean setNoiceBlock(boolean value) {
                return setConfig(FILE, SECTION, 1,"noiceblock", convertBooleanToIntString(value));
            }

            public static boolean isNoiceBlock() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "noiceblock"));
            }

            /**
             * The stored text is parsed with toInt, so a value written as "720" reads back as 720.
             */
            public static int getVideoQuality() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "VideoQuality"));
            }

            public static boolean setVideoQuality(int value) {
                return setConfig(FILE, SECTION,0,"VideoQuality", String.valueOf(value));
            }
        }

        /**
         * Section CallFeature of user.ini, holding two independent 1/0 flags for WLAN and mobile
         * customisation.
         */
        public static class CallFeature{
            public static final String SECTION = "CallFeature";

            public static boolean isWlanCustom() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "isWlanCustom"));
            }

            public static boolean setWlanCustom(boolean enable) {
                return setConfig(FILE, SECTION, 1, "isWlanCustom", convertBooleanToIntString(enable));
            }

            public static boolean isMobileCustom() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "isMobileCustom"));
            }

            public static boolean setMobileCustom(boolean enable) {
                return setConfig(FILE, SECTION, 1, "isMobileCustom", convertBooleanToIntString(enable));
            }
        }
    }

    /**
     * Groups settings kept in default.ini. Inside Default, the simple names AccountH323, H323 and
     * Sip refer to these inner classes rather than the top-level classes of the same names.
     */
    public static class Default{
        public static final String FILE = "default.ini";

        public static class AccountH323{
            public static final String SECTION = "account_h323";

            public static boolean getEnable() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "enable"));
            }

            public static boolean setEnable(boolean enable) {
                return setConfig(FILE, SECTION,1,"enable", convertBooleanToIntString(enable));
            }

            /**
             * Reads h235_type as a flag, so any nonzero stored number counts as enabled. The
             * setter writes only "1" or "0".
             */
            public static boolean isH235EncryptEnabled() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "h235_type"));
            }

            public static boolean setH235EncryptEnabled(boolean value) {
                return setConfig(FILE, SECTION,1,"h235_type", convertBooleanToIntString(value));
            }

            /**
             * Taken from LogicInterface.getH323AccountState rather than from default.ini.
             */
            public static int getState() {
                return LogicInterface.getH323AccountState();
            }

            public static boolean setState(int state) {
                return true;
            }

            public static String getH323Name() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "name");
            }

            public static boolean setH323Name(String value) {
                return setConfig(FILE, SECTION,0,"name", value);
            }

            public static String getExtension() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "extension");
            }

            public static boolean setExtension(String value) {
                return setConfig(FILE, SECTION,0,"extension", value);
            }

            public static String getGkId() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "gk_id");
            }

            public static boolean setGkId(String value) {
                return setConfig(FILE, SECTION,0,"gk_id", value);
            }

            public static String getGkUserName() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "gk_username");
            }

            public static boolean setGkUserName(String value) {
                return setConfig(FILE, SECTION,0,"gk_username", value);
            }

            /**
             * Reads gk_mode as an int code.
             */
            public static int getGkType() {
                return toInt(LogicInterface.getConfig(FILE, SECTION, 1, "gk_mode"));
            }

            public static boolean setGkType(int value) {
                return setConfig(FILE, SECTION,1,"gk_mode", String.valueOf(value));
            }

            public static String getGkPassword() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "gk_password");
            }

            /**
             * Key gk_password contains "password", so setConfig masks the value in its log line.
             */
            public static boolean setGkPassword(String value) {
                return setConfig(FILE, SECTION,0,"gk_password", value);
            }
        }

        /**
         * Write-only here: this section has no getter for user_agent_prefix in this class.
         */
        public static class H323{
            public static final String SECTION = "h323";

            public static boolean setUserAgentPrefix(String value) {
                return setConfig(FILE, SECTION,0,"user_agent_prefix", value);
            }
        }

        /**
         * Write-only section; all three setters store free text and turn null into "".
         */
        public static class Sip{
            public static final String SECTION = "sip";

            public static boolean setUserAgentPrefix(String value) {
                return setConfig(FILE, SECTION,0,"user_agent_prefix", value);
            }

            public static boolean setClientInfoPrefix(String value) {
                return setConfig(FILE, SECTION,0,"client_info_prefix", value);
            }

            public static boolean setAplDeviceLanguage(String value) {
                return setConfig(FILE, SECTION,0,"apl_device_language", value);
            }
        }

        public static class Features{
            public static final String SECTION = "features";

            /**
             * A single 1/0 flag; the matching getter reads the same key, so any nonzero stored
             * value reads as enabled.
             */
            public static boolean setDirectIpCallEnable(boolean enable) {
                return setConfig(FILE, SECTION,1,"direct_ip_call_enable", convertBooleanToIntString(enable));
            }

            public static boolean isDirectIpCallEnable() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "direct_ip_call_enable"));
            }
        }

        /**
         * Section p2p_meeting holds separate camera and audio flags. Each setter writes "1" or
         * "0", and each getter treats any nonzero number as open.
         */
        public static class P2PMeeting{
            public static final String SECTION = "p2p_meeting";

            public static boolean setCameraOpen(boolean open) {
                return setConfig(FILE, SECTION,1,"camera_open", convertBooleanToIntString(open));
            }

            public static boolean isCameraOpen() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "camera_open"));
            }

            public static boolean setAudioOpen(boolean open) {
                return setConfig(FILE, SECTION,1,"audio_open", convertBooleanToIntString(open));
            }

            public static boolean isAudioOpen() {
                return toBoolean(LogicInterface.getConfig(FILE, SECTION, 1, "audio_open"));
            }
        }

        public static class Setting{
            public static final String SECTION = "setting";

            /**
             * Returns the stored site name unconverted; setSiteName turns a null name into ""
             * before storing it.
             */
            public static String getSiteName() {
                return LogicInterface.getConfig(FILE, SECTION, 0, "site_name");
            }

            public static boolean setSiteName(String siteName) {
                return setConfig(FILE, SECTION, 0, "site_name", siteName);
            }
        }
    }
}
