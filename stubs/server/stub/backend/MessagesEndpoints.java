// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `messages` call.
package stub.backend;

class MessagesEndpoints {

    static void register(BackendServer server) {
    }
}
