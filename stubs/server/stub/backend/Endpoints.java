// Part of the backend stand-in (see BackendServer): the list of endpoint groups, one per area of the app.
package stub.backend;

class Endpoints {

    static void registerAll(BackendServer server) {
    }
}
