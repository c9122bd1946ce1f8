/*
 * Launches AboutME inside a headless MicroEmulator by class name and drives it the way a phone
 * user would, firing list-select and soft-button commands through the emulator's display. launch
 * sets the shared static midlet and displayAccess, so it must run before any helper; @Before calls
 * it for each test. Because screen changes land on the emulator's thread, select and press each
 * note the current screen, fire a command, then poll waitFor until the screen differs. text
 * flattens a Form into title and item lines so that each test can compare a whole screen as one
 * string.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import obvibex.midlet.BasicMIDlet;

import static org.junit.Assert.*;

/**
 * Runs AboutME in MicroEmulator as the phone does: the emulator loads it by class name, and each
 * step goes through the emulator's display, as a key press on a list item or a soft button would.
 */
public class AboutMETest {
    /**
     * Static so that other tests can reuse launch and these helpers; each launch replaces both
     * values.
     */
    static BasicMIDlet midlet;
    static DisplayAccess displayAccess;

    @Before
    public void start() throws Exception {
        launch();
    }

    static void launch() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The MIDlet current before starting lets the poll below tell the new AboutME apart from
        // one left by an earlier test.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] { "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "AboutME" });
        // Polls at most 200 times 25 ms, about 5 seconds; after that the cast below runs on
        // whatever MIDlet is current.
        for (int tries = 0; tries < 200 && MIDletBridge.getCurrentMIDlet() == before; tries++) {
            Thread.sleep(25);
        }
        midlet = (BasicMIDlet) MIDletBridge.getCurrentMIDlet();
        displayAccess = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // With null, this waits only until some screen is current and the emulator has built its
        // UI.
        waitFor(null);
    }

    /** Display.setCurrent takes effect on the emulator's thread, so wait for the screen to change. */
    static Displayable waitFor(Displayable before) throws InterruptedException {
        // Also waits for getCurrentUI, which commands() and command() read. On a timeout it
        // returns whatever is current, so a screen that never changed fails the caller's assertion
        // instead of hanging.
        for (int tries = 0; tries < 200 && (displayAccess.getCurrent() == before || displayAccess.getCurrentUI() == null); tries++) {
            Thread.sleep(25);
        }
        return displayAccess.getCurrent();
    }

    /**
     * Needs a List as the current screen; it marks the item selected, then fires SELECT_COMMAND as
     * the phone's select key would.
     */
    static Displayable select(int index) throws InterruptedException {
        List list = (List) displayAccess.getCurrent();
        list.setSelectedIndex(index, true);
        displayAccess.commandAction(List.SELECT_COMMAND, list);
        return waitFor(list);
    }

    /** The soft buttons that the emulator shows for the current screen. */
    static String commands() {
        StringBuffer labels = new StringBuffer();
        // Reads the commands the emulator actually shows, in its order, not those the Displayable
        // holds.
        Vector commands = displayAccess.getCurrentUI().getCommandsUI();
        for (int index = 0; index < commands.size(); index++) {
            // Each label gets a leading space and the result is trimmed, so "Back" and "More" give
            // "Back More".
            labels.append(' ').append(((CommandUI) commands.elementAt(index)).getCommand().getLabel());
        }
        return labels.toString().trim();
    }

    /**
     * Returns the first shown command with this label; the failure message names the screen and
     * every label it does show.
     */
    static Command command(String label) {
        Vector commands = displayAccess.getCurrentUI().getCommandsUI();
        for (int index = 0; index < commands.size(); index++) {
            Command command = ((CommandUI) commands.elementAt(index)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        throw new AssertionError("no " + label + " on " + displayAccess.getCurrent().getTitle() + ": " + commands());
    }

    static Displayable press(String label) throws InterruptedException {
        // Captured before firing, so waitFor can see when the screen changes.
        Displayable current = displayAccess.getCurrent();
        displayAccess.commandAction(command(label), current);
        return waitFor(current);
    }

    /** One line an item, its label then its text, as the screen shows them. */
    static String text(Displayable screen) {
        // Expects every item to be a StringItem; any other Item type throws ClassCastException. A
        // null label or text prints as empty, so an item with a label and no text ends its line
        // after the label.
        Form form = (Form) screen;
        StringBuffer lines = new StringBuffer(form.getTitle());
        for (int index = 0; index < form.size(); index++) {
            Item item = form.get(index);
            String text = ((StringItem) item).getText();
            lines.append('\n').append(item.getLabel() == null ? "" : item.getLabel()).append(text == null ? "" : text);
        }
        return lines.toString();
    }

    @Test
    public void launchListsCategoriesAndExitDestroysTheMIDlet() throws Exception {
        List list = (List) displayAccess.getCurrent();
        assertEquals("About J2ME", list.getTitle());
        // Thirteen categories, from index 0 Platform to index 12 Nokia.
        assertEquals(13, list.size());
        assertEquals("Platform", list.getString(0));
        assertEquals("Nokia", list.getString(12));
        assertEquals("Exit", commands());

        press("Exit");
        // Exit destroys AboutME, so the bridge no longer reports it as the current MIDlet.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void eachCategoryShowsItsPropertiesAndMoreOnlyWhereDetailsExist() throws Exception {
        List list = (List) displayAccess.getCurrent();
        StringBuffer withMore = new StringBuffer();
        for (int index = 0; index < list.size(); index++) {
            Displayable form = select(index);
            assertEquals(list.getString(index), form.getTitle());
            // Exactly "Back More" marks a category whose More command is still offered on its
            // form.
            if (commands().equals("Back More")) {
                withMore.append(form.getTitle()).append(',');
            }
            // Back must return the same List instance, not a rebuilt one, for the next select to
            // work on it.
            assertSame(list, press("Back"));
        }
        assertEquals("Platform,Multimedia,3D,Bluetooth,File,PIM,", withMore.toString());

        String platform = text(select(0));
        // Newlines on both sides make this match one whole line, not part of a longer value.
        assertTrue(platform, platform.indexOf("\nmicroedition.platform: " + System.getProperty("microedition.platform") + "\n") != -1);
        // An unset property shows its key with no text.
        assertTrue(platform, platform.endsWith("\nmicroedition.hostname: "));
    }

    @Test
    public void platformMoreShowsTheDisplayCapabilities() throws Exception {
        select(0);
        assertEquals("LCD UI\nColor: true\nColors: 65536\nAlpha levels: 256\nBacklight: false\nVibrator: false"
                + "\nList image size: 0x0\nChoice group image size: 0x0\nAlert image size: 0x0", text(press("More")));
    }

    @Test
    public void midp1HasNoMidp2DisplayMethods() throws Exception {
        // Set before the select so AboutME sees a MIDP-1.0 profile; the finally block restores the
        // default for later tests.
        System.setProperty("microedition.profiles", "MIDP-1.0");
        try {
            select(0);
            assertEquals("LCD UI\nColor: true\nColors: 65536\nAlpha levels: 256", text(press("More")));
        } finally {
            System.getProperties().remove("microedition.profiles");
        }
    }

    @Test
    public void multimediaMoreShowsTheContentTypesTheHostReports() throws Exception {
        select(1);
        // MicroEmulator's Manager reports no content types.
        assertEquals("Multimedia", text(press("More")));
    }

    @Test
    public void threeDMoreShowsEachRendererProperty() throws Exception {
        select(3);
        String properties = text(press("More"));
        assertTrue(properties, properties.startsWith("3D\n"));
        assertTrue(properties, properties.indexOf("\nmaxLights: 8") != -1);
        assertTrue(properties, properties.indexOf("\nsupportTrueColor: false") != -1);
        // Fourteen items, one for each property Graphics3D.getProperties reports: six flags and
        // eight numbers.
        assertEquals(14, ((Form) displayAccess.getCurrent()).size());
    }

    @Test
    public void bluetoothMoreWithoutAStackAlertsAndWithdrawsMore() throws Exception {
        // Index 5 is Bluetooth; with no Bluetooth stack, More shows an Alert titled with the
        // exception's class name.
        Displayable form = select(5);
        Alert alert = (Alert) press("More");
        assertEquals("javax.bluetooth.BluetoothStateException", alert.getTitle());

        // Dismissing returns to the same form, which then offers only Back because More has been
        // withdrawn.
        displayAccess.commandAction(Alert.DISMISS_COMMAND, alert);
        assertSame(form, waitFor(alert));
        assertEquals("Back", commands());
    }

    @Test
    public void fileMoreListsTheRoots() throws Exception {
        select(7);
        // MicroEmulator makes the roots c/ and e/ under user.home/.microemulator/filesystem.
        assertEquals("File\nRoots\nc/\ne/", text(press("More")));
    }

    @Test
    public void pimMoreShowsListsAndFormatsOfEachType() throws Exception {
        // The PIM class splits "a,b" into two contact lists; the event and to-do properties are
        // unset, so those lists show as [].
        System.setProperty("pim.contact.lists", "a,b");
        select(8);
        assertEquals("PIM\nContact Lists\nLists: [a, b]\nFormats: [VCARD/2.1]"
                + "\nCalendars\nLists: []\nFormats: [VCALENDAR/1.0]"
                + "\nTo Do Lists\nLists: []\nFormats: [VCALENDAR/1.0]", text(press("More")));
    }

    @Test
    public void backGoesFromDetailsToCategoryToMainList() throws Exception {
        Displayable list = displayAccess.getCurrent();
        Displayable form = select(7);
        press("More");
        // Back steps one level at a time: details, then category form, then main list.
        assertSame(form, press("Back"));
        assertSame(list, press("Back"));
    }

    @Test
    public void backBeforeTheDetailsAreBuiltStaysOnTheMainList() throws Exception {
        final Vector errors = new Vector();
        // Collects exceptions from other threads, such as the one building More's details, which
        // would otherwise not fail the test.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                errors.addElement(throwable);
            }
        });
        try {
            Displayable list = displayAccess.getCurrent();
            Displayable form = select(7);
            // More's details are built on their own thread, so Back comes before they are ready.
            displayAccess.commandAction(command("More"), form);
            assertSame(list, press("Back"));
            // Gives the details thread time to finish; the main list must still be current and no
            // exception may have been recorded.
            Thread.sleep(500);
            assertSame(list, displayAccess.getCurrent());
            assertEquals("[]", errors.toString());
        } finally {
            // Clears the handler so it does not catch exceptions in later tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
