package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.box.imtv.bean.SubtitleSettings;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.orhanobut.hawk.Hawk;

import app.db.AppDatabase;
import app.ui.util.AppUtils;

/**
 * Tunes the external (SRT) subtitle of a video: its delay, kept per video in the database, and
 * its height on screen (0 bottom to 50 top), kept in the preferences. The subtitle view takes
 * them when the dialog's dismiss listener applies them.
 */
public class SubtitleDialog extends Dialog implements View.OnClickListener {
    /** Steps of the delay (ms) and of the height. */
    public static final int OFFSET_STEP = 500;
    /**
     * Offset step in milliseconds; position step in units of the 0 to 50 height.
     */
    public static final int POSITION_STEP = 5;

    /** The id the delay is kept under: the played source's data. */
    public String sourceData;
    public BaseVideoView videoView;
    public String subtitlePath;
    public TextView offsetText;
    public TextView positionText;

    public SubtitleDialog(Activity activity) {
        super(activity, R.style.custom_dialog);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subtitle_dialog_layout);
        offsetText = findViewById(R.id.subtitle_offset_text);
        positionText = findViewById(R.id.subtitle_position_text);
        findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        findViewById(R.id.subtitle_position_minus).setOnClickListener(this);
        findViewById(R.id.subtitle_position_plus).setOnClickListener(this);
        // The views found above must exist before showValues runs; before onCreate they are null.
        showValues();
    }

    public long getOffset() {
        // Read from the database on each call; with no saved row the offset is 0.
        SubtitleSettings settings = AppDatabase.getInstance().getSubtitleSettings(sourceData);
        return settings == null ? 0 : settings.getTimeOffset();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.subtitle_offset_minus || id == R.id.subtitle_offset_plus) {
            // A new row replaces the stored one by id, so only the id and offset survive. Any
            // other field of an existing row returns to its default.
            SubtitleSettings settings = new SubtitleSettings();
            settings.setId(sourceData);
            // Not clamped: from 1000 ms, three minus presses give 500, 0, then -500.
            settings.setTimeOffset(getOffset() + (id == R.id.subtitle_offset_plus ? OFFSET_STEP : -OFFSET_STEP));
            AppDatabase.getInstance().subtitleSettingsDao.insertOrReplace(settings);
        } else {
            int position = AppUtils.getSubtitlePosition() + (id == R.id.subtitle_position_plus ? POSITION_STEP : -POSITION_STEP);
            // Clamped to 0..50: 48 plus a step stores 50, and 2 minus a step stores 0.
            Hawk.put("subtitle_position", Math.max(0, Math.min(50, position)));
        }
        showValues();
    }

    public void showValues() {
        // Shown in seconds: 1500 ms reads as 1.5.
        offsetText.setText(getContext().getString(R.string.subtitle_offset, getOffset() / 1000f));
        positionText.setText(getContext().getString(R.string.subtitle_position, AppUtils.getSubtitlePosition()));
    }
}
