package com.ralvivia.brian.torrential.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the billing service reports as owned, by SKU.
 */
public class Inventory {

    final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases.values());
    }

    /**
     * @return the owned purchase of sku, or null if it is not owned
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
