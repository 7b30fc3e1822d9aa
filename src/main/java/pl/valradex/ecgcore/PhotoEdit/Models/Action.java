package pl.valradex.ecgcore.PhotoEdit.Models;

import pl.valradex.ecgcore.PhotoEdit.EAction;

/**
 * One entry of the ImageDraw edit history: its position and kind.
 */
public class Action {
    private int index;
    private EAction actionType;

    public Action(int index, EAction actionType) {
        this.index = index;
        this.actionType = actionType;
    }

    public EAction getActionType() {
        return actionType;
    }
}
