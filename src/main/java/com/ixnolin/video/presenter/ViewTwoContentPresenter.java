package com.ixnolin.video.presenter;

/**
 * The landscape cards of display style 102, three across the screen with title and English
 * title, as style 109 shows them.
 */
public class ViewTwoContentPresenter extends ViewNineContentPresenter {
}
