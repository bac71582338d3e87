package utils.objects;

/**
 * An entry of a device's timeline; ref names the file of a recording.
 */
public class TimeLineBean {

    private final String ref;

    public TimeLineBean(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}
