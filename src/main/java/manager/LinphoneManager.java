/*
 * Keeps one process-wide SIP Core: create builds a new one through Factory, destroy drops it, and
 * getCore gives null before create and after destroy. The field is volatile so that
 * ServiceWaitThread, polling through LinphoneService.isReady, sees the instance set on the main
 * thread.
 */
package manager;

import org.linphone.core.Core;
import org.linphone.core.Factory;

/** Holds the SIP core while LinphoneService runs. */
public final class LinphoneManager {
    private static volatile LinphoneManager instance;
    private final Core core = Factory.instance().createCore();

    public static void create() {
        instance = new LinphoneManager();
    }

    public static void destroy() {
        instance = null;
    }

    public static LinphoneManager getInstance() {
        return instance;
    }

    public static Core getCore() {
        return instance == null ? null : instance.core;
    }

    public static void refreshState() {
        getCore().refreshRegisters();
    }
}
