// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `community` call.
package stub.backend;

class CommunityEndpoints {

    static void register(BackendServer server) {
    }
}
