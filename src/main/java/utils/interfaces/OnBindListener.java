package utils.interfaces;

/**
 * The two ways to add a device: scan its QR code, or enter its id and bind code.
 */
public interface OnBindListener {

    void onBindByQrCode();

    void onBindByID(String devID, String bindCode);
}
