/*
 * Times a 50-tick phase: tick returns the phase only on the call that ends it, and isExpired stays
 * true after that. A new timer returns null for 49 ticks and returns the phase on the 50th.
 */
package app.mode;

public class PhaseTimer {

    public enum Phase{GET_READY, LEVEL_COMPLETE, DEAD}

    private Phase phase;
    private int duration, remaining;

    public PhaseTimer(Phase p){
        this.duration=50;
        this.remaining=50;
        phase = p;
    }

    public Phase tick(){
        if(remaining > 0)  remaining--;
        if(remaining == 0) {
            remaining = -1;
            return phase;
        }
        return null;
    }

    public float getProgress(){ // fraction of the phase duration that has elapsed
        if(remaining > 0){
            int elapsed = duration - remaining;
            return (float)elapsed/duration;
        }
        return 1;
    }

    public Phase getPhase(){
        return phase;
    }

    public boolean isExpired(){
        return remaining == -1;
    }
}
