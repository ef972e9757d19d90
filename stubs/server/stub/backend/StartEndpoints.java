// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `start` call.
package stub.backend;

class StartEndpoints {

    static void register(BackendServer server) {
    }
}
