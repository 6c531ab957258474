package standin;

/** The Wan API's routes on the stand-in server (filled as its jobs land). */
final class WanApi {

    private WanApi() {
    }

    static void register(StandInServer server) {
    }
}
