package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The game's sounds, WAVs under /res: 1 music, 2 shot, 3 jump, 4 hit. A sound's player is kept
 * while it plays and dropped when it ends or is stopped. Where one cannot be played (no audio
 * device answers with an IllegalArgumentException), the error is printed once and the game goes
 * on silent.
 */
public class SoundPlayer implements PlayerListener {

    private Player[] players = new Player[5];
    private boolean failed;

    /** Starts sound id unless it is already playing. */
    public void playOnce(int id) {
        if (players[id] == null && !failed) {
            try {
                players[id] = Manager.createPlayer(getClass().getResourceAsStream("/res/sound" + id + ".wav"), "audio/x-wav");
                players[id].addPlayerListener(this);
                players[id].start();
            } catch (Exception e) {
                failed = true;
                System.out.println("Exception playOnce--SoundPlayer " + e);
            }
        }
    }

    /** Stops sound id if it plays; every caller is a place where play or sound stops. */
    public void stop(int id) {
        if (players[id] != null) {
            try {
                players[id].stop();
            } catch (MediaException e) {
                System.out.println("Exception stop--SoundPlayer " + e);
            }
            players[id].close();
            players[id] = null;
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            int id = 0;
            while (id < players.length) {
                if (players[id] == player) {
                    players[id] = null;
                }
                id++;
            }
        }
    }
}
