/*
 * Keeps one process-wide bsId set by the app. The collector reports it only while hasBsId is true,
 * so both null and "" mean there is none.
 */
package cn.com.dorrario.android.collection;

/**
 * Holds the bsId that the app hands in; nothing in the SDK produces one.
 */
public class BsIdProvider {

    private static String bsId;

    public static void setBsId(String id) {
        bsId = id;
    }

    public static boolean hasBsId() {
        return bsId != null && !"".equals(bsId);
    }

    public static String getBsId() {
        return bsId;
    }
}
