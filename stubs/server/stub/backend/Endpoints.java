// Part of the backend stand-in (see BackendServer): the list of endpoint groups, one per area of the app.
package stub.backend;

class Endpoints {

    static final String[] AREAS = {"start", "home", "college", "community", "recruit", "account", "messages", "credits"};

    static void registerAll(BackendServer server) {
        StartEndpoints.register(server);
        HomeEndpoints.register(server);
        CollegeEndpoints.register(server);
        CommunityEndpoints.register(server);
        RecruitEndpoints.register(server);
        AccountEndpoints.register(server);
        MessagesEndpoints.register(server);
        CreditsEndpoints.register(server);
        QiniuEndpoints.register(server);
        OssEndpoints.register(server);
    }
}
