package com.ixnolin.video.presenter;

/**
 * The portrait poster cards of display style 103: a scrolling row, seven across the screen.
 */
public class ViewThreeContentPresenter extends ViewSixContentPresenter {
    /**
     * Seven columns: the same width formula gives narrower cards with the same 260:430 ratio.
     */
    @Override
    public int columns() {
        return 7;
    }
}
