package stub;

/** Registers every area's routes on the stand-in server. */
final class Routes {
    private Routes() {
    }

    static void addAll(StubServer server) {
        PlatformRoutes.add(server);
        HomeRoutes.add(server);
        AdxRoutes.add(server);
        StatRoutes.add(server);
        LotteryRoutes.add(server);
        ToolRoutes.add(server);
    }
}
