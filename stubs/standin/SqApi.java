package standin;

/** The Sq API's routes on the stand-in server (filled as its jobs land). */
final class SqApi {

    private SqApi() {
    }

    static void register(StandInServer server) {
    }
}
