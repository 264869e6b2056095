/*
 * Routes download events to listeners keyed by url and file name joined with "|". register and
 * unRegister add to and remove from the list for that key, and each notify method calls every
 * listener in it in registration order. The concurrent map and copy-on-write lists let events be
 * sent while listeners are added or removed on other threads.
 */
package com.zg.fusion.init.update;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the download service's events on to the listeners registered for that url and file.
 */
public class FusionDownloadNotifyManager {
    /**
     * Lists are made on demand and never removed from the map, even when they become empty.
     */
    private final Map<String, List<IFusionDownloadListener>> listeners = new ConcurrentHashMap<>();

    private static final class Holder {
        private static final FusionDownloadNotifyManager instance = new FusionDownloadNotifyManager();
    }

    public static FusionDownloadNotifyManager getInstance() {
        return Holder.instance;
    }

    private static String key(String url, String fileName) {
        // For example, url "u" and file "f.apk" give "u|f.apk"; two pairs whose joined text is
        // equal share one list.
        return url + "|" + fileName;
    }

    private List<IFusionDownloadListener> listenersOf(String url, String fileName) {
        // computeIfAbsent creates the list atomically, so concurrent first registrations share one
        // list. It also runs for unRegister and notify calls, which leaves an empty list behind
        // for keys no one registered.
        return listeners.computeIfAbsent(key(url, fileName), k -> new CopyOnWriteArrayList<>());
    }

    public void register(String url, String fileName, IFusionDownloadListener listener) {
        listenersOf(url, fileName).add(listener);
    }

    public void unRegister(String url, String fileName, IFusionDownloadListener listener) {
        // Removes one occurrence; an unknown listener is ignored.
        listenersOf(url, fileName).remove(listener);
    }

    public void notifyStart(String url, String fileName) {
        // A copy-on-write list is iterated over a snapshot, so a listener that unregisters during
        // its callback does not break the loop.
        for (IFusionDownloadListener listener : listenersOf(url, fileName)) {
            listener.onStart();
        }
    }

    /**
     * Listeners read (total, current), as their only implementation does.
     */
    public void notifyProgress(String url, String fileName, long total, long progress) {
        for (IFusionDownloadListener listener : listenersOf(url, fileName)) {
            listener.onProgress(total, progress);
        }
    }

    public void notifyError(String url, String fileName, Throwable e) {
        for (IFusionDownloadListener listener : listenersOf(url, fileName)) {
            listener.onError(e);
        }
    }

    public void notifyComplete(String url, String fileName, File apk) {
        for (IFusionDownloadListener listener : listenersOf(url, fileName)) {
            listener.onComplete(apk);
        }
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private FusionDownloadNotifyManager() {}
}
