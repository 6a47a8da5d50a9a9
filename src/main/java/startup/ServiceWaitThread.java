/*
 * Polls LinphoneService.isReady every 30 ms on its own thread and posts startNextActivity to the
 * launcher's handler as soon as it is true. An interrupt during a sleep ends the thread without
 * posting. LaunchApp finds this thread by its type and joins it.
 */
package startup;

import org.linphone.LinphoneLauncherActivity;
import org.linphone.LinphoneService;

/** Waits until LinphoneService is ready, then runs the launcher's startNextActivity on its handler. */
public class ServiceWaitThread extends Thread {
    private final LinphoneLauncherActivity launcher;

    public ServiceWaitThread(LinphoneLauncherActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        while (!LinphoneService.isReady()) {
            try {
                sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
        launcher.handler.post(launcher::startNextActivity);
    }
}
