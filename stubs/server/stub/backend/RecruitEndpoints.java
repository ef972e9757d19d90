// Part of the backend stand-in (see BackendServer): the endpoints that the jobs of area `recruit` call.
package stub.backend;

class RecruitEndpoints {

    static void register(BackendServer server) {
    }
}
