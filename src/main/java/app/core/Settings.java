/*
 * Holds the player's control and feedback options as eight independent boolean flags with plain
 * getters and setters. Nothing here checks combinations or saves the values. Several input modes
 * can be on at once, and every value lasts only as long as the object.
 */
package app.core;

/**
 * Settings for the application.
 */
public class Settings
{
    /**
     * Defaults: tilt and swipe controls off; key and tap controls, arrows, sound and vibration on.
     */
    private boolean tiltControls   = false;
    private boolean keyControls   = true;
    private boolean tapControls   = true;
    private boolean swipeControls  = false;
    private boolean arrowsEnabled   = true;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    /**
     * Axis swapping is off by default as well.
     */
    private boolean swapAxesEnabled = false;

    /**
     * Each getter returns the default above until the matching setter is called.
     */
    public boolean isKeyControls()
    {
        return keyControls;
    }

    public boolean isSwipeControls()
    {
        return swipeControls;
    }

    public boolean isTapControls()
    {
        return tapControls;
    }

    public boolean isTiltControls()
    {
        return tiltControls;
    }

    public boolean isSoundEnabled()
    {
        return soundEnabled;
    }

    public boolean isVibrateEnabled()
    {
        return vibrateEnabled;
    }

    public boolean isArrowsEnabled()
    {
        return arrowsEnabled;
    }

    public boolean isSwapAxesEnabled()
    {
        return swapAxesEnabled;
    }

    public void setKeyControls(boolean keyControls)
    {
        this.keyControls = keyControls;
    }

    public void setSwipeControls(boolean swipeControls)
    {
        this.swipeControls = swipeControls;
    }

    public void setTapControls(boolean tapControls)
    {
        this.tapControls = tapControls;
    }

    public void setTiltControls(boolean tiltControls)
    {
        this.tiltControls = tiltControls;
    }

    public void setSoundEnabled(boolean soundEnabled)
    {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled)
    {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setArrowsEnabled(boolean arrowsEnabled)
    {
        this.arrowsEnabled = arrowsEnabled;
    }

    public void setSwapAxesEnabled(boolean swapAxesEnabled)
    {
        this.swapAxesEnabled = swapAxesEnabled;
    }
}
