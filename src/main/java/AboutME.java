/*
 * Shows a list of Java ME API categories and, for the chosen category, a form of system property
 * values. For some categories a More command builds a second form by querying the API itself. The
 * constructor fills the main list from categoryTitles, and commandAction drives all navigation,
 * keeping the open category form in categoryScreen and its index in selectedIndex. Selecting a row
 * builds the category form, More builds details on a new thread, and Back returns from details to
 * the category form and then from there to the main list. The category index links categoryTitles,
 * categoryKeys and the switch cases in createCategoryScreen and createDetailsScreen, so all four
 * must stay aligned.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.media.Manager;
import javax.microedition.pim.PIM;

import obvibex.midlet.BasicMIDlet;

public class AboutME extends BasicMIDlet implements CommandListener {
    /**
     * Command types and priorities only hint placement to the device. The listener compares
     * commands by identity, so these shared instances must be the ones added to every screen.
     */
    private static final Command backCommand = new Command("Back", Command.BACK, 1);
    private static final Command moreCommand = new Command("More", Command.SCREEN, 5);
    private static final Command exitCommand = new Command("Exit", Command.EXIT, 10);

    /**
     * Order matters: each title's position is the index used for categoryKeys and for the cases in
     * createCategoryScreen and createDetailsScreen.
     */
    private static final String[] categoryTitles = {
            "Platform",
            "Multimedia",
            "Advanced Multimedia",
            "3D",
            "WMA",
            "Bluetooth",
            "Comm",
            "File",
            "PIM",
            "SIP",
            "Location",
            "Sony Ericsson",
            "Nokia"
    };

    /**
     * Row i holds the property names shown on the form for categoryTitles[i]. Both arrays have 13
     * entries and must stay equal in length, or buildCategoryScreen throws
     * ArrayIndexOutOfBoundsException for the extra titles.
     */
    private static final String[][] categoryKeys = {
            {
                    "microedition.configuration",
                    "microedition.profiles",
                    "microedition.platform",
                    "microedition.encoding",
                    "microedition.locale",
                    "microedition.jtwi.version",
                    "microedition.hostname"
            },
            {
                    "microedition.media.version",
                    "supports.mixing",
                    "supports.audio.capture",
                    "supports.video.capture",
                    "supports.recording",
                    "audio.encodings",
                    "video.encodings",
                    "video.snapshot.encodings",
                    "streamable.contents"
            },
            {
                    "microedition.amms.version",
                    "supports.mediacapabilities",
                    "tuner.modulations",
                    "audio.samplerates",
                    "audio3d.simultaneouslocations",
                    "camera.orientations",
                    "camera.resolutions"
            },
            {
                    "microedition.m3g.version"
            },
            {
                    "wireless.messaging.sms.smsc",
                    "wireless.messaging.mms.mmsc"
            },
            {
                    "bluetooth.api.version",
                    "obex.api.version"
            },
            {
                    "microedition.commports"
            },
            {
                    "microedition.io.file.FileConnection.version",
                    "file.separator"
            },
            {
                    "microedition.pim.version"
            },
            {
                    "microedition.sip.version"
            },
            {
                    "microedition.location.version"
            },
            {
                    "com.sonyericsson.imei",
                    "com.sonyericsson.jackknifeopen",
                    "com.sonyericsson.flipopen",
                    "com.sonyericsson.java.platform"
            },
            {
                    "com.nokia.mid.imei"
            }
    };

    /**
     * Read through LocalDevice.getProperty on the details form. The first two keys also appear on
     * the Bluetooth category form, where they come from System.getProperty instead.
     */
    private static final String[] bluetoothKeys = {
            "bluetooth.api.version",
            "obex.api.version",
            "bluetooth.master.switch",
            "bluetooth.sd.attr.retrievable.max",
            "bluetooth.connected.devices.max",
            "bluetooth.l2cap.receiveMTU.max",
            "bluetooth.sd.trans.max",
            "bluetooth.connected.inquiry.scan",
            "bluetooth.connected.page.scan",
            "bluetooth.connected.inquiry",
            "bluetooth.connected.page"
    };

    /**
     * In an IMPLICIT list, choosing a row sends List.SELECT_COMMAND to the listener, with no extra
     * command needed.
     */
    private final List mainList = new List("About J2ME", List.IMPLICIT);
    /**
     * Holds -1 while no category is open. It is set on select and reset by Back from the category
     * form.
     */
    private int selectedIndex = -1;
    /**
     * The category form now open. Back and the More thread compare it by identity to tell which
     * screen is showing.
     */
    private Screen categoryScreen;

    /**
     * Titles are appended in array order, so a row's index equals the category index. The display
     * field is already set by BasicMIDlet's field initializer before this body runs.
     */
    public AboutME() {
        for (int index = 0; index < categoryTitles.length; index++) {
            mainList.append(categoryTitles[index], null);
        }

        mainList.addCommand(exitCommand);
        mainList.setCommandListener(this);
        display.setCurrent(mainList);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == List.SELECT_COMMAND) {
            // Returns -1 when the list has no selection, and then nothing is opened.
            selectedIndex = mainList.getSelectedIndex();
            if (selectedIndex != -1) {
                categoryScreen = createCategoryScreen(selectedIndex);
                display.setCurrent(categoryScreen);
            }
        } else if (command == backCommand) {
            // Anything other than the category form, such as a details form, steps back one level
            // to that category form.
            if (display.getCurrent() != categoryScreen) {
                display.setCurrent(categoryScreen);
            } else {
                // Clearing categoryScreen also makes a More thread that is still running see a
                // changed form, so it skips showing its details.
                selectedIndex = -1;
                categoryScreen = null;
                display.setCurrent(mainList);
            }
        } else if (command == moreCommand) {
            // Taken when More is pressed, because Back may clear both before the thread runs.
            final int index = selectedIndex;
            final Screen screen = categoryScreen;
            // Details may block (e.g. Bluetooth), so they are built off the UI thread
            new Thread(new Runnable() {
                // Exceptions from every builder except Bluetooth leave run uncaught, which ends
                // the thread without showing a screen.
                public final void run() {
                    Screen detailsScreen = createDetailsScreen(index);
                    if (detailsScreen != null) {
                        // After Back the category form is no longer open, so its details are not
                        // shown.
                        if (categoryScreen == screen) {
                            display.setCurrent(detailsScreen);
                        }
                    } else {
                        // A null result means no details exist for this index or Bluetooth failed.
                        // More is removed from the form captured at press time, so it can't be
                        // pressed again there.
                        screen.removeCommand(moreCommand);
                    }
                }
            }).start();
        } else if (command == exitCommand) {
            super.exitApp();
        }
    }

    /**
     * Builds the property form, then decides whether it gets a More command.
     */
    private Screen createCategoryScreen(int index) {
        Screen screen = buildCategoryScreen(index);
        // Cases must match those in createDetailsScreen; More is offered only where a details
        // builder exists and its API class loads.
        switch (index) {
            // Platform details use only Display, so More is added with no class check.
            case 0:
                screen.addCommand(moreCommand);
                break;

            case 1:
                // Probing by class name means More appears only where the optional API loads.
                // Indexes 2, 4, 6 and 9 to 12 have no case, so their forms carry only Back.
                if (isClassAvailable("javax.microedition.media.Manager")) {
                    screen.addCommand(moreCommand);
                }
                break;

            case 3:
                if (isClassAvailable("javax.microedition.m3g.Graphics3D")) {
                    screen.addCommand(moreCommand);
                }
                break;

            case 5:
                if (isClassAvailable("javax.bluetooth.LocalDevice")) {
                    screen.addCommand(moreCommand);
                }
                break;

            case 7:
                if (isClassAvailable("javax.microedition.io.file.FileSystemRegistry")) {
                    screen.addCommand(moreCommand);
                }
                break;

            case 8:
                if (isClassAvailable("javax.microedition.pim.PIM")) {
                    screen.addCommand(moreCommand);
                }
                break;
        }
        return screen;
    }

    private Screen buildCategoryScreen(int index) {
        return createPropertyForm(categoryTitles[index], categoryKeys[index]);
    }

    /**
     * Adds one StringItem per key, labelled with the key plus ": ". For example "file.separator"
     * gives the label "file.separator: ". System.getProperty yields null for an unknown key, and
     * that null becomes the item's text.
     */
    private Form createPropertyForm(String title, String[] keys) {
        Form form = new Form(title);
        for (int index = 0; index < keys.length; index++) {
            String key = keys[index];
            form.append(new StringItem(key + ": ", System.getProperty(key)));
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    /**
     * Returns null for indexes with no builder. The More handler then removes More from the
     * category form.
     */
    private Screen createDetailsScreen(int index) {
        switch (index) {
            case 0:
                return createLcdScreen();

            case 1:
                return createMultimediaScreen();

            case 3:
                return create3DScreen();

            case 5:
                // Only Bluetooth is wrapped, because getLocalDevice declares
                // BluetoothStateException. Any Exception here becomes an alert and a null result.
                try {
                    return createBluetoothScreen();
                } catch (Exception exception) {
                    showError(exception);
                    return null;
                }

            case 7:
                return createFileScreen();

            case 8:
                return createPimScreen();
        }
        return null;
    }

    /**
     * The alert is titled with the exception's class name and waits for the user. Afterwards the
     * display returns to the screen that was current when the error was caught.
     */
    private void showError(Exception exception) {
        Displayable current = display.getCurrent();
        Alert alert = new Alert(exception.getClass().getName(), exception.getMessage(), null, AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert, current);
    }

    /**
     * Catches Throwable, so a failed load reported as an Error also gives false rather than
     * propagating.
     */
    private static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Formats items as "[a, b]"; for example {"http", "file"} gives "[http, file]". A null array
     * returns null and an empty one "[]". Elements are converted with string concatenation, so a
     * null element prints as "null".
     */
    private static String arrayToString(Object[] items) {
        if (items == null) {
            return null;
        }
        if (items.length == 0) {
            return "[]";
        }
        if (items.length == 1) {
            return "[" + items[0] + "]";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append('[').append(items[0]);
        for (int index = 1; index < items.length; index++) {
            buffer.append(", ").append(items[index]);
        }
        buffer.append(']');
        return buffer.toString();
    }

    private Screen createLcdScreen() {
        Form form = new Form("LCD UI");
        form.append(new StringItem("Color: ", String.valueOf(display.isColor())));
        form.append(new StringItem("Colors: ", Integer.toString(display.numColors())));
        form.append(new StringItem("Alpha levels: ", Integer.toString(display.numAlphaLevels())));

        // flashBacklight, vibrate and the best-image-size queries are MIDP 2.0 methods. They are
        // skipped only when the profiles property equals "MIDP-1.0" exactly.
        if (!"MIDP-1.0".equals(System.getProperty("microedition.profiles"))) {
            // A duration of 0 turns the effect off. The returned boolean reports whether the
            // device supports it.
            form.append(new StringItem("Backlight: ", String.valueOf(display.flashBacklight(0))));
            form.append(new StringItem("Vibrator: ", String.valueOf(display.vibrate(0))));
            form.append(new StringItem("List image size: ", imageSizeString(Display.LIST_ELEMENT)));
            form.append(new StringItem("Choice group image size: ", imageSizeString(Display.CHOICE_GROUP_ELEMENT)));
            form.append(new StringItem("Alert image size: ", imageSizeString(Display.ALERT)));
        }

        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    /**
     * A width of 48 and a height of 32 give "48x32".
     */
    private String imageSizeString(int element) {
        int width = display.getBestImageWidth(element);
        int height = display.getBestImageHeight(element);
        return Integer.toString(width) + "x" + Integer.toString(height);
    }

    private Screen createMultimediaScreen() {
        // A null protocol asks for every content type. Each row then pairs one type with its
        // protocols from getSupportedProtocols.
        String[] contentTypes = Manager.getSupportedContentTypes(null);
        Form form = new Form("Multimedia");
        for (int index = 0; index < contentTypes.length; index++) {
            String contentType = contentTypes[index];
            String[] protocols = Manager.getSupportedProtocols(contentType);
            form.append(new StringItem(contentType, arrayToString(protocols)));
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    private Screen create3DScreen() {
        // The returned instance is not kept; only the static property table is read after this
        // call.
        Graphics3D.getInstance();
        Hashtable properties = Graphics3D.getProperties();
        Form form = new Form("3D");
        Enumeration keys = properties.keys();
        // Rows follow the Hashtable's enumeration order, which is not fixed.
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            form.append(new StringItem(key.toString() + ": ", properties.get(key).toString()));
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    private Screen createBluetoothScreen() throws BluetoothStateException {
        // Throws BluetoothStateException when the radio is unavailable; createDetailsScreen turns
        // that into an alert and a null result.
        LocalDevice localDevice = LocalDevice.getLocalDevice();
        Form form = new Form("Local Device");
        form.append(new StringItem("Address: ", localDevice.getBluetoothAddress()));
        form.append(new StringItem("Name: ", localDevice.getFriendlyName()));
        for (int index = 0; index < bluetoothKeys.length; index++) {
            String key = bluetoothKeys[index];
            form.append(new StringItem(key + ": ", LocalDevice.getProperty(key)));
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    private Screen createFileScreen() {
        Form form = new Form("File");
        // A heading item with no text, followed by each root name appended as its own plain string
        // item.
        form.append(new StringItem("Roots", null));
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) {
            form.append((String)roots.nextElement());
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

    private Screen createPimScreen() {
        PIM pim = PIM.getInstance();
        Form form = new Form("PIM");
        // Parallel to listNames: index 0 is contacts, 1 events and 2 to-dos.
        int[] listTypes = {
                PIM.CONTACT_LIST,
                PIM.EVENT_LIST,
                PIM.TODO_LIST
        };
        String[] listNames = {
                "Contact Lists",
                "Calendars",
                "To Do Lists"
        };
        // Each list type adds three items: a heading, the names of its lists and its supported
        // serial formats.
        for (int index = 0; index < listTypes.length; index++) {
            form.append(new StringItem(listNames[index], null));
            String[] availableLists = pim.listPIMLists(listTypes[index]);
            form.append(new StringItem("Lists: ", arrayToString(availableLists)));
            String[] supportedFormats = pim.supportedSerialFormats(listTypes[index]);
            form.append(new StringItem("Formats: ", arrayToString(supportedFormats)));
        }
        form.addCommand(backCommand);
        form.setCommandListener(this);
        return form;
    }

}
