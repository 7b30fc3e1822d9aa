/*
 * Item-click callbacks from the EKG list, overloaded for either a Device row or an OrderDetails
 * row.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Device;
import com.example.Models.OrderDetails;

/**
 * Callback from EKG list (DailyExam)
 *
 */
public interface IInteractionEKG {

    void onClickItem(Device device);

    void onClickItem(OrderDetails orderDetails);

}
