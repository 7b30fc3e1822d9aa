/*
 * Feeds an animated expandable list in which each group is a GroupPayments with a heading and each
 * child is an OrderDetails. A group row shows the heading and an arrow that flips with the
 * expanded state. A child row shows the server id, the reading date, and the price with the
 * locale's decimal separator plus the currency code, on a background colour picked from the
 * payment status and alternating with row parity. Tapping a row slides its content left by the
 * width of its button strip, and only one row is open at a time, tracked by openPositionChild,
 * openPostionGroup and holderOpen. Recycled rows are reset unless they match the open position,
 * and the show button forwards the order to iInteractionEKG.onClickItem.
 */
package pl.valradex.medappekg.fragment.raports.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Models.OrderDetails;

import java.text.DecimalFormatSymbols;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Groups.GroupPayments;
import pl.valradex.ecgcore.Interfaces.IInteractionEKG;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.holders.ChildHolderRaportsPayments;
import pl.valradex.ecgcore.holders.RaportsHolder;
import pl.valradex.medappekg.R;

public class PaymentsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Context
     **/
    Context context;

    /**
     * Lista grup płatności
     **/
    List<GroupPayments> items;

    /**
     * Interfejs dokonywania interakcji z cellem
     **/
    IInteractionEKG iInteractionEKG;


    /**
     * Otwarta pozycja dziecka listy płatności
     **/
    int openPositionChild = -1;

    /**
     * Otwarta pozycja sekcji listy płatności
     **/
    int openPostionGroup = -1;


    /**
     * Holder from the last open call; openClose closes it before opening another row, and close
     * leaves the reference in place.
     */
    ChildHolderRaportsPayments holderOpen;

    /**
     * Keeps the caller's list itself, so later changes to it show after the adapter is notified.
     */
    public PaymentsAdapter(Context context, IInteractionEKG iInteractionEKG, List<GroupPayments> items) {
        this.context = context;
        this.iInteractionEKG = iInteractionEKG;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupPayments getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public OrderDetails getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).orderDetailses.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A group id is simply the position.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only the child position, so children in different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).orderDetailses.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // For a position past the end of the list, the view passed in is returned untouched.
        if (items.size() > groupPosition) {
            GroupPayments item = getGroup(groupPosition);
            RaportsHolder holder;
            if (convertView == null) {
                holder = new RaportsHolder();
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(pl.valradex.medappekg.R.layout.item_medical_head, parent, false);

                holder.txv_dateHead = (TextView) convertView.findViewById(pl.valradex.medappekg.R.id.txv_dateHead);
                holder.arrow = (ImageView) convertView.findViewById(pl.valradex.medappekg.R.id.arrow);
                holder.head_section_column = (LinearLayout) convertView.findViewById(pl.valradex.medappekg.R.id.head_section_column);
                convertView.setTag(holder);
            } else {
                holder = (RaportsHolder) convertView.getTag();
            }

            holder.txv_dateHead.setText(item.head);
            // Arrow and column visibility are set only for groups with children; for an empty
            // group the recycled row keeps its previous state.
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.head_section_column.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(pl.valradex.medappekg.R.drawable.ic_arrow_drop_up_black_24dp);
                } else {
                    holder.head_section_column.setVisibility(View.GONE);
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(pl.valradex.medappekg.R.drawable.ic_arrow_drop_down_black_24dp);
                }
            }
        }
        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final OrderDetails orderDetails = getChild(groupPosition, childPosition);
        ChildHolderRaportsPayments holder;
        if (v == null) {
            holder = new ChildHolderRaportsPayments();
            v = LayoutInflater.from(parent.getContext()).inflate(pl.valradex.medappekg.R.layout.payment_item_swipe, parent, false);
            /**
             * SWIPE
             */
            holder.swipeLayout = (FrameLayout) v.findViewById(pl.valradex.medappekg.R.id.swipe);
            /**
             * BODY
             */
            holder.txv_id = (TextView) v.findViewById(pl.valradex.medappekg.R.id.txv_id);
            holder.txv_dataReading = (TextView) v.findViewById(pl.valradex.medappekg.R.id.txv_dataReading);
            holder.txv_amount = (TextView) v.findViewById(pl.valradex.medappekg.R.id.txv_amount);
            holder.cell_layout = (LinearLayout) v.findViewById(pl.valradex.medappekg.R.id.cell_layout);
            holder.typeTextView = (TextView) v.findViewById(pl.valradex.medappekg.R.id.type);
            holder.txv_dateHead = (TextView) v.findViewById(pl.valradex.medappekg.R.id.txv_dateHead);
            /**
             * BUTTONS
             */
            holder.ico_show = (SwipeItem) v.findViewById(pl.valradex.medappekg.R.id.ico_show);
            holder.bottom_wrapper = (LinearLayout) v.findViewById(pl.valradex.medappekg.R.id.bottom_wrapper);
            holder.root_layout = (LinearLayout) v.findViewById(pl.valradex.medappekg.R.id.root_layout);
            v.setTag(holder);
        } else {
            holder = (ChildHolderRaportsPayments) v.getTag();
        }
        final ChildHolderRaportsPayments payments = holder;

        // Listeners are set on every bind because a recycled view may now show another position;
        // the closures capture this call's positions and order.
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClose(payments, childPosition,groupPosition);
            }
        });

        holder.ico_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iInteractionEKG != null)
                    iInteractionEKG.onClickItem(orderDetails);
            }
        });


        Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
        holder.typeTextView.setText(getExamTypeText(orderDetails));
        holder.typeTextView.setTextColor(context.getResources().getColor(R.color.text_black));
        holder.txv_id.setText(String.valueOf(orderDetails.getIdSerwer()));
        if (orderDetails.getReadingDataTime() != null)
            holder.txv_dataReading.setText(DateTimeUtils.parseDateFinals(orderDetails.getReadingDataTime()));
        else
            holder.txv_dataReading.setText("");
        // String.valueOf always writes '.', which is swapped for the locale separator: a price of
        // 12.5 becomes "12,5" under a comma locale, followed by a space and the currency code.
        holder.txv_amount.setText(String.valueOf(orderDetails.getPrice()).replace('.', getDecimalSeparator()) + " " + orderDetails.getCurrencyCode());

        // Paid rows are green, processing rows are red, and anything else is grey, with light or
        // dark chosen by MathUtils.isEven on the child position.
        int status = getStatus(orderDetails);
        if (status == R.string.text_pay_status_paid) {
            if (MathUtils.isEven(childPosition))
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_light));
            else
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_dark));
        } else if (status == R.string.text_pay_status_processing) {
            if (MathUtils.isEven(childPosition))
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_light));
            else
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_dark));
        } else {
            if (MathUtils.isEven(childPosition))
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
            else
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));

        }


        // A recycled view is slid open again only when it shows the remembered position, which
        // also points holderOpen at this holder; any other row is reset to 0, so it does not
        // appear open.
        if (groupPosition == openPostionGroup && childPosition == openPositionChild)
            open(holder, childPosition,groupPosition);
        else
            holder.root_layout.setTranslationX(0);

        return v;
    }



    /**
     * Paid and not in payment is paid, in payment is processing, anything else is rejected.
     */
    public static int getStatus(OrderDetails orderDetails) {
        // For example, paid and in payment gives processing, while unpaid and not in payment gives
        // rejected.
        if (orderDetails.getIsPaid() && !orderDetails.getIsDuringPayment()) {
            return R.string.text_pay_status_paid;
        } else if (orderDetails.getIsDuringPayment()) {
            return R.string.text_pay_status_processing;
        }
        return R.string.text_pay_status_rejected;
    }

    private String getExamTypeText(OrderDetails orderDetails) {
        String examType = "do zastapienia polem obiektu OrderDetails?";
        // typ badania nie jest jeszcze dostępny w OrderDetails, zawsze domyślny
        examType.hashCode();
        return context.getString(R.string.type_exam_1);
    }


    /**
     * If nothing is open, the tapped row opens; tapping the open row again closes it; tapping
     * another row closes holderOpen and then opens the tapped row.
     */
    private void openClose(ChildHolderRaportsPayments holder, int positionChild,int positionGroup) {
        if (openPositionChild == -1 && openPostionGroup == -1) {
            open(holder, positionChild,positionGroup);
        } else {
            if (openPositionChild == positionChild && openPostionGroup==positionGroup) {
                close(holder);
            } else {
                close(holderOpen);
                open(holder, positionChild,positionGroup);
            }
        }
    }

    /**
     * The translation is minus the button strip width: with a 200 px bottom_wrapper the content
     * moves to -200, uncovering the buttons; before layout getWidth is 0, so the row does not
     * move.
     */
    private void open(ChildHolderRaportsPayments holder, int positionChild,int positionGroup) {
        holderOpen = holder;
        openPositionChild = positionChild;
        openPostionGroup= positionGroup;
        holder.root_layout.setTranslationX(holder.bottom_wrapper.getWidth() * -1);
    }

    /**
     * Clears both positions and moves the content back, but keeps holderOpen.
     */
    private void close(ChildHolderRaportsPayments holder) {
        openPostionGroup=-1;
        openPositionChild =-1;
        holder.root_layout.setTranslationX(0);
    }


    public char getDecimalSeparator() {
        // A DecimalFormatSymbols built without arguments uses the default locale, giving ',' in
        // many European locales and '.' in English ones.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        return symbols.getDecimalSeparator();
    }
}
