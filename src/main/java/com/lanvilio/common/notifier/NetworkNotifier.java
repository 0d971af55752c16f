/*
 * Keeps one shared NetworkNotifier that tracks network availability, mobile-network use, the IP
 * address, and the NAT type and address, and fans changes out to three separate listener lists.
 * Callers push updates through updateState, updateIp and updateNatState. Each method compares the
 * new value with the stored one and notifies only on a difference, except that the first
 * updateState call always notifies. The listener lists are copy-on-write, so a listener may
 * unregister during a notification without breaking the loop.
 */
package com.lanvilio.common.notifier;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态发生变化时，会触发网络状态监听器
 */
public class NetworkNotifier {
    private static final String TAG = "NetworkNotifier";

    private static NetworkNotifier sInstance;


    //网络状态监听器，在网络状态发生变化时触发
    private List<NetworkStateListener> mLsnrs = new CopyOnWriteArrayList<>();
    //IP地址变更监听器，在IP地址发生变化时触发
    private List<IpAddressChangeListener> mIpLsnrs = new CopyOnWriteArrayList<>();

    /**
     * NAT状态改变监听器
     */
    private List<NatStateChangedListener> mNatStateChangeLsnrs = new CopyOnWriteArrayList<>();


    /**
     * 网络是否可用
     */
    private boolean mAvailable;
    /**
     * 是否使用移动网络
     */
    private boolean mUsingMobileNetwork;
    /**
     * 当前的IP地址
     */
    private String mIp;

    /**
     * NAT地址
     */
    private String mNatAddress;

    //是否第一次
    private boolean mFirstTime = true;

    private int mNatType = -1;

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected);
    }

    public interface IpAddressChangeListener {
        void onIpAddressChanged(String address);
    }

    /**
     * NAT状态监听
     */
    public interface NatStateChangedListener {
        void onNatStateChanged(int type, String address);
    }

    public static synchronized NetworkNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkNotifier();
        }

        return sInstance;
    }

    public synchronized void registerNetworkStateListener(NetworkStateListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
        YLog.i(TAG, "register network listener size " + mLsnrs.size());
    }

    public synchronized void registerIpListener(IpAddressChangeListener lsnr) {
        if (!mIpLsnrs.contains(lsnr)) {
            mIpLsnrs.add(lsnr);
        }
        YLog.i(TAG, "register ip listener size " + mIpLsnrs.size());
    }

    public synchronized void unregisterNetworkStateListener(NetworkStateListener lsnr) {
        mLsnrs.remove(lsnr);
        YLog.i(TAG, "unregisterListener size " + mLsnrs.size());
    }

    public synchronized void unregisterIpListener(IpAddressChangeListener lsnr) {
        mIpLsnrs.remove(lsnr);
        YLog.i(TAG, "unregister ip listener size " + mIpLsnrs.size());
    }

    public synchronized void registerNatStateChangeListener(NatStateChangedListener lsnr) {
        if (!mNatStateChangeLsnrs.contains(lsnr)) {
            mNatStateChangeLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterNatStateChangeListener(NatStateChangedListener lsnr) {
        mNatStateChangeLsnrs.remove(lsnr);
    }

    public synchronized void updateState() {
        boolean available = NetworkUtils.isNetworkAvailable(AppWrapper.getApp());
        boolean usingMobileNetwork = NetworkUtils.isUsingMobileNetwork(AppWrapper.getApp());

        // The first call reports the current availability even if it is false. mUsingMobileNetwork
        // is not set here, so on a mobile network the check below also fires and listeners hear
        // the state twice.
        if (mFirstTime) {
            mFirstTime = false;
            mAvailable = available;
            notifyState(available);
        }

        // A switch between mobile and other networks with no change in availability still
        // notifies, passing the unchanged availability.
        if (mAvailable != available || mUsingMobileNetwork != usingMobileNetwork) {
            mAvailable = available;
            mUsingMobileNetwork = usingMobileNetwork;
            notifyState(mAvailable);
            YLog.w(TAG, "network available:" + mAvailable + ",isUsingMobileNetwork:" + mUsingMobileNetwork);
        }
    }

    /**
     * Called with the instance lock held, so listeners run synchronously inside updateState.
     */
    private void notifyState(boolean connected) {
        for (NetworkStateListener lsnr : mLsnrs) {
            lsnr.onNetworkStateChanged(connected);
        }
    }

    public synchronized void updateIp(String ip) {
        // While no address is stored, every call notifies, including a call with null, which keeps
        // mIp null.
        if (mIp == null || !mIp.equals(ip)) {
            YLog.i(TAG, "updateIp " + ip);
            mIp = ip;
            for (IpAddressChangeListener lsnr : mIpLsnrs) {
                lsnr.onIpAddressChanged(mIp);
            }
        }
    }

    public synchronized void updateNatState(int type, String natAddress) {
        // Skips only when both the type and a non-null address match. A null address notifies on
        // every call, and so does the first call, since mNatAddress starts null.
        if (mNatType == type && mNatAddress != null && mNatAddress.equals(natAddress)) {
            return;
        }

        mNatType = type;
        mNatAddress = natAddress;

        for (NatStateChangedListener lsnr : mNatStateChangeLsnrs) {
            lsnr.onNatStateChanged(mNatType, mNatAddress);
        }
    }

}
