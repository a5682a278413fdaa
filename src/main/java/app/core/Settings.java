package app.core;

/**
 * Settings for the application.
 */
public class Settings
{
    /**
     * Defaults: hints off and tutorial not shown; sound, vibration, grid, animation and fullscreen
     * on.
     */
    private boolean hintsEnabled   = false;
    private boolean soundEnabled   = true;
    private boolean vibrationEnabled   = true;
    private boolean tutorialShown  = false;
    private boolean gridVisible   = true;
    private boolean animated = true;
    private boolean fullscreen = true;

    /**
     * paused is held with the settings but starts false on every new instance.
     */
    private boolean paused = false;

    public boolean isSoundEnabled()
    {
        return soundEnabled;
    }

    public boolean isTutorialShown()
    {
        return tutorialShown;
    }

    public boolean isVibrationEnabled()
    {
        return vibrationEnabled;
    }

    public boolean isHintsEnabled()
    {
        return hintsEnabled;
    }

    public boolean isAnimated()
    {
        return animated;
    }

    public boolean isFullscreen()
    {
        return fullscreen;
    }

    public boolean isGridVisible()
    {
        return gridVisible;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setSoundEnabled(boolean soundEnabled)
    {
        this.soundEnabled = soundEnabled;
    }

    public void setTutorialShown(boolean tutorialShown)
    {
        this.tutorialShown = tutorialShown;
    }

    public void setVibrationEnabled(boolean vibrationEnabled)
    {
        this.vibrationEnabled = vibrationEnabled;
    }

    public void setHintsEnabled(boolean hintsEnabled)
    {
        this.hintsEnabled = hintsEnabled;
    }

    public void setAnimated(boolean animated)
    {
        this.animated = animated;
    }

    public void setFullscreen(boolean fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    public void setGridVisible(boolean gridVisible)
    {
        this.gridVisible = gridVisible;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }
}
