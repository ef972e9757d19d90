// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `home` call.
package stub.backend;

class HomeEndpoints {

    static void register(BackendServer server) {
    }
}
