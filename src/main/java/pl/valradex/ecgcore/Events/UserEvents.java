/*
 * Wraps one UserItem, fixed at construction and exposed through a getter.
 */
package pl.valradex.ecgcore.Events;

import pl.valradex.ecgcore.model.UserItem;

public class UserEvents {
    private UserItem item;

    public UserEvents(UserItem item){
        this.item = item;
    }

    public UserItem getItem() {
        return item;
    }
}
