// Part of the backend stand-in: the routes that part S1's screens call.
package backend;

class RoutesS1 {
    static void register(Backend b) {
    }
}
