// Part of the backend stand-in: the routes that part S2's screens call.
package backend;

class RoutesS2 {
    static void register(Backend b) {
    }
}
