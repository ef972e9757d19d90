// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `credits` call.
package stub.backend;

class CreditsEndpoints {

    static void register(BackendServer server) {
    }
}
