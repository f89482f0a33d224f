package MeldaRex;

/**
 * The description of a virtual file: name, date and time, attributes, the two parties and its header bytes.
 */
class VirtualFileInfo {
    private final String name;
    private final String date;
    private final String time;
    private final String attributes;
    private final String destination;
    private final String originator;
    private final byte[] headerBytes;

    /**
     * headerBytes is stored as given, not copied.
     */
    VirtualFileInfo(String name, String date, String time, String attributes, String destination, String originator, byte[] headerBytes) {
        this.name = name;
        this.date = date;
        this.time = time;
        this.attributes = attributes;
        this.destination = destination;
        this.originator = originator;
        this.headerBytes = headerBytes;
    }

    /** Combines date, time and value into one string, in that order. */
    static String formatDateTime(String date, String time, String value) {
        // No separator is added, and a null part shows as the text "null".
        return date + time + value;
    }

    String getName() {
        return name;
    }

    String getDate() {
        return date;
    }

    String getTime() {
        return time;
    }

    String getAttributes() {
        return attributes;
    }

    String getDestination() {
        return destination;
    }

    String getOriginator() {
        return originator;
    }

    /**
     * Returns the stored array itself, so changes to it show in this object.
     */
    byte[] getHeaderBytes() {
        return headerBytes;
    }
}
