/*
 * Keeps a lazily filled pool of business managers indexed by id and routes observers to them.
 * getManager checks the id, then creates the pool array and each manager on first request under
 * one shared lock. It re-checks after locking so concurrent callers build each slot once.
 * addObserver and removeObserver ask the observer for the manager ids it subscribes to and hand it
 * to each of those managers via getManager. onDestroy tears down whichever managers exist.
 */
package com.lanvilio.base.core;

import java.util.concurrent.locks.ReentrantLock;

public class LanvilioRuntime extends AppRuntime {
    /**
     * 默认管理器业务处理协议逻辑层
     */
    public static final int PROTOCOL_LOGIC = 0x00;
    /**
     * 默认管理器业务处理协议事件层
     */
    public static final int PROTOCOL_EVENT = 0x01;

    /**
     * Static, so one lock is shared by every runtime instance; it serializes creation of the pool
     * array and of each manager slot.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    /**
     * 默认管理器最小id(不包括此id)
     */
    private static final int MANAGER_START = -1;
    /**
     * 默认管理器最大id, 不包括此id的管理器
     */
    private static final int MANAGER_END = MANAGER_START + 3;
    /**
     * 默认管理器实例池
     */
    private BusinessManager[] arrManagers;

    @Override
    public void onDestroy() {
        if (arrManagers == null) {
            return;
        }
        // Walks ids 0 and 1, the only slots the pool holds, skipping slots that were never filled.
        for (int i = MANAGER_START + 1; i < MANAGER_END; i++) {
            BusinessManager manager = arrManagers[i];
            if (manager != null) {
                // Any failure is swallowed so one manager's teardown cannot stop the rest.
                try {
                    manager.onDestroy();

                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public BusinessManager getManager(int id) {

        // Valid ids lie strictly between MANAGER_START (-1) and MANAGER_END (2), so only 0 and 1
        // pass; -1 or 2 throw.
        if (id <= MANAGER_START || id >= MANAGER_END) {
            throw new IllegalArgumentException("manager id=" + id + " isn't valid" + "[" + (MANAGER_START + 1) + "," + (MANAGER_START + MANAGER_END) + "].");
        }
        BusinessManager manager;
        if (arrManagers == null) {
            lock.lock();
            try {
                // Checked again under the lock because another thread may have built the array
                // after the unlocked check.
                if (arrManagers == null) {
                    arrManagers = new BusinessManager[MANAGER_END];
                }
            } finally {
                lock.unlock();
            }
        }
        manager = arrManagers[id];
        if (manager == null) {
            lock.lock();
            try {
                manager = arrManagers[id];
                if (manager == null) {
                    try {
                        // A throw here is swallowed and null is stored, so the slot stays empty
                        // and the next call tries to create it again.
                        manager = createManager(id);
                    } catch (Throwable e) {
                    }
                    arrManagers[id] = manager;
                }
            } finally {
                lock.unlock();
            }
        }
        return manager;
    }

    public void addObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }
        int[] arrMgrId = observer.deliveryByManager();
        if (arrMgrId == null || arrMgrId.length == 0) {
            //未订阅具体业务
            return;
        }
        // Stops at the first id that is out of range or yields no manager, so ids after it in the
        // array are not processed.
        for (int mgrId : arrMgrId) {
            if (mgrId <= MANAGER_START || mgrId >= MANAGER_END) {
                return;
            }
            BusinessManager manager = getManager(mgrId);
            if (manager == null) {
                return;
            }
            manager.addObserver(observer);
        }
    }

    public void removeObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }
        int[] arrMgrId = observer.deliveryByManager();
        if (arrMgrId == null || arrMgrId.length == 0) {
            //未订阅具体业务
            return;
        }
        // Walks the ids in the same order and with the same early stops as addObserver.
        for (int mgrId : arrMgrId) {
            if (mgrId <= MANAGER_START || mgrId >= MANAGER_END) {
                return;
            }
            BusinessManager manager = getManager(mgrId);
            if (manager == null) {
                return;
            }
            manager.removeObserver(observer);
        }
    }

    /**
     * 创建业务管理器
     *
     * @param mgId 管理器id
     * @return BusinessManager实例
     */
    private BusinessManager createManager(int mgId) {
        return null;
    }
}
