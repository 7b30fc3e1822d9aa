/*
 * Keeps the graph views and the seekbar in step by passing offsets, the page index and which of
 * them is the drawing source.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IGraphSynchronize {

    void synchronizeSeekbar(float left, int page, float onePartWidth);

    void synchronizeMovement(float dX, int page, boolean simpleMovement);

    void setDrawingSourceAsSeekbar(boolean onSeekbar);
}
