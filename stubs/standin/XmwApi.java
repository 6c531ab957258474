package standin;

/** The Xmw API's routes on the stand-in server (filled as its jobs land). */
final class XmwApi {

    private XmwApi() {
    }

    static void register(StandInServer server) {
    }
}
