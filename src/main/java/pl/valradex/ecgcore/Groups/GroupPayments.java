/*
 * Groups order details under a head label. The default constructor keeps an empty list, and the
 * other stores the caller's list itself.
 */
package pl.valradex.ecgcore.Groups;

import com.example.Models.OrderDetails;

import java.util.ArrayList;
import java.util.List;

public class GroupPayments extends AGroup{
    public List<OrderDetails> orderDetailses = new ArrayList<OrderDetails>();

    public GroupPayments() {
        super();
    }

    public GroupPayments(List<OrderDetails> orderDetailses, String head) {
        this.orderDetailses = orderDetailses;
        this.head = head;
    }
}
