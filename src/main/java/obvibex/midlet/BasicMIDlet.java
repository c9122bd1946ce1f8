/*
 * Base MIDlet that gets the Display once as a public field and offers exitApp, which runs
 * destroyApp before telling the platform the MIDlet has ended.
 */
package obvibex.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BasicMIDlet extends MIDlet {
    public final Display display = Display.getDisplay(this);

    public BasicMIDlet() {
    }

    public final void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        pauseApp();
    }
}
