// Part of the backend stand-in: the routes that part S6's screens call.
package backend;

class RoutesS6 {
    static void register(Backend b) {
    }
}
