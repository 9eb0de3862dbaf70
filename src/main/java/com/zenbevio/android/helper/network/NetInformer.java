/*
 * Keeps one shared list of network-change listeners and passes a name string to each of them, in
 * registration order, whenever notifyNetworkChanged runs. The single instance comes from
 * getInstance.
 */
package com.zenbevio.android.helper.network;

import java.util.ArrayList;

public class NetInformer {

    /**
     * 注册监听者
     * @param listener
     */
    public void registerListener(INetWorkChangeListener listener) {
        if (listener == null) return;
        // Duplicates are skipped, so each listener hears each change once.
        if(listeners.contains(listener)) return;
        listeners.add(listener);
    }

    /**
     * 反注册监听者
     * @param listener
     */
    public void unregisterListener(INetWorkChangeListener listener) {
        if (listener==null) return;
        listeners.remove(listener);
    }

    /**
     * 通知监听者
     * @param behaviourName
     */
    public void notifyNetworkChanged(String behaviourName) {
        // Listeners must not register or unregister from inside onNetWorkChanged, because this
        // loop walks the list directly.
        for (INetWorkChangeListener l : listeners) {
            l.onNetWorkChanged(behaviourName);
        }
    }

    private ArrayList<INetWorkChangeListener> listeners = new ArrayList();

    private static NetInformer _instance;
    public static NetInformer getInstance()
    {
        if (_instance == null)
        {
            synchronized (NetInformer.class)
            {
                // The second null check, made under the lock, stops two threads that both saw null
                // from each building an instance.
                if (_instance == null)
                {
                    _instance = new NetInformer();
                }
            }
        }
        return _instance;
    }

    private NetInformer ()
    {

    }

    public interface INetWorkChangeListener {
        void onNetWorkChanged(String type);
    }
}
