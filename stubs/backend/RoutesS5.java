// Part of the backend stand-in: the routes that part S5's screens call.
package backend;

class RoutesS5 {
    static void register(Backend b) {
    }
}
