// Part of the backend stand-in: the routes that part S4's screens call.
package backend;

class RoutesS4 {
    static void register(Backend b) {
    }
}
