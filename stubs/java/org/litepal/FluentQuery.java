// Small stand-in for the LitePal library (not served by the registry), covering just the calls this app makes.
package org.litepal;

import org.litepal.crud.Store;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String order;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Store.find(modelClass, conditions, order);
    }
}
