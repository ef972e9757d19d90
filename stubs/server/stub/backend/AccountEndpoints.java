// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `account` call.
package stub.backend;

class AccountEndpoints {

    static void register(BackendServer server) {
    }
}
