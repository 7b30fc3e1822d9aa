/*
 * Keeps a group of CustomRadioButtons mutually exclusive by installing a click listener on each
 * added button. A click unchecks every listed button, checks the clicked one, records it as
 * current and reports its list index to the OnOptionSelectedListener. With canBeNothing set,
 * clicking the current button instead unchecks it and reports nothing. The current button is the
 * state shared by clicks, setLastCheck, setCheckedByNumber and getCurrentlyCheckedItemIndex.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.controls.CustomRadioButton;

public class CustomRadioButtonHelper {

    private List<CustomRadioButton> customRadioButtons = new ArrayList<>();
    private CustomRadioButton currentlyCheckedItem;
    private boolean canBeNothing;
    private OnOptionSelectedListener listener;

    /**
     * Null is ignored. The first already-checked button added becomes current; once one is
     * current, each later button is unchecked as it is added, so at most one starts checked.
     */
    public void addOption(CustomRadioButton customRadioButton) {
        if (customRadioButton != null) {
            if (currentlyCheckedItem != null) {
                customRadioButton.setChecked(false);
            } else if (customRadioButton.isChecked()) {
                currentlyCheckedItem = customRadioButton;
            }
            setupNewButton(customRadioButton);
            customRadioButtons.add(customRadioButton);
        }
    }

    /**
     * Matches by view id rather than identity, so current is re-pointed to the listed button
     * sharing its id; with no current button every button is unchecked.
     */
    public void setLastCheck() {
        for (final CustomRadioButton button : customRadioButtons) {
            if (currentlyCheckedItem != null && currentlyCheckedItem.getId() == button.getId()) {
                button.setChecked(true);
                currentlyCheckedItem = button;
            } else {
                button.setChecked(false);
            }
        }
    }

    /**
     * Only the list is emptied: the current button and the click listeners on old buttons remain,
     * and the index getter returns -1 until that button is listed again.
     */
    public void clearList() {
        customRadioButtons.clear();
    }

    public boolean isCanBeNothing() {
        return canBeNothing;
    }

    public void setCanBeNothing(boolean canBeNothing) {
        this.canBeNothing = canBeNothing;
    }

    private void setupNewButton(final CustomRadioButton customRadioButton) {
        customRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentlyCheckedItem == customRadioButton && canBeNothing) {
                    currentlyCheckedItem = null;
                    customRadioButton.setChecked(false);
                } else {
                    resetCheckedState();
                    customRadioButton.setChecked(true);
                    currentlyCheckedItem = customRadioButton;
                    if (listener != null) {
                        listener.onOptionSelected(getCurrentlyCheckedItemIndex());
                    }
                }
            }
        });
    }

    private void resetCheckedState() {
        for (CustomRadioButton button : customRadioButtons) {
            button.setChecked(false);
        }
    }

    /**
     * indexOf yields -1 when no button is current or the current one is not in the list.
     */
    public int getCurrentlyCheckedItemIndex() {
        return customRadioButtons.indexOf(currentlyCheckedItem);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "CustomRadioButtonHelper{" +
                "customRadioButtons=" + customRadioButtons +
                ", currentlyCheckedItem=" + currentlyCheckedItem +
                '}';
    }

    /**
     * A negative position clears every check without notifying the listener. Otherwise the button
     * is clicked programmatically, so the click rules apply, including the canBeNothing toggle.
     * Positions past the end make ArrayList.get throw IndexOutOfBoundsException.
     */
    public void setCheckedByNumber(int position) {
        if (position < 0) {
            resetCheckedState();
            currentlyCheckedItem = null;
        } else {
            customRadioButtons.get(position).performClick();
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int number);
    }
}
