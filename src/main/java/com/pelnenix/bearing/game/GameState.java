/*
 * Holds one flag, true until a screen clears it, and carries it across a Parcel so it can travel
 * in a Bundle or Intent extra.
 */
package com.pelnenix.bearing.game;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether a screen still has to report its view to the event game.
 */
public class GameState implements Parcelable {

    private boolean registerPlayerAction = true;

    public GameState() {
    }

    public boolean shouldRegisterPlayerAction() { return registerPlayerAction; }

    public void setRegisterPlayerAction(boolean registerPlayerAction) { this.registerPlayerAction = registerPlayerAction; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 or 0; createFromParcel reads the same single int back, so any new field
        // must be written and read in the same order.
        dest.writeInt(registerPlayerAction ? 1 : 0);
    }

    public static final Parcelable.Creator<GameState> CREATOR = new Parcelable.Creator<GameState>() {
        public GameState createFromParcel(Parcel source) {
            GameState state = new GameState();
            state.registerPlayerAction = source.readInt() == 1;
            return state;
        }

        public GameState[] newArray(int size) {
            return new GameState[size];
        }
    };
}
