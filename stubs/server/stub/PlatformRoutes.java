package stub;

/** Routes of the foundation: navigation config, account, withdraw info, login, rewards, stats. */
final class PlatformRoutes {
    private PlatformRoutes() {
    }

    static void add(StubServer s) {
    }
}
