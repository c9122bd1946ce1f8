/*
 * Stand-in for JSR-75's PIM, which no registry serves for Java SE; the phone's PIM database is a
 * device. The list names of each type come from a system property (pim.contact.lists,
 * pim.event.lists, pim.todo.lists), separated by commas; an unset one means no list of that type.
 */
package javax.microedition.pim;

import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;
    public static final int TODO_LIST = 3;

    /** Indexed by list type, so index 0 is unused. */
    private static final String[] listProperties = {
            null, "pim.contact.lists", "pim.event.lists", "pim.todo.lists"
    };
    private static final String[] serialFormats = {
            null, "VCARD/2.1", "VCALENDAR/1.0", "VCALENDAR/1.0"
    };

    private static final PIM instance = new PIM();

    private PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        String names = System.getProperty(listProperties[pimListType]);
        Vector lists = new Vector();
        if (names != null) {
            int start = 0;
            while (start <= names.length()) {
                int end = names.indexOf(',', start);
                if (end == -1) {
                    end = names.length();
                }
                String name = names.substring(start, end).trim();
                if (name.length() > 0) {
                    lists.addElement(name);
                }
                start = end + 1;
            }
        }
        String[] result = new String[lists.size()];
        lists.copyInto(result);
        return result;
    }

    public String[] supportedSerialFormats(int pimListType) {
        return new String[] { serialFormats[pimListType] };
    }
}
