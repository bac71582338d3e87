package utils.interfaces;

/**
 * Results of the steps of adding a device (check, upload SIM number, bind).
 */
public interface OnAddNewDeviceResultListener {

    /**
     * result 0/1 the code is known, 2 a bad code.
     */
    void onIotResult(int result, String simCode, String devID, String pid, String akey);

    void onUploadWatchNumSuc(String devid, String pid, String akey);

    void onBindSuccess(String devid);

    /**
     * The device must confirm the binding first.
     */
    void onBinding(String devid);

    void onHasBeenBind(String devid);
}
