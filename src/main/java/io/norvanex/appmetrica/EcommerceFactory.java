/*
 * Turns a JSON description of an ecommerce event into an AppMetrica ECommerceEvent. fromJson
 * switches on "type" and delegates to small builders for screens, products, prices, amounts, cart
 * items, referrers and orders, which nest: an order holds cart items, and each cart item holds a
 * product and a revenue price. Required fields are read with get* methods and throw JSONException
 * when absent, while optional fields are set only when their key exists. The builders keep no
 * state between calls.
 */
package io.norvanex.appmetrica;

import io.appmetrica.analytics.ecommerce.ECommerceAmount;
import io.appmetrica.analytics.ecommerce.ECommerceCartItem;
import io.appmetrica.analytics.ecommerce.ECommerceEvent;
import io.appmetrica.analytics.ecommerce.ECommerceOrder;
import io.appmetrica.analytics.ecommerce.ECommercePrice;
import io.appmetrica.analytics.ecommerce.ECommerceProduct;
import io.appmetrica.analytics.ecommerce.ECommerceReferrer;
import io.appmetrica.analytics.ecommerce.ECommerceScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EcommerceFactory {
    private EcommerceFactory() {
    }

    static ECommerceEvent fromJson(String json) throws JSONException {
        final JSONObject root = new JSONObject(json);
        final String type = root.getString("type");
        // Type must exactly match one of the seven lowercase strings; anything else, including a
        // different case, throws.
        switch (type) {
            case "show_screen":
                // show_screen needs "screen"; show_product_card below needs both "product" and
                // "screen".
                return ECommerceEvent.showScreenEvent(screen(root.getJSONObject("screen")));
            case "show_product_card":
                return ECommerceEvent.showProductCardEvent(
                        product(root.getJSONObject("product")),
                        screen(root.getJSONObject("screen")));
            case "show_product_details":
                return ECommerceEvent.showProductDetailsEvent(product(root.getJSONObject("product")),
                        root.has("referrer") ? referrer(root.getJSONObject("referrer")) : null);
            case "add_cart_item":
                return ECommerceEvent.addCartItemEvent(cartItem(root.getJSONObject("cartItem")));
            case "remove_cart_item":
                return ECommerceEvent.removeCartItemEvent(cartItem(root.getJSONObject("cartItem")));
            case "begin_checkout":
                return ECommerceEvent.beginCheckoutEvent(order(root.getJSONObject("order")));
            case "purchase":
                return ECommerceEvent.purchaseEvent(order(root.getJSONObject("order")));
            default:
                throw new JSONException("unknown ECommerce event type: " + type);
        }
    }

    /**
     * Every screen field is optional, so {} yields an empty screen.
     */
    private static ECommerceScreen screen(JSONObject o) throws JSONException {
        final ECommerceScreen s = new ECommerceScreen();
        if (o.has("name")) {
            s.setName(o.getString("name"));
        }
        if (o.has("searchQuery")) {
            s.setSearchQuery(o.getString("searchQuery"));
        }
        if (o.has("categoriesPath")) {
            s.setCategoriesPath(strings(o.getJSONArray("categoriesPath")));
        }
        if (o.has("payload")) {
            s.setPayload(map(o.getJSONObject("payload")));
        }
        return s;
    }

    private static ECommerceProduct product(JSONObject o) throws JSONException {
        // sku is the only required product field, and a missing sku throws.
        final ECommerceProduct p = new ECommerceProduct(o.getString("sku"));
        if (o.has("name")) {
            p.setName(o.getString("name"));
        }
        if (o.has("actualPrice")) {
            p.setActualPrice(price(o.getJSONObject("actualPrice")));
        }
        if (o.has("originalPrice")) {
            p.setOriginalPrice(price(o.getJSONObject("originalPrice")));
        }
        if (o.has("promocodes")) {
            p.setPromocodes(strings(o.getJSONArray("promocodes")));
        }
        if (o.has("categoriesPath")) {
            p.setCategoriesPath(strings(o.getJSONArray("categoriesPath")));
        }
        if (o.has("payload")) {
            p.setPayload(map(o.getJSONObject("payload")));
        }
        return p;
    }

    private static ECommercePrice price(JSONObject o) throws JSONException {
        // "fiat" is required and internalComponents is optional;
        // {"fiat":{"value":9.99,"currency":"USD"}} gives a price of 9.99 USD with no components.
        final ECommercePrice p = new ECommercePrice(amount(o.getJSONObject("fiat")));
        if (o.has("internalComponents")) {
            final JSONArray arr = o.getJSONArray("internalComponents");
            final List<ECommerceAmount> list = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                list.add(amount(arr.getJSONObject(i)));
            }
            p.setInternalComponents(list);
        }
        return p;
    }

    private static ECommerceAmount amount(JSONObject o) throws JSONException {
        // Both value and currency are required; getDouble also accepts a numeric string such as
        // "9.99".
        return new ECommerceAmount(o.getDouble("value"), o.getString("currency"));
    }

    private static ECommerceReferrer referrer(JSONObject o) throws JSONException {
        final ECommerceReferrer r = new ECommerceReferrer();
        if (o.has("type")) {
            r.setType(o.getString("type"));
        }
        if (o.has("identifier")) {
            r.setIdentifier(o.getString("identifier"));
        }
        if (o.has("screen")) {
            r.setScreen(screen(o.getJSONObject("screen")));
        }
        return r;
    }

    private static ECommerceCartItem cartItem(JSONObject o) throws JSONException {
        // product, revenue and quantity are all required; quantity is a double, so a fractional
        // value such as 1.5 passes through.
        final ECommerceCartItem c = new ECommerceCartItem(
                product(o.getJSONObject("product")),
                price(o.getJSONObject("revenue")),
                o.getDouble("quantity"));
        if (o.has("referrer")) {
            c.setReferrer(referrer(o.getJSONObject("referrer")));
        }
        return c;
    }

    private static ECommerceOrder order(JSONObject o) throws JSONException {
        // cartItems must be present but may be empty; one bad item throws and aborts the whole
        // order.
        final JSONArray cartItemsJson = o.getJSONArray("cartItems");
        final List<ECommerceCartItem> cartItems = new ArrayList<>(cartItemsJson.length());
        for (int i = 0; i < cartItemsJson.length(); i++) {
            cartItems.add(cartItem(cartItemsJson.getJSONObject(i)));
        }
        final ECommerceOrder order = new ECommerceOrder(o.getString("identifier"), cartItems);
        if (o.has("payload")) {
            order.setPayload(map(o.getJSONObject("payload")));
        }
        return order;
    }

    private static List<String> strings(JSONArray arr) throws JSONException {
        final List<String> list = new ArrayList<>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            // getString turns non-string elements into text, so 3 becomes "3".
            list.add(arr.getString(i));
        }
        return list;
    }

    private static Map<String, String> map(JSONObject o) throws JSONException {
        final Map<String, String> out = new HashMap<>();
        for (final Iterator<String> it = o.keys(); it.hasNext(); ) {
            final String key = it.next();
            // Values go through getString too, so {"qty":2} stores "2" and a nested object is
            // stored as its JSON text.
            out.put(key, o.getString(key));
        }
        return out;
    }
}
