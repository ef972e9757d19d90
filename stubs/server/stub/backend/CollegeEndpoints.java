// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `college` call.
package stub.backend;

class CollegeEndpoints {

    static void register(BackendServer server) {
    }
}
