/*
 * Builds an AmountFormats.UnitFormat for a bundle key by one of two paths.
 */
package org.threeten.extra;

import java.util.ResourceBundle;

public abstract class UnitFormatFactory {

    public static AmountFormats.UnitFormat fromBundle(ResourceBundle bundle, String key) {
        // When key+"s.predicates" exists, it and key+"s.list" are split with
        // AmountFormats.SPLITTER into a PredicateFormat; if the list is absent, getString throws
        // MissingResourceException.
        if (bundle.containsKey(key + "s.predicates")) {
            String predicates = bundle.getString(key + "s.predicates");
            String list = bundle.getString(key + "s.list");
            String[] predicatesArray = AmountFormats.SPLITTER.split(predicates);
            String[] listArray = AmountFormats.SPLITTER.split(list);
            return new AmountFormats.PredicateFormat(predicatesArray, listArray);
        }

        // Otherwise a key such as "day" reads "day" as the single form and "days" as the plural
        // form.
        String single = bundle.getString(key);
        String plural = bundle.getString(key + "s");
        return new AmountFormats.SinglePluralFormat(single, plural);
    }
}
