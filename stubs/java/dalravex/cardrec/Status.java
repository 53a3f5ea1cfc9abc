// Stand-in for the card OCR SDK's scan status (vendor SDK, no registry serves it).
package dalravex.cardrec;

public enum Status {
    SCAN_SUCCESS, SCAN_FAILED, SCAN_CANCELED
}
