/*
 * Stand-in for the app's backend web service: user, goods, cart, order, payment, balance, member and misc methods.
 */
package stubserver;

import java.util.Map;

final class ShopApi {
    private ShopApi() {
    }

    static void register(Map<String, Endpoint> endpoints) {
    }
}
