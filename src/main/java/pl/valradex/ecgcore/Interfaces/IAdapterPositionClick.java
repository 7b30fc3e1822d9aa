/*
 * One callback that reports which adapter position was clicked, as an int index.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IAdapterPositionClick {
    void onPositionClick(int adapterPosition);
}
