/*
 * An event that carries only a text tag, set once when the event is created.
 */
package utils.objects;

public class RxMsg {

    private final String tag;

    public RxMsg(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
