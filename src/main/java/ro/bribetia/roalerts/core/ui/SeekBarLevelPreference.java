package ro.bribetia.roalerts.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;

/**
 * Slider preference over the levels getMinLevel() to getMaxLevel(). The slider and the stored int
 * both count from getMinLevel(): level = getMinLevel() + stored value, which is how the
 * preference readers turn it back into a level. The XML default value is counted the same way.
 */
public abstract class SeekBarLevelPreference extends Preference
        implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SeekBarLevelPreference";

    /**
     * Slider progress, i.e. the level minus getMinLevel().
     */
    private int mProgress;

    private TextView levelText;

    public SeekBarLevelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.core_seekbar_level_preference);
        mProgress = getDefaultLevel() - getMinLevel();
    }

    protected abstract int getMinLevel();

    protected abstract int getMaxLevel();

    protected abstract int getDefaultLevel();

    protected abstract String getLevelTextInfo(int level);

    protected abstract int getLevelColor(int level);

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        try {
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.level_seek_bar);
            levelText = (TextView) view.findViewById(R.id.level_text);

            // The listener is removed while the range and position are set, so binding does not
            // count as a change.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(getMaxLevel() - getMinLevel());
            seekBar.setProgress(mProgress);
            seekBar.setOnSeekBarChangeListener(this);

            showLevel(seekBar, mProgress);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, getDefaultLevel() - getMinLevel());
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            mProgress = getPersistedInt(mProgress);
        } else {
            mProgress = (Integer) defaultValue;
            persistInt(mProgress);
        }
    }

    // region SeekBar Events

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (progress == mProgress) {
                return;
            }
            // A refused change puts the slider back where it was.
            if (!callChangeListener(progress)) {
                seekBar.setProgress(mProgress);
                return;
            }
            mProgress = progress;
            persistInt(progress);
            showLevel(seekBar, progress);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // endregion

    /**
     * Shows the level's text and paints the text and the slider in the level's colour.
     */
    private void showLevel(SeekBar seekBar, int progress) {
        int level = getMinLevel() + progress;
        int color = getLevelColor(level);

        levelText.setText(getLevelTextInfo(level));
        levelText.setTextColor(color);
        // mutate() keeps the colour off the drawables other sliders share with this one.
        seekBar.getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
