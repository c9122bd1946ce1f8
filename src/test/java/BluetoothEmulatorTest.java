import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Runs in a JVM of its own, as BlueCove chooses its stack once a JVM. */
public class BluetoothEmulatorTest {
    static {
        // BlueCove's emulated radio, with its RMI registry inside this JVM.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistry", "true");
    }

    @Before
    public void start() throws Exception {
        AboutMETest.launch();
    }

    @Test
    public void bluetoothMoreShowsTheLocalDevice() throws Exception {
        AboutMETest.select(5);
        String device = AboutMETest.text(AboutMETest.press("More"));
        assertTrue(device, device.startsWith("Local Device\nAddress: 0B1000000000\nName: EmuDevice0B1000000000\n"));
        assertTrue(device, device.endsWith("\nbluetooth.api.version: 1.1.1\nobex.api.version: 1.1.1\nbluetooth.master.switch: false"
                + "\nbluetooth.sd.attr.retrievable.max: 255\nbluetooth.connected.devices.max: 7\nbluetooth.l2cap.receiveMTU.max: 2048"
                + "\nbluetooth.sd.trans.max: 7\nbluetooth.connected.inquiry.scan: true\nbluetooth.connected.page.scan: true"
                + "\nbluetooth.connected.inquiry: true\nbluetooth.connected.page: true"));
    }
}
