package com.crtv.xo.ui;

import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * The more-videos screen of a category kept behind a password (its footer's "more" opens it).
 */
public class CRActivity extends MoreVideoActivity {
}
