/*
 * Called on success, progress or failure; the loader and submitter call it from their own threads.
 */
package app.player;

/**
 * Reports how reading, writing, loading or submitting scores went.
 */
public interface ScoreCallback
{
    void onSuccess(String result);

    void onProgress(String progress);

    void onFailure(Exception e);
}
