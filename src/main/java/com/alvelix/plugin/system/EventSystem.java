/*
 * Forwards events, each a numeric id with a string of data, to the one registered listener,
 * logging every event under the ADS tag first. setListener replaces any earlier listener. Events
 * raised while no listener is set are logged but not delivered.
 */
package com.alvelix.plugin.system;

import com.alvelix.plugin.utility.LogUtils;

/**
 * Hands the plug-in's events to the game, which registers one listener for them.
 */
public class EventSystem {

    public interface OnEventListener {
        void OnEvent(int eventId, String data);
    }

    private static EventSystem instance;

    /**
     * Only one listener is kept; passing null stops delivery.
     */
    private OnEventListener m_Listener;

    public static EventSystem getInstance() {
        if (instance == null) {
            instance = new EventSystem();
        }
        return instance;
    }

    public void setListener(OnEventListener listener) {
        m_Listener = listener;
    }

    public void onReceiveEvent(int eventId, String data) {
        LogUtils.getInstance().Log_ADS(" EVENT " + eventId + " = " + data);
        if (m_Listener != null) {
            m_Listener.OnEvent(eventId, data);
        }
    }
}
