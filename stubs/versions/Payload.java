package versions;

// Stand-in for the component library's library version, which no reachable registry serves: a
// library's name and version.
public class Payload {
    public final String name;
    public final String version;

    public Payload(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
