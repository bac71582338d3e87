package utils.common;

public class PidJudgeUtils {

    /**
     * Devices of the AnHui telecom batch, whose ids start with "AH": listening goes by phone call.
     */
    public static boolean isAnHuiTel(String devId) {
        return devId != null && devId.startsWith("AH");
    }
}
