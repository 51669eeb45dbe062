package com.pelnenix.bearing.game.model;

/**
 * An action of the attendee that counts in the event game. The game server is not part of this app
 * slice: actions are only logged (see GuideActivity.registerPlayerAction).
 */
public class PlayerAction {

    public enum TriggerName {
        VIEW_SCHEDULE, ADD_SESSION, VIEW_SESSION_DETAIL
    }

    private final TriggerName triggerName;

    public PlayerAction(TriggerName triggerName) {
        this.triggerName = triggerName;
    }

    public TriggerName getTriggerName() {
        return triggerName;
    }
}
